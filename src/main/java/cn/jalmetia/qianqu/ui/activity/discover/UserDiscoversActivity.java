/*
 * Shows one user's profile page: a list header with avatar, description and three counters
 * (recommendations, followers, followings) that also act as tabs, above a list whose rows depend
 * on the chosen tab. A tab tap calls switchToLabel to restyle the header, then starts an AsyncTask
 * that fetches the first page through QianquApi and, back on the main thread, hands it to one of
 * the init methods, which installs a pager adapter and an item-click target. Each list task
 * records itself in listTask when it starts and drops its result if a newer list task has replaced
 * it. GetUserInfo runs beside the list tasks to refresh the header and sets isGetUser, which most
 * tab handlers check to decide whether to fetch the profile again.
 */
package cn.jalmetia.qianqu.ui.activity.discover;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.exceptions.EmptyDataException;
import cn.jalmetia.qianqu.api.json.mixins.DiscoverList;
import cn.jalmetia.qianqu.api.json.mixins.TagList;
import cn.jalmetia.qianqu.api.json.mixins.UserList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.adapters.TagListAdapter;
import cn.jalmetia.qianqu.models.adapters.UserFollowersListAdapter;
import cn.jalmetia.qianqu.models.adapters.pager.TagListPager;
import cn.jalmetia.qianqu.models.adapters.pager.UserDiscoverListPager;
import cn.jalmetia.qianqu.models.adapters.pager.UserListPager;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.components.EmptyDatePage;
import cn.jalmetia.qianqu.ui.components.ErrorPage;
import cn.jalmetia.qianqu.ui.components.SubscribeBaseTitle;
import cn.jalmetia.qianqu.ui.components.VuserImgView;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

public class UserDiscoversActivity extends BaseActivity implements ErrorPage.OnErrorClickListener {

  /**
   * Tab ids used when calling switchToLabel, which switches on the matching literals 1 to 5; 4 and
   * 5 are the two sub-buttons shown under the followings tab.
   */
  private static final int RECOMMAND_AREA = 1;
  private static final int FOLLOWERS_AREA = 2;
  private static final int FOLLOWINGS_AREA = 3;
  private static final int FOLLOWINGS_USER_AREA = 4;
  private static final int FOLLOWINGS_TAG_AREA = 5;

  private ListView listView;
  private View headerView;

  private Bundle bundle;
  private SubscribeBaseTitle titleArea;

  private VuserImgView userAvatar;
  private ImageView userAuthority;
  private TextView userDescription;
  private TextView userFollowersCount;
  private TextView userFollowingsCount;
  private TextView userRecommandCount;
  private TextView userFollowersCountLabel;
  private TextView userFollowingsCountLabel;
  private TextView userRecommandCountLabel;
  private TextView followingUserBtn;
  private TextView followingTagBtn;
  private View tabLayout;
  private ErrorPage errorLayout;
  private EmptyDatePage noDataLayout;
  private EmptyDatePage noDataLayoutAtt;
  private View btnLayout;
  private View pendingView;
  private View pendingViewAttion;

  /**
   * Becomes true only after GetUserInfo returns a non-null profile and is reset to false whenever
   * a new GetUserInfo starts, so a failed load leaves it false and a later tab tap retries.
   */
  private Boolean isGetUser = false;

  private QianquApi api;
  /**
   * Cleared by GetUserInfo; each list task keeps its own private responseError that hides this one
   * inside the task.
   */
  public Constants.Error responseError;
  /**
   * The most recently started list task; every list task's onPostExecute compares itself with it
   * and returns early if they differ, so only the newest tab's result reaches the list.
   */
  private AsyncTask<?, ?, ?> listTask;

  /**
   * Taken from the "user" intent extra; its id is the key for every API call here, and setUserInfo
   * does not replace it.
   */
  User user;
  /**
   * Seeded from the follower count in setUserInfo and written back to the followers counter by
   * setFollowingsCount.
   */
  int followingsCount;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_discovers);
    errorLayout = (ErrorPage) findViewById(R.id.errorLayout);
    // Both the error page and the empty page report taps to Click(), which reloads
    // recommendations.
    errorLayout.setmListener(this);
    noDataLayout = (EmptyDatePage) findViewById(R.id.noDataLayout);
    noDataLayoutAtt = (EmptyDatePage) findViewById(R.id.noDataLayout_att);
    noDataLayout.setmListener(this);
    api = getApplicationContext().getApi();
    user = (User) getIntent().getSerializableExtra("user");
    // initView must run before switchToLabel because switchToLabel recolors header views that
    // initView looks up.
    initView();
    switchToLabel(RECOMMAND_AREA);
    // With no user extra, the header keeps the placeholder text and no request starts; otherwise
    // the profile and the recommendation list load at once, and only the list task claims
    // listTask.
    if (user != null) {
      if (!TextUtils.isEmpty(user.getNick()))
        titleArea.setUser(user);
      //获取user
      task = new GetUserInfo().execute(user.getId());
      // 获取user的推荐列表，注意这里的异步方法
      task = new GetDiscoversTask().execute();
    }
  }

  @SuppressLint("ParserError")
private void initView() {
    listView = (ListView) findViewById(R.id.user_discovers_list);
    pendingView = this.findViewById(R.id.pending_view);
    pendingViewAttion = this.findViewById(R.id.pending_view_att);
    // This second spinner belongs to the followings tab and stays hidden until a followings or tag
    // task starts.
    pendingViewAttion.setVisibility(View.GONE);
    //headerView初始化
    LayoutInflater infalter = this.getLayoutInflater();
    // Inflating against listView with attachToRoot false gives the header the list's layout params
    // without adding it as a normal child; addHeaderView then makes it scroll with the rows.
    headerView = infalter.inflate(R.layout.user_discovers_list_header, listView, false);
    listView.addHeaderView(headerView);
    listView.setHeaderDividersEnabled(false);
    titleArea = (SubscribeBaseTitle) this.findViewById(R.id.subscribe_title_area);

    userAvatar = (VuserImgView) headerView.findViewById(R.id.user_avatar);
    userAuthority = (ImageView) headerView.findViewById(R.id.sina_authority);
    userDescription = (TextView) headerView.findViewById(R.id.user_authority);
    userRecommandCount = (TextView) headerView.findViewById(R.id.user_recommend_count);
    userFollowersCount = (TextView) headerView.findViewById(R.id.user_followers_count);
    userFollowingsCount = (TextView) headerView.findViewById(R.id.user_followings_count);

    userRecommandCountLabel = (TextView) headerView.findViewById(R.id.user_recommend_count_label);
    userFollowersCountLabel = (TextView) headerView.findViewById(R.id.user_followers_count_label);
    userFollowingsCountLabel = (TextView) headerView.findViewById(R.id.user_followings_count_label);

    tabLayout = headerView.findViewById(R.id.tab_layout);
    followingUserBtn = (TextView) headerView.findViewById(R.id.attention_user_btn);
    followingTagBtn = (TextView) headerView.findViewById(R.id.attention_tag_btn);
    // Looks up the same id as tabLayout, so both fields refer to the same view.
    btnLayout = headerView.findViewById(R.id.tab_layout);

    // Called before the null check, so the avatar view also receives a null user.
    userAvatar.setUser(user);
    if (user != null) {
      userDescription.setText("暂无个人信息");
      // For a type 1 user the badge is shown and the verified reason wins over the description;
      // for example, an empty reason and a description of "  hi " shows "hi", and when both are
      // empty the placeholder set just above stays.
      if (user.getType() == 1) {//type 是 新浪微薄用户 显示 verifiedReason 否则显示 description
        userAuthority.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(user.getVerified_reason())) {
          userDescription.setText(user.getVerified_reason().toString().trim());
        } else {
          if (!TextUtils.isEmpty(user.getDescription()))
            userDescription.setText(user.getDescription().toString().trim());
        }
      } else {
        if (!TextUtils.isEmpty(user.getDescription()))
          userDescription.setText(user.getDescription().toString().trim());
      }
    }
        

    View followersLayout = headerView.findViewById(R.id.followers_layout);
    // Unlike the other tabs, the followers tab does not retry a failed profile load.
    followersLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switchToLabel(FOLLOWERS_AREA);
        task = new GetfollowersTask().execute();
      }
    });

    View recommandLayout = headerView.findViewById(R.id.recommend_layout);
    recommandLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switchToLabel(RECOMMAND_AREA);
        // The profile is refetched only if the last load failed; the list task starts either way
        // and does not wait for it.
        if (!isGetUser)
          task = new GetUserInfo().execute(user.getId());
        task = new GetDiscoversTask().execute();
      }
    });
 // 获取user的关注列表
    View followingLayout = headerView.findViewById(R.id.followings_layout);
    followingLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switchToLabel(FOLLOWINGS_AREA);
        if (!isGetUser)
          task = new GetUserInfo().execute(user.getId());
        // The followings tab opens on the tag list, the same request as the tag button, but does
        // not call switchToLabel(FOLLOWINGS_TAG_AREA), so the sub-button backgrounds keep their
        // previous state.
        task = new GetUserTagsTask().execute();
      }
    });
    followingUserBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!isGetUser)
          task = new GetUserInfo().execute(user.getId());
        switchToLabel(FOLLOWINGS_USER_AREA);
        task = new GetFollowingsTask().execute();
      }
    });
    followingTagBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!isGetUser)
          task = new GetUserInfo().execute(user.getId());
        switchToLabel(FOLLOWINGS_TAG_AREA);
        task = new GetUserTagsTask().execute();
      }
    });
  }

  /**
   * Refreshes the whole header from a freshly loaded profile; the followings counter is the sum of
   * followed users and followed tags, e.g. 3 users and 4 tags show 7, while the two sub-buttons
   * show 3 and 4 through their format strings.
   */
  public void setUserInfo(User user) {
    if (user != null) {
      followingsCount = user.getFollowersCount();
      titleArea.setUser(user);
      userDescription.setText("暂无个人信息");
      userAvatar.setUser(user);
      if (user.getType() == 1) {//type 是 新浪微博用户 显示 verifiedReason 否则显示 description
        userAuthority.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(user.getVerified_reason())) {
          userDescription.setText(user.getVerified_reason().toString().trim());
        } else {
          if (!TextUtils.isEmpty(user.getDescription()))
            userDescription.setText(user.getDescription().toString().trim());
        }
      } else {
        if (!TextUtils.isEmpty(user.getDescription()))
          userDescription.setText(user.getDescription().toString().trim());
      }
      userFollowersCount.setText(String.valueOf(user.getFollowersCount()));
      userFollowingsCount.setText(String.valueOf(user.getFollowingsCount() + user.getTagsCount()));
      userRecommandCount.setText(String.valueOf(user.getForwardCount()));
      followingUserBtn.setText(String.format(getResources().getString(R.string.attention_userList), user.getFollowingsCount()));
      followingTagBtn.setText(String.format(getResources().getString(R.string.attention_tagList), user.getTagsCount()));
    } else {
      // With a null profile only the two sub-buttons are reset, to "0"; the other header fields
      // keep their values.
      followingUserBtn.setText("0");
      followingTagBtn.setText("0");
    }
  }

  /**
   * Steps the cached count by one and writes it to the followers counter, e.g. 10 becomes 11 when
   * add is true; the count only starts from the server value after setUserInfo has run.
   */
  public void setFollowingsCount(Boolean add) {
    if (add)
      followingsCount++;
    else
      followingsCount--;
    userFollowersCount.setText(String.valueOf(followingsCount));
  }


  /**
   * Recommendations use a 10-pixel row gap and no item-click listener, clearing any listener the
   * previous tab set so taps no longer open users or tags.
   */
  public void initDiscovers(DiscoverList result) {
    UserDiscoverListPager pager = new UserDiscoverListPager(this, result, user);
    listView.setHeaderDividersEnabled(false);
    listView.setDividerHeight(10);
    listView.setAdapter(pager);
    listView.setOnItemClickListener(null);
  }


  public void initFollowers(UserList result) {
    // The pager receives the request type and the user so it knows which list it is paging.
    Bundle bundle = new Bundle();
    bundle.putSerializable("type", Constants.UserListRequestType.FIND_USER_FOLLOWERS);
    bundle.putSerializable("user", user);
    UserFollowersListAdapter adapter = new UserFollowersListAdapter(this, result.getList());
    UserListPager pager = new UserListPager(this, adapter, result, bundle);
    listView.setDividerHeight(1);
    listView.setAdapter(pager);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      // parentView.getAdapter() is the header-wrapping adapter, so position, which counts the
      // header, maps to the right User; the tap opens a new instance of this screen for that user.
      public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", (User) parentView.getAdapter().getItem(position));
        intent.putExtras(bundle);
        intent.setClass(UserDiscoversActivity.this, UserDiscoversActivity.class);
        startActivity(intent);
      }
    });
  }


  /**
   * Same as initFollowers except for the request type, so the pager pages the users this user
   * follows.
   */
  public void initFollowings(UserList result) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("type", Constants.UserListRequestType.FIND_USER_FOLLOWINGS);
    bundle.putSerializable("user", user);
    UserFollowersListAdapter adapter = new UserFollowersListAdapter(this, result.getList());
    UserListPager pager = new UserListPager(this, adapter, result, bundle);
    listView.setDividerHeight(1);
    listView.setAdapter(pager);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", (User) parentView.getAdapter().getItem(position));
        intent.putExtras(bundle);
        intent.setClass(UserDiscoversActivity.this, UserDiscoversActivity.class);
        startActivity(intent);
      }
    });
  }

  /**
   * Tag rows open TagDiscoversActivity with the tapped Tag under the "tag" extra instead of
   * opening another profile.
   */
  public void initUserTags(TagList result) {
    TagListAdapter adapter = new TagListAdapter(this, result.getList());
    TagListPager pager = new TagListPager(this, adapter, result, user);
    listView.setDividerHeight(1);
    listView.setAdapter(pager);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag", (Tag) parentView.getAdapter().getItem(position));
        intent.putExtras(bundle);
        intent.setClass(UserDiscoversActivity.this, TagDiscoversActivity.class);
        startActivity(intent);
      }
    });
  }

  //type  显示当前模式  1 推荐    2 : 粉丝  3 : 关注  4 : 关注的用户  5 : 关注的标签
  @SuppressWarnings("deprecation")
  private void switchToLabel(int areaType) {
    // Cases 1 to 3 highlight one counter, set the other two to the default colors, and show the
    // sub-button row only for followings; cases 4 and 5 only swap the sub-button backgrounds, so a
    // caller wanting both must call twice.
    switch (areaType) {
      case 1:
        userRecommandCountLabel.setTextColor(getResources().getColor(R.color.user_label_selected));
        userRecommandCount.setTextColor(getResources().getColor(R.color.user_label_count_selected));

        userFollowersCountLabel.setTextColor(getResources().getColor(R.color.user_label_default));
        userFollowersCount.setTextColor(getResources().getColor(R.color.user_label_count_default));

        userFollowingsCountLabel.setTextColor(getResources().getColor(R.color.user_label_default));
        userFollowingsCount.setTextColor(getResources().getColor(R.color.user_label_count_default));

        tabLayout.setVisibility(View.GONE);
        break;
      case 2:
        userRecommandCountLabel.setTextColor(getResources().getColor(R.color.user_label_default));
        userRecommandCount.setTextColor(getResources().getColor(R.color.user_label_count_default));

        userFollowersCountLabel.setTextColor(getResources().getColor(R.color.user_label_selected));
        userFollowersCount.setTextColor(getResources().getColor(R.color.user_label_count_selected));

        userFollowingsCountLabel.setTextColor(getResources().getColor(R.color.user_label_default));
        userFollowingsCount.setTextColor(getResources().getColor(R.color.user_label_count_default));

        tabLayout.setVisibility(View.GONE);
        break;
      case 3:
        userRecommandCountLabel.setTextColor(getResources().getColor(R.color.user_label_default));
        userRecommandCount.setTextColor(getResources().getColor(R.color.user_label_count_default));

        userFollowersCountLabel.setTextColor(getResources().getColor(R.color.user_label_default));
        userFollowersCount.setTextColor(getResources().getColor(R.color.user_label_count_default));

        userFollowingsCountLabel.setTextColor(getResources().getColor(R.color.user_label_selected));
        userFollowingsCount.setTextColor(getResources().getColor(R.color.user_label_count_selected));

        tabLayout.setVisibility(View.VISIBLE);
        break;
      case 4:
        followingUserBtn.setBackgroundResource(R.drawable.attention_bg_right_selected);
        followingTagBtn.setBackgroundResource(R.drawable.attention_bg_left_normal);
        break;
      case 5:
        followingUserBtn.setBackgroundResource(R.drawable.attention_bg_right_normal);
        followingTagBtn.setBackgroundResource(R.drawable.attention_bg_left_selected);
        break;
      default:
        break;
    }
  }


  /**
   * Loads the user's recommendation list into the main area, using the main spinner and
   * noDataLayout.
   */
  class GetDiscoversTask extends AsyncTask<Integer, Void, DiscoverList> {
    private Constants.Error responseError;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      responseError = null;
      // Set on the main thread before the background work starts, so any older task that finishes
      // later sees it has been replaced.
      listTask = this;
      // Clearing the adapter removes the previous tab's rows while this one loads; the header
      // stays.
      listView.setAdapter(null);
      errorLayout.setVisibility(View.GONE);
      noDataLayout.setVisibility(View.GONE);
      noDataLayoutAtt.setVisibility(View.GONE);
      pendingView.setVisibility(View.VISIBLE);
    }


    @Override
    protected DiscoverList doInBackground(Integer... params) {
      DiscoverList discoverList = null;
      try {
      	// An EmptyDataException becomes EMPTY_DATA, any other exception becomes COMMON_ERROR, and
      	// in both cases null is returned.
      	discoverList = api.discoverOperations().getUserDiscovers(user.getId(), 0L);
      } catch (EmptyDataException e) {
        Lg.e(e);
        responseError = Constants.Error.EMPTY_DATA;
      } catch (Exception e) {
        Lg.e(e);
        responseError = Constants.Error.COMMON_ERROR;
      }
      return discoverList;
    }

    @Override
    protected void onPostExecute(DiscoverList result) {
      super.onPostExecute(result);
      // The spinner is hidden before the staleness check, so it is hidden whenever any task of
      // this kind finishes.
      pendingView.setVisibility(View.GONE);
      if (listTask != this) return;
      if (responseError == null) {
        if (result != null) {
          initDiscovers(result);
        } else {
          // A null result with no recorded error is shown as the general error page.
          errorLayout.setVisibility(View.VISIBLE);
        }
      } else {
        switch (responseError) {
          case EMPTY_DATA:
            // The empty page gets a type so it can show the recommendation variant of its message.
            bundle = new Bundle();
            bundle.putSerializable("type", Constants.EMPTY_TYPE.RECOMMAND);
            noDataLayout.setEmptyCode(bundle);
            noDataLayout.setVisibility(View.VISIBLE);
            break;
          case COMMON_ERROR:
            errorLayout.setVisibility(View.VISIBLE);
            break;
        }
      }
    }
  }

  /**
   * Loads the profile by id for the header; it never touches listTask, so it cannot block or be
   * blocked by a list task, and a failure is only printed.
   */
  class GetUserInfo extends AsyncTask<Integer, Void, User> {
    @Override
    protected User doInBackground(Integer... params) {
      User user = null;
      try {
        user = api.userOperations().getUserProfile(params[0]);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return user;
    }

    @Override
    protected void onPostExecute(User result) {
      super.onPostExecute(result);
      if (result != null) {
        isGetUser = true;
        setUserInfo(result);
      }
    }

    @Override
    protected void onPreExecute() {
      // Clearing the flag first means a tab tapped during the load will start another profile
      // fetch.
      isGetUser = false;
      responseError = null;
      super.onPreExecute();
    }
  }

  /**
   * Loads the followers list into the main area with the main spinner; an empty result shows
   * noDataLayout with the followers type.
   */
  class GetfollowersTask extends AsyncTask<Integer, Void, UserList> {
    private Constants.Error responseError;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      responseError = null;
      listTask = this;
      listView.setAdapter(null);
      errorLayout.setVisibility(View.GONE);
      noDataLayout.setVisibility(View.GONE);
      noDataLayoutAtt.setVisibility(View.GONE);
      pendingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected UserList doInBackground(Integer... params) {
      try {
        // Returning from inside try skips the trailing return null; any exception falls through to
        // it after recording its error kind.
        return api.userOperations().getUserFollowers(user.getId(), 0L);
      } catch (EmptyDataException e) {
        Lg.e(e);
        responseError = Constants.Error.EMPTY_DATA;
      } catch (Exception e) {
        Lg.e(e);
        responseError = Constants.Error.COMMON_ERROR;
      }
      return null;
    }

    @Override
    protected void onPostExecute(UserList result) {
      super.onPostExecute(result);
      pendingView.setVisibility(View.GONE);
      if (listTask != this) return;
      if (responseError == null) {
        if (result != null) {
          initFollowers(result);
        } else {
          errorLayout.setVisibility(View.VISIBLE);
        }
      } else {
        switch (responseError) {
          case EMPTY_DATA:
            bundle = new Bundle();
            bundle.putSerializable("type", Constants.UserListRequestType.FIND_USER_FOLLOWERS);
            noDataLayout.setEmptyCode(bundle);
            noDataLayout.setVisibility(View.VISIBLE);
            break;
          case COMMON_ERROR:
            errorLayout.setVisibility(View.VISIBLE);
            break;
        }
      }
    }
  }

  /**
   * Loads followed users; it uses the followings-tab spinner and empty page rather than the main
   * ones.
   */
  class GetFollowingsTask extends AsyncTask<Integer, Void, UserList> {
    private Constants.Error responseError;
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      responseError = null;
      listTask = this;
      listView.setAdapter(null);
      errorLayout.setVisibility(View.GONE);
      noDataLayout.setVisibility(View.GONE);
      noDataLayoutAtt.setVisibility(View.GONE);
      pendingViewAttion.setVisibility(View.VISIBLE);
    }

    @Override
    protected UserList doInBackground(Integer... params) {
      try {
        return api.userOperations().getUserFollowings(user.getId(), 0L);
      } catch (EmptyDataException e) {
        Lg.e(e);
        responseError = Constants.Error.EMPTY_DATA;
      } catch (Exception e) {
        Lg.e(e);
        responseError = Constants.Error.COMMON_ERROR;
      }
      return null;
    }

    @Override
    protected void onPostExecute(UserList result) {
      super.onPostExecute(result);
      pendingViewAttion.setVisibility(View.GONE);
      if (listTask != this) return;
      if (responseError == null) {
        if (result != null) {
          initFollowings(result);
        } else {
          errorLayout.setVisibility(View.VISIBLE);
        }
      } else {
        switch (responseError) {
          case EMPTY_DATA:
            bundle = new Bundle();
            bundle.putSerializable("type", Constants.UserListRequestType.FIND_USER_FOLLOWINGS);
            noDataLayoutAtt.setEmptyCode(bundle);
            // Clears the list again so the empty page is not shown under stale rows.
            listView.setAdapter(null);
            noDataLayoutAtt.setVisibility(View.VISIBLE);
            break;
          case COMMON_ERROR:
            errorLayout.setVisibility(View.VISIBLE);
            break;
        }
      }
    }
  }

  /**
   * Loads followed tags into the followings tab; when no error is recorded the result goes
   * straight to initUserTags.
   */
  class GetUserTagsTask extends AsyncTask<Integer, Void, TagList> {
    private Constants.Error responseError;
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      responseError = null;
      listTask = this;
      listView.setAdapter(null);
      errorLayout.setVisibility(View.GONE);
      pendingViewAttion.setVisibility(View.VISIBLE);
      noDataLayout.setVisibility(View.GONE);
      noDataLayoutAtt.setVisibility(View.GONE);
    }

    @Override
    protected TagList doInBackground(Integer... params) {
      try {
        // Errors map the same way as in the other list tasks: EmptyDataException to EMPTY_DATA,
        // anything else to COMMON_ERROR.
        return api.tagOperations().getUserTags(user.getId(), 0L);
      } catch (EmptyDataException e) {
        Lg.e(e);
        responseError = Constants.Error.EMPTY_DATA;
      } catch (Exception e) {
        Lg.e(e);
        responseError = Constants.Error.COMMON_ERROR;
      }
      return null;
    }

    @Override
    protected void onPostExecute(TagList result) {
      super.onPostExecute(result);
      pendingViewAttion.setVisibility(View.GONE);
      if (listTask != this) return;
      if (responseError == null) {
        initUserTags(result);
      } else {
        switch (responseError) {
          case EMPTY_DATA:
            bundle = new Bundle();
            // The tag empty type lets the followings-tab empty page show the tag variant of its
            // message.
            bundle.putSerializable("type", Constants.EMPTY_TYPE.TAG);
            noDataLayoutAtt.setEmptyCode(bundle);
            listView.setAdapter(null);
            noDataLayoutAtt.setVisibility(View.VISIBLE);
            break;
          case COMMON_ERROR:
            errorLayout.setVisibility(View.VISIBLE);
            break;
        }
      }
    }
  }

  /**
   * Retry from the error or empty page always reloads recommendations, whatever tab is selected,
   * and does not restyle the header.
   */
  @Override
  public void Click() {
    new GetDiscoversTask().execute();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only result code 2000 triggers a profile reload, whatever the request code, so the header
    // counters can change after returning from another screen.
    if (2000 == resultCode) {
      task = new GetUserInfo().execute(user.getId());
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

}
