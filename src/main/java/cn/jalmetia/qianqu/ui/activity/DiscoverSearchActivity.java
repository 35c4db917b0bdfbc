/*
 * Discover search screen with three parts: a cloud of popular tags loaded on start, a keyword box
 * that searches users and tags, and a result list whose rows open a user or tag discovery page.
 * TagPopularListTask fills the CloudTagManager, and a fling reloads it with animation 1
 * (horizontal) or 2 (vertical). TagListTask fetches search results and passes them to initData,
 * which stores tagSearchList and rebuilds the list. Both tasks report failure through the shared
 * responseError field: onPreExecute clears it, doInBackground sets it, and onPostExecute reads it
 * to choose between the empty page and the error page. A local broadcast carrying an updated
 * TagSearch copies its following flag into the stored results and redraws the list.
 */
package cn.jalmetia.qianqu.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.exceptions.EmptyDataException;
import cn.jalmetia.qianqu.api.json.mixins.CursoredList;
import cn.jalmetia.qianqu.api.json.mixins.TagPopularList;
import cn.jalmetia.qianqu.api.json.mixins.TagSearchList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.models.TagPopular;
import cn.jalmetia.qianqu.models.TagSearch;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.adapters.TagSearchListAdapter;
import cn.jalmetia.qianqu.models.adapters.pager.TagSearchListPager;
import cn.jalmetia.qianqu.ui.activity.discover.TagDiscoversActivity;
import cn.jalmetia.qianqu.ui.activity.discover.UserDiscoversActivity;
import cn.jalmetia.qianqu.ui.components.CloudTagManager;
import cn.jalmetia.qianqu.ui.components.EmptyDatePage;
import cn.jalmetia.qianqu.ui.components.ErrorPage;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

import java.util.Iterator;
import java.util.List;

/**
 * 发现搜索页面
 */
@SuppressLint("ParserError")
public class DiscoverSearchActivity extends BaseActivity implements ErrorPage.OnErrorClickListener, View.OnClickListener,
        EmptyDatePage.OnEmptydateClickListener {
    private static final String TAG = "DiscoverSearchActivity";

    private ListView tagListView;                       // 标签列表
    /**
     * Wraps the same list as the displayed pager and is used only to look up the clicked row by
     * position.
     */
    private TagSearchListAdapter adapter;
    @SuppressLint("ParserError")
	private EditText searchKey;
    private Button searchBtm;
    private CloudTagManager keywordsFlow;
    private QianquApi api;
    private ErrorPage errorLayout;
    private ImageView searchCancel;
    private EmptyDatePage noDataLayout;
    /**
     * Last successful search result, null until then; updateState edits its entries in place.
     */
    private TagSearchList tagSearchList;                //标签搜索列表
    private LinearLayout prompt;
    /**
     * Keyword of the last submitted search; it is passed to the pager and reused when
     * onActivityResult reruns the search.
     */
    private String key;
    private View pendingView;                             //加载中视图
    private Bundle bundle;
    private TextView title;

    /**
     * Null means the last task succeeded; it is written on the worker thread in doInBackground and
     * read on the main thread in onPostExecute.
     */
    public Constants.Error responseError;               //操作失败时，异常信息描述

    private GestureDetector gestureDetector;
    private UpdateStateReceiver updateStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.discover_search_activity);
        api = getApplicationContext().getApi();
        // Must run before initCloudView, whose task's onPreExecute touches errorLayout,
        // noDataLayout, pendingView and prompt, all looked up here.
        initView();

        initCloudView();

        updateStateReceiver = new UpdateStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.jalmetia.qbrowser.action.userList_update_status");
        // Unregistered in onDestroy, after the base class removes its own exit receiver.
        mLocalBroadcastManager.registerReceiver(updateStateReceiver,filter);

    }

    /**
     * 初始化云标签
     */
    private void initCloudView() {
        keywordsFlow = (CloudTagManager) findViewById(R.id.keywordsFlow);
        keywordsFlow.setDuration(800l);
        // Clicks on cloud tags go to this activity's onClick(View).
        keywordsFlow.setOnItemClickListener(this);

        gestureDetector = new GestureDetector(this, new DefaultGestureDetector());
        // Returning true consumes every touch, which keeps the down-to-up sequence flowing to
        // gestureDetector so it can recognise a fling.
        keywordsFlow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        // 获取初始标签列表
        new TagPopularListTask().execute(String.valueOf(0), "2");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocalBroadcastManager.unregisterReceiver(updateStateReceiver);
    }

    private void feedKeywordsFlow(CloudTagManager keywordsFlow, List<TagPopular> list) {
        // Each TagPopular is copied into a Tag with its id, name, user count and discover count,
        // then fed in list order.
        Iterator<TagPopular> iter = list.iterator();
        while (iter.hasNext()) {
            TagPopular tp = iter.next();
            Tag tag = new Tag();
            tag.setTagId(tp.getTag_id());
            tag.setName(tp.getName());
            tag.setUsersCount(tp.getUsers_count());
            tag.setDiscoversCount(tp.getDiscovers_count());

            keywordsFlow.feedKeyword(tag);
        }
    }


    @SuppressLint("ParserError")
	private void initView() {

        errorLayout = (ErrorPage) this.findViewById(R.id.errorLayout);
        noDataLayout = (EmptyDatePage) this.findViewById(R.id.noDataLayout);
        pendingView = this.findViewById(R.id.pending_view);
        prompt = ((LinearLayout) this.findViewById(R.id.prompt));

        title = (TextView) findViewById(R.id.base_title_tv);
        title.setText("发现");

        searchKey = ((EditText) this.findViewById(R.id.search_key));
        searchBtm = ((Button) this.findViewById(R.id.search_btm));
        searchCancel = ((ImageView) this.findViewById(R.id.cancel));
        pendingView = this.findViewById(R.id.pending_view);
        tagListView = ((ListView) this.findViewById(R.id.search_tag_list));

        searchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's current text rather than s; when the text becomes empty, the
                // clear icon is hidden and the prompt is shown again.
                if("".equals(searchKey.getText().toString())){
                    searchCancel.setVisibility(View.GONE);
                    prompt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon comes back as soon as the text is non-empty.
                if(!"".equals(searchKey.getText().toString())){
                    searchCancel.setVisibility(View.VISIBLE);
                }
            }
        });

        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also triggers the watcher, which shows the prompt again.
                searchKey.setText("");
                searchCancel.setVisibility(View.GONE);
            }
        });


        searchBtm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });


    }

    /**
     * 确认搜索
     */
    public void search() {
        // An empty box only shows a toast; otherwise the prompt is hidden, the first page (cursor
        // 0) is requested, and the soft keyboard is closed.
        key = searchKey.getText().toString();
        if("".equals(key)){
            Toast.makeText(context,R.string.search_alert,Toast.LENGTH_LONG).show();
        } else{
            prompt.setVisibility(View.GONE);
            new TagListTask().execute(key, String.valueOf(0));
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 刷新标签状态
     *
     * @param updateTag 标签实体
     */
    public void updateState(TagSearch updateTag) {
        // Does nothing until a search has succeeded.
        if(tagSearchList !=null){
            CursoredList<TagSearch> tagList = tagSearchList.getList();
            Iterator<TagSearch> iterator = tagList.iterator();
            while (iterator.hasNext()){
                TagSearch i = iterator.next();
                // An entry counts as the updated one only when both id and type match the
                // broadcast TagSearch.
                if(i.getId()==updateTag.getId() && i.getType()==updateTag.getType()){
                    i.setFollowing(updateTag.isFollowing());
                }
            }
            // The whole list view is rebuilt from the edited list so the new following state
            // appears.
            initData(tagSearchList);
        }
    }

    /**
     * 数据加载
     */
    private void initData(TagSearchList tagSearchList){

        // Stored so later broadcasts can edit it through updateState.
        this.tagSearchList = tagSearchList;

        // The pager is what the ListView shows; the separate adapter wraps the same list and
        // serves getItem on click.
        adapter = new TagSearchListAdapter(context,this.tagSearchList.getList());
        TagSearchListPager tagSearchListPager = new TagSearchListPager(this,this.tagSearchList,key);
        tagListView.setAdapter(tagSearchListPager);
        tagListView.setVisibility(View.VISIBLE);
        tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                TagSearch tagSearch = adapter.getItem(i);
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                // Flag 1 turns the row into a User and opens UserDiscoversActivity; any other flag
                // builds a Tag and opens TagDiscoversActivity.
                if(tagSearch.getFlag() == 1){
                    User user = new User();
                    user.setId(tagSearch.getId());
                    user.setNick(tagSearch.getName());
                    user.setAvatar(tagSearch.getAvatar());
                    user.setDescription(tagSearch.getDescription());
                    user.setFollowing(tagSearch.isFollowing());
                    user.setFollowersCount(tagSearch.getFollowersCount());
                    user.setFollowingsCount(tagSearch.getFollowingsCount());
                    user.setForwardCount(tagSearch.getForwardCount());
                    user.setType(tagSearch.getType());
                    bundle.putSerializable("user",user);
                    intent.setClass(context,UserDiscoversActivity.class);
                } else{
                    Tag tag = new Tag();
                    tag.setTagId(tagSearch.getId());
                    tag.setName(tagSearch.getName());
                    tag.setSubscribe(tagSearch.isFollowing());
                    // For tags, followersCount is stored as usersCount and forwardCount as
                    // discoversCount.
                    tag.setUsersCount(tagSearch.getFollowersCount());
                    tag.setDiscoversCount(tagSearch.getForwardCount());
                    bundle.putSerializable("tag",tag);
                    intent.setClass(context,TagDiscoversActivity.class);
                }
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2000 reruns the last search from cursor 0; requestCode is not checked.
        if(2000 == resultCode){
            new TagListTask().execute(key, String.valueOf(0));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void Click() {
        search();
    }


    @Override
    public void onClick(View v) {
        // Cloud tags are TextViews. The tag's text is copied into the box with the cursor at the
        // end, then the Tag stored on the view under the key R.layout.activity_main opens its
        // discovery page; no search is run.
        if (v instanceof TextView) {
            String keyword = ((TextView) v).getText().toString();
            searchKey.setText(keyword);
            searchKey.setSelection(keyword.length());
            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            bundle.putSerializable("tag",(Tag) v.getTag(R.layout.activity_main));
            intent.setClass(context,TagDiscoversActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }


    /**
     * 横向滑动时重新加载热门标签（动画类型1）
     */
    private synchronized void flyIn() {
        // Both clears run before the refetch, so the cloud is refilled from scratch with the new
        // list.
        keywordsFlow.rubKeywords();
        keywordsFlow.rubAllViews();
        new TagPopularListTask().execute(String.valueOf(0), "1");
    }

    /**
     * 纵向滑动时重新加载热门标签（动画类型2）
     */
    private synchronized void flyOut() {
        keywordsFlow.rubKeywords();
        keywordsFlow.rubAllViews();
        new TagPopularListTask().execute(String.valueOf(0), "2");
    }

    private class DefaultGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Horizontal moves are checked first. For example, x from 300 to 200 is a 100-pixel
            // move, more than 50, so flyIn runs even if y also changed by more than 50. Any
            // nonzero velocity on that axis is enough.
            if (e1.getX() - e2.getX() > 50 && Math.abs(velocityX) > 0) {
                flyIn();
            } else if (e2.getX() - e1.getX() > 50 && Math.abs(velocityX) > 0) {
                flyIn();
            } else if (e1.getY() - e2.getY() > 50 && Math.abs(velocityY) > 0) {
                flyOut();
            } else if (e2.getY() - e1.getY() > 50 && Math.abs(velocityY) > 0) {
                flyOut();
            }
            // Returning false leaves the fling unconsumed; the touch listener has already returned
            // true.
            return false;
        }
    }


    /**
     * 获取热门标签
     */
    class TagPopularListTask extends AsyncTask<String, Void, TagPopularList> {
        /**
         * Stays null when the request throws, so onPostExecute then receives null.
         */
        TagPopularList tagList = null;
        /**
         * Keeps the value 1 if parsing params[1] throws before it is assigned.
         */
        int ANIMATION = 1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errorLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            pendingView.setVisibility(View.VISIBLE);
            prompt.setVisibility(View.GONE);
            responseError = null;
        }

        @Override
        protected TagPopularList doInBackground(String... params) {
            try {
                // params[1] is the animation type and params[0] is the cursor, parsed as a Long.
                ANIMATION = Integer.parseInt(params[1]);
                tagList = api.tagOperations().getPopularList(Long.valueOf(params[0]));
            } catch (EmptyDataException e) {
                Lg.e(e);
                responseError = Constants.Error.EMPTY_DATA;
            } catch (Exception e) {
                Lg.e(e);
                responseError = Constants.Error.COMMON_ERROR;
            }

            return tagList;
        }

        @Override
        protected void onPostExecute(TagPopularList result) {
            super.onPostExecute(result);
            pendingView.setVisibility(View.GONE);
            if (responseError == null) {
                // A success with a null result only hides the spinner.
                if (result != null) {
                    prompt.setVisibility(View.VISIBLE);
                    feedKeywordsFlow(keywordsFlow, result.getList());
                    // Plays the animation type the caller chose: 2 on start or after a vertical
                    // fling, 1 after a horizontal one.
                    keywordsFlow.go2Show(ANIMATION);
                }
            } else {
                switch (responseError) {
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

    /**
     * 获取标签搜索列表
     */
    class TagListTask extends AsyncTask<String, Void, TagSearchList> {
        /**
         * Returned as null when the request throws.
         */
        TagSearchList tagList = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errorLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            pendingView.setVisibility(View.VISIBLE);
            responseError = null;
        }

        @Override
        protected TagSearchList doInBackground(String... params) {
            try {
                // params[0] is the keyword and params[1] the cursor.
                tagList = api.userOperations().getTagListByKey(params[0], Long.valueOf(params[1]));
            } catch (EmptyDataException e) {
                Lg.e(e);
                responseError = Constants.Error.EMPTY_DATA;
            } catch (Exception e) {
                Lg.e(e);
                responseError = Constants.Error.COMMON_ERROR;
            }

            return tagList;
        }

        @Override
        protected void onPostExecute(TagSearchList result) {
            super.onPostExecute(result);
            pendingView.setVisibility(View.GONE);
            if (responseError == null) {
                if (result != null) {
                    initData(result);
                }
            } else {
                switch (responseError) {
                    case EMPTY_DATA:
                        noDataLayout.setVisibility(View.VISIBLE);
                        // The message quotes the box's current text, which can differ from key if
                        // the user edited it during the request.
                        noDataLayout.setEmptyText("没有发现相关结果",
                                "您还可以到浏览器模式中搜索\n“"+searchKey.getText().toString()+"”",true);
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

    /**
     *
     * 描述: 接受列表中TagSearch收藏状态更新广播的广播接收者
     */
    class UpdateStateReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the TagSearch extra and passes it to updateState.
            TagSearch updateTag = (TagSearch) intent.getSerializableExtra("TagSearch");
            updateState(updateTag);
        }
    }

    @Override
    public void OnEmptydateClick() {
        Bundle bundle = new Bundle();
        // The current box text is appended to the end of a web search URL, and that URL is passed
        // as content to the browser activity.
        bundle.putString("content","http://wap.baidu.com/ssid=0/from=0/bd_page_type=1/uid=7EFC22EF467DBFD99DB4F5BD1B874775/s?uc_param_str=upssntdnvelami&sa=ib&st_1&word="+searchKey.getText().toString());
        // Passing false keeps this activity open underneath.
        goBrowser(false,"cn.jalmetia.qbrowser.action.ui.activity.browser.BrowserHomeActivity", bundle);
        // 自定义转场效果
        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
    }
}
