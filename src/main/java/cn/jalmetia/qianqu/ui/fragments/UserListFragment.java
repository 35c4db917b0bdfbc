/*
 * Shows a list of users fetched by kind (fans, followings, friends from two social sources, or a
 * keyword search) and opens a detail screen when a row is tapped. The kind is stored under "type"
 * in the argument bundle, which acts as shared state: UserListTask rereads it on each run,
 * initDate rewrites it to the keyword kind, and the empty page and pager receive the same bundle.
 * onCreateView starts a first load at cursor "0" unless the kind is keyword search, which waits
 * for initDate. A result goes to initData, which picks the row adapter by kind and wraps it in a
 * pager; updateState edits the cached list and rebuilds through the same path.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.exceptions.EmptyDataException;
import cn.jalmetia.qianqu.api.json.mixins.CursoredList;
import cn.jalmetia.qianqu.api.json.mixins.UserList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.TagSearch;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.adapters.FriendsListAdapter;
import cn.jalmetia.qianqu.models.adapters.UserListAdapter;
import cn.jalmetia.qianqu.models.adapters.pager.UserListPager;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.activity.UserRecommendActivity;
import cn.jalmetia.qianqu.ui.activity.discover.UserDiscoversActivity;
import cn.jalmetia.qianqu.ui.components.EmptyDatePage;
import cn.jalmetia.qianqu.ui.components.ErrorPage;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

import java.util.Iterator;

public class UserListFragment extends Fragment implements ErrorPage.OnErrorClickListener {
    private View pendingView;
    private ErrorPage errorLayout;
    private EmptyDatePage noDataLayout;
    private Context context;
    private Bundle bundle;
    private Constants.UserListRequestType type;
    private ListView userListView;
    private QianquApi api;
    /**
     * Written in doInBackground and read in onPostExecute; null means no exception was caught.
     */
    Constants.Error responseCode;
    /**
     * The last keyword passed to initDate, kept so that an error-page retry repeats the same
     * search.
     */
    private String key;

    private Boolean isProgressShow = false;

    /**
     * The list last shown; updateState changes its users in place and redraws from it.
     */
    UserList userList;
    /**
     * The row adapter that the click listener asks for the tapped user; the pager wraps it.
     */
    BaseAdapter adapter;

    public static UserListFragment newInstance(Bundle bundle) {
        final UserListFragment fragment = new UserListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        // The arguments bundle is held by reference, so initDate's change to "type" is seen by
        // every later task, by Click and by the pager.
        bundle = getArguments();
        api = ((BaseActivity) getActivity()).getApplicationContext().getApi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.user_list_fragment, null);
        pendingView = view.findViewById(R.id.pending_view);
        errorLayout = (ErrorPage) view.findViewById(R.id.errorLayout);
        errorLayout.setmListener(this);
        noDataLayout = (EmptyDatePage) view.findViewById(R.id.noDataLayout);
        // The empty page takes the hosting activity as its listener and reads the bundle to choose
        // its message.
        noDataLayout.setmListener(getActivity());
        noDataLayout.setEmptyCode(bundle);
        userListView = (ListView) view.findViewById(R.id.user_list);
        Constants.UserListRequestType type = ((Constants.UserListRequestType) bundle.getSerializable("type"));
        // A keyword search has nothing to load until initDate supplies a key, so the pending view
        // is only hidden here.
        if (Constants.UserListRequestType.FIND_FRIENDS_BY_KEY == type) {
            pendingView.setVisibility(View.GONE);
        } else
            new UserListTask().execute(String.valueOf(0));
        return view;
    }

    /**
     * Entry point for keyword search: switches the shared bundle to FIND_FRIENDS_BY_KEY and loads
     * the first page, with cursor "0" as param[0] and the key as param[1].
     */
    public void initDate(String findUserKey) {
        key = findUserKey;
        bundle.putSerializable("type", Constants.UserListRequestType.FIND_FRIENDS_BY_KEY);
        new UserListTask().execute(String.valueOf(0), findUserKey);
    }


    private void initData(UserList userList) {
        this.userList = userList;

        AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                User user = ((User) adapter.getItem(i));
                // Rows whose user id is 0 ignore taps.
                if (user.getId() != 0) {
                    // The isFromRecommend flag in the fragment's bundle picks the target. True
                    // opens the recommend detail screen, reordered to the front if it is already
                    // in the task; false opens the user's discoveries.
                    if (bundle.getBoolean("isFromRecommend", false)) {//推荐过来的，直接到推荐详情页面
                        // This new bundle carries only the tapped user and is separate from the
                        // fragment's arguments.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user", user);
                        Intent intent = new Intent();
                        intent.setClass(context, UserRecommendActivity.class);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intent);
                    } else {//从个人资料进来的
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user", user);
                        Intent intent = new Intent();
                        intent.setClass(context, UserDiscoversActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }

            }
        };
        // The three friend-finding kinds use FriendsListAdapter, and every other kind uses
        // UserListAdapter. The type field read here is the one last set by UserListTask.
        if (type == Constants.UserListRequestType.FIND_FRIENDS_BY_KEY || type == Constants.UserListRequestType.FIND_FRIENDS_SINA || type == Constants.UserListRequestType.FIND_FRIENDS_TENCENT) {
            adapter = new FriendsListAdapter(context, userList.getList());
            UserListPager userListAdapter = new UserListPager(context, adapter, userList, bundle);
            userListView.setAdapter(userListAdapter);
            userListView.setOnItemClickListener(myListener);
        } else {
            adapter = new UserListAdapter(context, userList.getList());
            UserListPager userListAdapter = new UserListPager(getActivity(), adapter, userList, bundle);
            userListView.setAdapter(userListAdapter);
            userListView.setOnItemClickListener(myListener);

        }
        userListView.setVisibility(View.VISIBLE);
    }

    /**
     * Retry after an error: a keyword search reruns initDate with the saved key, and the other
     * kinds reload from cursor "0".
     */
    @Override
    public void Click() {
        Constants.UserListRequestType type = ((Constants.UserListRequestType) bundle.getSerializable("type"));
        if (Constants.UserListRequestType.FIND_FRIENDS_BY_KEY == type) {
            initDate(key);
        } else
            new UserListTask().execute(String.valueOf(0));
    }

    /*******************************  方法调用    *************************/

    public Boolean getIsProgressShow() {
        return isProgressShow;
    }

    public void setIsProgressShow(Boolean isProgressShow) {
        this.isProgressShow = isProgressShow;
    }

    public View getProgressLayout() {
        return pendingView;
    }

    public void setProgressLayout(View progressLayout) {
        this.pendingView = progressLayout;
    }

    //点击之后更新状态
    public void updateState(TagSearch updateTag) {

        // Sets the following flag on each user whose id matches the tag, then rebuilds the adapter
        // and pager from the same list. For example, a tag with id 42 and following true marks
        // user 42 as followed.
        CursoredList<User> tagList = userList.getList();
        Iterator<User> iterator = tagList.iterator();
        while (iterator.hasNext()) {
            User next = iterator.next();
            if (next.getId() == updateTag.getId()) {
                next.setFollowing(updateTag.isFollowing());
            }
        }
        initData(userList);
    }

    //*******************************  各种异步任务等    ********************************

    class UserListTask extends AsyncTask<String, Void, UserList> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errorLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            pendingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected UserList doInBackground(String... param) {
            // The kind is read on each run, so a change made by initDate applies to the next task.
            type = ((Constants.UserListRequestType) bundle.getSerializable("type"));
            UserList userList = null;
            // Cleared before the call so that an earlier failure does not carry over.
            responseCode = null;
            try {
                if (Constants.UserListRequestType.FANS == type) {
                    // param[0] is the cursor text parsed by Long.valueOf. A non-numeric value
                    // throws NumberFormatException, which the general catch maps to COMMON_ERROR.
                    userList = api.userListOperations().getFansList(Long.valueOf(param[0]));
                } else if (Constants.UserListRequestType.ATTENTION == type) {
                    userList = api.userListOperations().getAttentionsList(Long.valueOf(param[0]));
                } else if (Constants.UserListRequestType.FIND_FRIENDS_SINA == type) {
                    userList = api.userListOperations().getWeiboList(Constants.Friend.SINA.toString(), Long.valueOf(param[0]));
                } else if (Constants.UserListRequestType.FIND_FRIENDS_TENCENT == type) {
                    userList = api.userListOperations().getWeiboList(Constants.Friend.TENCENT.toString(), Long.valueOf(param[0]));
                } else if (Constants.UserListRequestType.FIND_FRIENDS_BY_KEY == type) {
                    // Only this branch reads param[1], the key that initDate passes.
                    userList = api.userListOperations().getKeyList(param[1], Long.valueOf(param[0]));
                }
            } catch (EmptyDataException e) {
                responseCode = Constants.Error.EMPTY_DATA;
                Lg.e(e);
            } catch (Exception e) {
                responseCode = Constants.Error.COMMON_ERROR;
                Lg.e(e);
            }
            return userList;
        }

        @Override
        protected void onPostExecute(UserList userList) {
            super.onPostExecute(userList);
            pendingView.setVisibility(View.GONE);
            if (null == responseCode) {
                // A null list with no error, as when the kind matches none of the branches, shows
                // the error page.
                if (userList != null) {
                    initData(userList);
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            } else {
                switch (responseCode) {
                    case EMPTY_DATA:
                        noDataLayout.setVisibility(View.VISIBLE);
                        break;
                    case COMMON_ERROR:
                        errorLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
