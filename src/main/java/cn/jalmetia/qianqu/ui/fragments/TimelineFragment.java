/*
 * Shows the signed-in user's timeline in a pull-to-refresh list hosted by a DiscoverHomeActivity.
 * onCreateView builds the title bar and the error and empty pages, and wires three ways to load:
 * pulling the list, tapping the title refresh icon, and tapping the error page (Click). Each one
 * starts a GetMsgListTask. That task fetches a TimelineList off the main thread, then in
 * onPostExecute either passes it to initData, which builds a TimelineListPager adapter, or shows
 * an error. The pager's previous cursor decides whether the next load is a refresh for newer items
 * or a full reload. A new-item count appears in msgCount and HideMessageTipRunnable hides it three
 * seconds later.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.exceptions.EmptyDataException;
import cn.jalmetia.qianqu.api.json.mixins.TimelineList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.adapters.pager.TimelineListPager;
import cn.jalmetia.qianqu.services.ServiceHelper;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.activity.FindFriendsActivity;
import cn.jalmetia.qianqu.ui.activity.discover.DiscoverHomeActivity;
import cn.jalmetia.qianqu.ui.components.EmptyDatePage;
import cn.jalmetia.qianqu.ui.components.ErrorPage;
import cn.jalmetia.qianqu.ui.components.TitleButtonView;
import cn.jalmetia.qianqu.utils.ApplicationUtils;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;
import cn.jalmetia.qianqu.utils.PrefHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TimelineFragment extends Fragment implements ErrorPage.OnErrorClickListener {
    private ListView actualListView;
    private View pendingView;
    private PullToRefreshListView discoverPullList;
    private QianquApi api;
    private TimelineListPager pager;
    /**
     * Written by GetMsgListTask on its background thread and read in onPostExecute. onPreExecute
     * resets it to null, so null means the latest fetch succeeded.
     */
    public Constants.Error responseError;
    private ErrorPage errorLayout;
    private EmptyDatePage noDataLayout;
    /**
     * Created in onCreateView and holding the empty-page type. initData later adds the timeline
     * count to this same bundle, so both keys are sent to the service together.
     */
    private Bundle bundle;
    private ImageView refresh;
    private TextView msgCount;
    TitleButtonView rightBtn;
    TextView titleView;

    public static TimelineFragment newInstance(Bundle b) {
        TimelineFragment fragment = new TimelineFragment();

        fragment.setArguments(b);
        return fragment;
    }


    private DiscoverHomeActivity getDiscoverHomeActivity() {
        return (DiscoverHomeActivity) getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Lg.i("on attach");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a DiscoverHomeActivity, whose application context supplies the API
        // client. Any other host fails this cast with a ClassCastException.
        api = ((DiscoverHomeActivity) getActivity()).getApplicationContext().getApi();
        Lg.i("on create");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Lg.i("on create view");
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_timeline, null);
        errorLayout = (ErrorPage) v.findViewById(R.id.errorLayout);
        msgCount = (TextView) v.findViewById(R.id.msgCount);
        errorLayout.setmListener(this);
        noDataLayout = (EmptyDatePage) v.findViewById(R.id.noDataLayout);
        noDataLayout.setmListener(getActivity());
        /* this is set the empty page */
        bundle = new Bundle();
        /* check whether the user follows anyone */
        User user = User.findUserByToken(getActivity(), ((BaseActivity) getActivity()).getToken());
        // The empty page's message is chosen from the following count: zero followings gives
        // TIMELINE_NO_ATTION, any other count gives TIMELINE_NO_DATE. It is decided once per view
        // creation, so following someone later has no effect until the view is rebuilt.
        if (user.getFollowingsCount() == 0) {//follows no one
            bundle.putSerializable("type", Constants.EMPTY_TYPE.TIMELINE_NO_ATTION);
        } else {//follows someone but the data is empty
            bundle.putSerializable("type", Constants.EMPTY_TYPE.TIMELINE_NO_DATE);
        }
        noDataLayout.setEmptyCode(bundle);
        titleView = (TextView) v.findViewById(R.id.base_title_tv);
        titleView.setText("动态");
        rightBtn = (TitleButtonView) v.findViewById(R.id.rightBtn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.ab_plus);
        refresh = (ImageView) v.findViewById(R.id.title_refresh);
        refresh.setVisibility(View.VISIBLE);
        /**
         * title right btn click listener
         */
        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), FindFriendsActivity.class);
                getActivity().startActivity(intent);

            }
        });
        /**
         * title refresh click listener
         */
        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshPullList();
            }
        });
        pendingView = v.findViewById(R.id.pending_view);

        discoverPullList = (PullToRefreshListView) v.findViewById(R.id.discover_list);
        actualListView = discoverPullList.getRefreshableView();
        discoverPullList.setEmptyView(noDataLayout);
        discoverPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // Builds an abbreviated date and clock time for the pull header's last-updated
                // text.
                String label = "更新于 : " + DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // With a pager, the refresh starts from its previous cursor; without one, the
                // cursors 0 and 0 request a full first load. The task is stored on the hosting
                // BaseActivity's task field.
                if (pager != null) {
                    ((BaseActivity) getActivity()).task = new GetMsgListTask(0, pager.getPreviousCursor()).execute();
                } else {
                    ((BaseActivity) getActivity()).task = new GetMsgListTask(0, 0).execute();

                }

            }

        });


        return v;
    }

    /**
     * Does what a pull gesture does, but from code: setRefreshing shows the header spinner, then
     * the same cursor choice starts a GetMsgListTask. Unlike the pull listener, it does not store
     * the task on the activity.
     */
    public void refreshPullList() {
        String label = "更新于 : " + DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        discoverPullList.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        discoverPullList.setRefreshing();
        if (pager != null) {
            new GetMsgListTask(0, pager.getPreviousCursor()).execute();
        } else {
            new GetMsgListTask(0, 0).execute();

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Lg.i("on activity created");
        // A pager left from an earlier load is reattached to the new list view without a network
        // call. Otherwise a full load with cursors 0 and 0 starts.
        if (pager != null && actualListView != null) {
            actualListView.setAdapter(pager);
        } else {
            new GetMsgListTask(0, 0).execute();
        }
    }

    public void initData(TimelineList messageList) {
        // The total count is narrowed to int, so values beyond int range wrap. It goes into the
        // shared bundle and is sent to a service action that updates the user's timeline count.
        Integer timeline = (int) messageList.getList().getTotalCount();
        bundle.putInt("timeline_count", timeline);
        ServiceHelper.getInstance(getActivity()).startService("cn.jalmetia.qbrowser.action.user_update_timeline_count", bundle);
        // Each successful load replaces the adapter with one built from this response instead of
        // adding to the old one.
        pager = new TimelineListPager(getActivity(), messageList);
        actualListView.setAdapter(pager);
        discoverPullList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Lg.i("on destroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Lg.i("on detach");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Lg.i("on destroy view");
    }

    @Override
    public void onStop() {
        super.onStop();
        Lg.i("on stop");
    }

    /**
     * The cursor pair selects the mode. A previousCursor of 0 is a first load or reload and shows
     * the full-screen pendingView. A positive previousCursor is a refresh for newer items. Every
     * call in this class passes 0 as nextCursor.
     */
    class GetMsgListTask extends AsyncTask<String, Void, TimelineList> {
        private long nextCursor;
        private long previousCursor;

        public GetMsgListTask(long nextCursor, long previousCursor) {
            this.previousCursor = previousCursor;
            this.nextCursor = nextCursor;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errorLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            responseError = null;
            // The spinner appears only for a full load; a cursor-based refresh relies on the pull
            // header instead.
            if (previousCursor == 0) {
                pendingView.setVisibility(View.VISIBLE);
            } else {
                pendingView.setVisibility(View.GONE);
            }
        }

        @Override
        protected TimelineList doInBackground(String... params) {

            TimelineList msglist = null;
            try {
                // Failures are not rethrown. They are recorded in responseError, with
                // EmptyDataException mapped to EMPTY_DATA and any other exception to COMMON_ERROR,
                // and the task then returns a null list.
                msglist = api.discoverOperations().getTimelines(nextCursor, previousCursor);
            } catch (EmptyDataException e) {
                Lg.e(e);
                responseError = Constants.Error.EMPTY_DATA;
            } catch (Exception e) {
                Lg.e(e);
                responseError = Constants.Error.COMMON_ERROR;
            }
            return msglist;
        }


        @Override
        protected void onPostExecute(TimelineList msglist) {
            super.onPostExecute(msglist);
            discoverPullList.onRefreshComplete();
            if (previousCursor != 0) {
                discoverPullList.onRefreshComplete();
            }
            // Refresh branch: a non-empty result replaces the adapter. If its update count is
            // positive, for example 5, msgCount shows "5 条新内容". An empty result or EMPTY_DATA
            // leaves the current list as it is, and only COMMON_ERROR shows a toast.
            if (previousCursor > 0) {// refresh from the previous cursor
                if (responseError == null && msglist != null && !msglist.getList().isEmpty()) {
                    initData(msglist);
                    long count = msglist.getList().getUpdateCount();
                    if (count > 0) {
                        msgCount.setText(count + " 条新内容");
                        msgCount.startAnimation(ApplicationUtils.messageTipShow);
                        msgCount.setVisibility(View.VISIBLE);
                        new Thread(new HideMessageTipRunnable()).start();
                    }
                } else if (responseError != null) {
                    switch (responseError) {
                        case COMMON_ERROR:
                            Toast.makeText(getActivity(), "网络连接错误，请重试！", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
            } else {//first load or reload
                pendingView.setVisibility(View.GONE);
                // Full-load branch: the new-item count is read from preferences for this token,
                // not from the response, and is shown before initData rebuilds the list. A null
                // list with no recorded error shows the error page.
                if (responseError == null) {//load success
                    if (msglist != null) {
                        long newTlCount = PrefHelper.getNewTlCountConstants(getActivity(), ((BaseActivity) getActivity()).getToken());
                        System.out.println("!!!!!"+newTlCount);
                        if (newTlCount > 0) {
                            msgCount.setText(newTlCount + " 条新内容");
                            msgCount.startAnimation(ApplicationUtils.messageTipShow);
                            msgCount.setVisibility(View.VISIBLE);
                            new Thread(new HideMessageTipRunnable()).start();
                        }
                        initData(msglist);
                    } else {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // EMPTY_DATA drops the pager and clears the adapter, so the list has no rows;
                    // noDataLayout is the list's registered empty view. COMMON_ERROR shows the
                    // error page and also drops the pager, so the next refresh sends cursors 0 and
                    // 0.
                    switch (responseError) {
                        case EMPTY_DATA:
                            pager = null;
                            discoverPullList.setAdapter(null);
                            /* display no data page*/
                            break;
                        case COMMON_ERROR:
                            errorLayout.setVisibility(View.VISIBLE);
                            pager = null;
                            break;
                    }
                }
            }

        }
    }

    @Override
    public void Click() {
        discoverPullList.setVisibility(View.GONE);
        new GetMsgListTask(0, 0).execute();
    }

    /**
     * Hides msgCount after a 3000 ms delay. Instances are created in onPostExecute on the main
     * thread, so the Handler made by the field initializer is bound to the main looper and its
     * handleMessage may touch views. The sleep itself runs on a plain worker thread.
     */
    class HideMessageTipRunnable implements Runnable {
        @Override
        public void run() {
            long mDelay = 3000;
            try {
                Thread.sleep(mDelay);
                mHandler.sendEmptyMessage(0);
            } catch (InterruptedException e) {
                Log.w(TimelineFragment.this.toString(), "Exception in thread: " + e.getMessage());
                /* If there was an interruption, go ahead and hide the tip now */
                mHandler.sendEmptyMessage(0);
            }
        }

        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                msgCount.startAnimation(ApplicationUtils.messageTipHidden);
                msgCount.setVisibility(View.GONE);
            }
        };

    }

}
