/*
 * Loads and shows the comments of one recommended discover item in a list. onCreate takes the API
 * from the host activity, and onCreateView looks up the views and inflates a footer.
 * onActivityCreated reads the "discover" and "type" arguments and starts RecommendListTask. That
 * task shows the pending view and fetches the list off the main thread, recording any failure in
 * responseError. Its onPostExecute then either builds the adapter through initData or shows the
 * error or empty page. A tap on the error page runs a new task.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.exceptions.EmptyDataException;
import cn.jalmetia.qianqu.api.json.mixins.TimelineList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.models.adapters.pager.RecommendCommentListPager;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.components.EmptyDatePage;
import cn.jalmetia.qianqu.ui.components.ErrorPage;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

/**
 * 签趣推荐列表
 */
public class RecommendListFragment extends Fragment implements ErrorPage.OnErrorClickListener {

    private QianquApi api;
    private ErrorPage errorLayout;
    private EmptyDatePage noDataLayout;
    private View pendingView;
    /**
     * Shared by every task run: onPreExecute clears it, doInBackground sets it when the fetch
     * throws, and onPostExecute reads it to choose which page to show.
     */
    public Constants.Error responseError;
    private RecommendListTask task;
    private Discover discover;
    private Constants.RecommendCommentsType type;
    private Bundle bundle;
    private ListView recommendCommentListView;
    private RecommendCommentListPager pager;
    private View weiboShareCountView;
    private TextView weiboShareCount;


    public static RecommendListFragment newInstance(Bundle bundle) {
        RecommendListFragment fragment = new RecommendListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        api = ((BaseActivity) getActivity()).getApplicationContext().getApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Lg.i("on UserDiscoversFragment createview");
        // root
        View v = inflater.inflate(R.layout.fragment_user_discover_list, container, false);
        // Inflated with no parent, so it is not on screen until initData adds it as a list footer.
        weiboShareCountView = LayoutInflater.from(getActivity()).inflate(R.layout.recommend_comment_more, null, false);
        weiboShareCount = (TextView) weiboShareCountView.findViewById(R.id.weibo_count);
        errorLayout = (ErrorPage) v.findViewById(R.id.errorLayout);
        errorLayout.setmListener(this);

        noDataLayout = (EmptyDatePage) v.findViewById(R.id.noDataLayout);

        pendingView = v.findViewById(R.id.pending_view);
        recommendCommentListView = (ListView) v.findViewById(R.id.discover_list);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Lg.i("on UserDiscoversFragment activity created");
        bundle = getArguments();
        discover = (Discover) bundle.getSerializable("discover");
        // The "type" argument must be the exact name of a RecommendCommentsType constant: valueOf
        // throws NullPointerException if it is missing and IllegalArgumentException if it is
        // unknown.
        type = Constants.RecommendCommentsType.valueOf(bundle.getString("type"));


        noDataLayout.setEmptyCode(bundle);

        // Kept in a field so onDestroy can cancel this first load.
        task = new RecommendListTask();
        task.execute();
    }

    /**
     * 初始化界面数据
     *
     * @param timelineList 服务器返回的数据
     */
    public void initData(TimelineList timelineList) {

        pager = new RecommendCommentListPager(getActivity(), timelineList, discover, type);
        // Only the system recommendation list gets the footer; with a share count of 12 it reads
        // "新浪微博还有12个转发".
        if (type == Constants.RecommendCommentsType.SYS_RECOMMEND) {
            weiboShareCount.setText("新浪微博还有" + discover.getWeiboShareCounts() + "个转发");
            // The footer is added before setAdapter, which older ListView versions require.
            recommendCommentListView.addFooterView(weiboShareCountView);
        }
        recommendCommentListView.setAdapter(pager);
    }

    @Override
    public void Click() {
        // An AsyncTask instance can execute only once, so a retry needs a new one; this one is not
        // stored in task.
        new RecommendListTask().execute();
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts the background fetch, and a cancelled task calls onCancelled
        // instead of onPostExecute, so no view is touched after destroy.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
        super.onDestroy();
    }


    class RecommendListTask extends AsyncTask<String, Void, TimelineList> {
        @Override
        protected void onPreExecute() {
            errorLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            pendingView.setVisibility(View.VISIBLE);

            // Clears the previous run's error so a retry is judged only by its own outcome.
            responseError = null;
            super.onPreExecute();
        }

        @Override
        protected TimelineList doInBackground(String... params) {
            TimelineList timelineList = null;


            try {
                // A type other than these two leaves the list null with no error, which
                // onPostExecute shows as the error page.
                switch (type) {
                    case SYS_RECOMMEND:
                        timelineList = api.discoverOperations().getSysRecommendListComment(discover.getId(), 0L);
                        break;
                    case WEIBO_RECOMMEND:  //微博推荐
                        timelineList = api.discoverOperations().getWeiboRecommendListComment(discover.getId(), 0L);
                        break;
                    default:
                        break;


                }

            } catch (EmptyDataException e) {
                // Caught before the general Exception so that empty data shows the empty page
                // rather than the error page.
                Lg.e(e);
                responseError = Constants.Error.EMPTY_DATA;

            } catch (Exception e) {
                Lg.e(e);
                responseError = Constants.Error.COMMON_ERROR;

            }
            return timelineList;
        }

        @Override
        protected void onPostExecute(TimelineList timelineList) {
            super.onPostExecute(timelineList);
            pendingView.setVisibility(View.GONE);

            // No error with a list builds the adapter, no error without a list shows the error
            // page, EMPTY_DATA shows the empty page, and COMMON_ERROR shows the error page.
            if (responseError == null) {
                if (timelineList != null) {
                    initData(timelineList);
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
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

}
