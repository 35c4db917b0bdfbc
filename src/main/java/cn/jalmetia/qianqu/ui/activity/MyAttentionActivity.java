/*
 * Shows the user's followed items in one list whose header holds two toggle buttons, one for
 * followed tags and one for followed users. On start, and whenever the tag button is pressed,
 * followed tags are read from local storage and shown synchronously. The user button starts
 * UserListTask, which fetches followed users on a worker thread and fills the list on the main
 * thread. The pending, empty and error layers are hidden before each load and one of them is shown
 * by the outcome. Because the header sits at list position 0, both item click listeners subtract
 * one to reach the data row.
 */
package cn.jalmetia.qianqu.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.exceptions.EmptyDataException;
import cn.jalmetia.qianqu.api.json.mixins.UserList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.UserTag;
import cn.jalmetia.qianqu.models.adapters.UserListAdapter;
import cn.jalmetia.qianqu.models.adapters.UserTagListAdapter;
import cn.jalmetia.qianqu.models.adapters.pager.UserListPager;
import cn.jalmetia.qianqu.ui.activity.discover.TagDiscoversActivity;
import cn.jalmetia.qianqu.ui.activity.discover.UserDiscoversActivity;
import cn.jalmetia.qianqu.ui.components.EmptyDatePage;
import cn.jalmetia.qianqu.ui.components.ErrorPage;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注-Activity
 *
 */
@SuppressLint("ResourceAsColor")
public class MyAttentionActivity extends BaseActivity implements View.OnClickListener ,ErrorPage.OnErrorClickListener{
    private QianquApi api;
    public Constants.Error responseError;
    private ListView listView;
    private EmptyDatePage noDataLayout;
    private TextView tagBtn;
    private TextView userBtn;
    private TextView title;
    private View headerView;
    private LinearLayout tagLayout;
    private ErrorPage errorLayout;
    private View pendingView;
    /**
     * Written by UserListTask.doInBackground and read in onPostExecute: null means the fetch
     * succeeded, and otherwise it holds the kind of failure.
     */
    Constants.Error responseCode;
    /**
     * Holds the intent extras at first and is later replaced by the bundles built for the empty
     * state; initDataUser hands it to UserListPager.
     */
    private Bundle bundle;
    private User user;
    /**
     * Assigned only in initDataUser, and read by the user click listener to map a list position to
     * a User.
     */
    BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_attention);
        bundle = this.getIntent().getExtras();
        context = this;
        api = this.getApplicationContext().getApi();
        // A User must be passed as the serializable extra "user", because init reads its following
        // and tag counts to label the header buttons.
        user = (User) this.getIntent().getSerializableExtra("user");
        // init must run first, since initDataTagList uses listView, pendingView, errorLayout and
        // noDataLayout, which init looks up.
        init();
        initDataTagList();
    }
    /*
    * 初始化视图与头部按钮
    *
    */
    public void init() {
        title = (TextView) findViewById(R.id.base_title_tv);
        title.setText(R.string.attention_title);
        listView = (ListView) findViewById(R.id.user_discovers_list);
        pendingView = findViewById(R.id.pending_view);
        pendingView.setVisibility(View.GONE);
        LayoutInflater infalter = getLayoutInflater();
        // Passing listView as the parent with attachToRoot false gives the header list layout
        // params, and addHeaderView attaches it below.
        headerView = infalter.inflate(R.layout.user_attention_header, listView,
                false);
        errorLayout = (ErrorPage) findViewById(R.id.errorLayout);

        errorLayout.setmListener(this);
        noDataLayout = (EmptyDatePage) findViewById(R.id.noDataLayout);
        // The header takes adapter position 0, so every data row is shifted down by one.
        listView.addHeaderView(headerView);
        userBtn = (TextView) headerView.findViewById(R.id.attention_user_btn);
        tagBtn = (TextView) headerView.findViewById(R.id.attention_tag_btn);
        // The format string gets the user's following count, and the tag button gets the tag count
        // in the same way.
        userBtn.setText(String.format(getResources().getString(
                R.string.attention_userList), user.getFollowingsCount()));
        tagBtn.setText(String.format(getResources().getString(
                R.string.attention_tagList), user.getTagsCount()));
        userBtn.setOnClickListener(this);
        tagBtn.setOnClickListener(this);

    }

    /*
    * 初始化用户
    *
    */
    private void initDataUser(UserList userList) {
        AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                try {
                    // Subtracts one to skip the header, so position 3 maps to adapter item 2; any
                    // exception from the lookup or the launch is caught and logged.
                    User user = (User) adapter.getItem(position - 1);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    Intent intent=new Intent();
                    intent.setClass(context,UserDiscoversActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Lg.e(e);
                }
            }
        };
        adapter = new UserListAdapter(context, userList.getList());
        // The list shows the pager, which wraps the item adapter, while the click listener above
        // still reads items from adapter.
        UserListPager userListAdapter = new UserListPager(context, adapter, userList, bundle);
        listView.setAdapter(userListAdapter);
        listView.setOnItemClickListener(myListener);
    }

    /*
    * 初始化标签
    */
    private void initDataTagList() {
        // All three state layers are hidden first, so a layer left over from an earlier user load
        // does not cover the tag list.
        errorLayout.setVisibility(View.GONE);
        pendingView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        final List<UserTag> tagList = UserTag.findLocalUserTagsByToken(context);
        // When no tags are stored, a one-row placeholder adapter replaces any user list that was
        // shown, and the empty layer is shown marked with the tag type.
        if (tagList.size() == 0) {
            List<String> data = new ArrayList<String>();
            data.add("noData");
            listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_expandable_list_item_1, data));
            bundle = new Bundle();
            bundle.putSerializable("type", Constants.EMPTY_TYPE.TAG);
            noDataLayout.setEmptyCode(bundle);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            UserTagListAdapter userTagListAdapter = new UserTagListAdapter(context, tagList);
            listView.setAdapter(userTagListAdapter);
            listView.setVisibility(View.VISIBLE);
            // From here on the empty layer appears whenever the tag adapter has no rows.
            listView.setEmptyView(noDataLayout);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parentView, View view,
                                        int position, long id) {
                    Bundle bundle = new Bundle();
                    Tag tag = new Tag();
                    // Position 0 is the header and does nothing; position 2, for example, opens
                    // tagList.get(1).
                    if (position != 0) {
                        UserTag userTag = tagList.get(position - 1);
                        if (userTag != null) {
                            tag.setTagId(userTag.getTagId());
                            tag.setIndexNum(userTag.getIndexNum());
                            tag.setName(userTag.getTagName());
                            // A Tag is built from the stored UserTag fields, marked subscribed,
                            // and passed to TagDiscoversActivity as the extra "tag".
                            tag.setSubscribe(true);
                            bundle.putSerializable("tag", tag);
                            Intent intent=new Intent();
                            intent.setClass(context,TagDiscoversActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }

    }

    /*
    * (non-Javadoc)
    * 
    * @see
    * android.view.View.OnClickListener#onClick(android.view.View)
    */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attention_user_btn:
                // The fetch runs asynchronously, so the button backgrounds switch at once, before
                // any users arrive.
                new UserListTask().execute();
                userBtn.setBackgroundResource(R.drawable.attention_bg_right_selected);
                tagBtn.setBackgroundResource(R.drawable.attention_bg_left_normal);
                break;
            case R.id.attention_tag_btn:
                // The tag list reloads synchronously from local storage, with no network call.
                initDataTagList();
                userBtn.setBackgroundResource(R.drawable.attention_bg_right_normal);
                tagBtn.setBackgroundResource(R.drawable.attention_bg_left_selected);
                break;
            default:
                break;

        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and update the views, while
     * doInBackground runs on a worker thread and touches only api and responseCode.
     */
    class UserListTask extends AsyncTask<String, Void, UserList> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errorLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            // The pending view stays visible until onPostExecute hides it.
            pendingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected UserList doInBackground(String... params) {
            UserList userList = null;
            // Cleared at the start of each run so a failure from an earlier fetch is not carried
            // over into this one.
            responseCode=null;
            try {
                // Requests the followed users with a Long argument of 0.
                userList = api.userListOperations().getAttentionsList(Long.valueOf("0"));
            }catch (EmptyDataException e){
                responseCode= Constants.Error.EMPTY_DATA;
                Lg.e(e);
            }
            catch (Exception e) {
                responseCode= Constants.Error.COMMON_ERROR;
                Lg.e(e);
            }

            return userList;
        }

        @Override
        protected void onPostExecute(UserList userList) {
            super.onPostExecute(userList);
            pendingView.setVisibility(View.GONE);
            if(responseCode==null){
            initDataUser(userList);
            }else{
                switch(responseCode ){
                    case EMPTY_DATA:
                        bundle = new Bundle();
                        // The empty layer is given the FIND_USER_FOLLOWINGS type, and this bundle
                        // replaces the field value.
                        bundle.putSerializable("type", Constants.UserListRequestType.FIND_USER_FOLLOWINGS);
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

    @Override
    public void Click() {
        new UserListTask().execute();
    }
}
