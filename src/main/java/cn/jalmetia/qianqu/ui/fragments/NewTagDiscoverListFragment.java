/*
 * Shows one channel's discover items in a pull-to-refresh list, loading first from a local
 * database cache and then from the server. Every load runs through GetDiscoversTask, and its
 * cursor argument picks the mode: -1 reads the channel's cached rows, 0 fetches from the server
 * when nothing is shown yet, and 1 fetches from the server when a list is already shown. A
 * successful server result replaces the adapter through initData. A background thread then
 * rewrites the channel's cached rows, so the next start can show them at once. The arguments
 * written by newInstance must be set before any load, because every step reads the channel from
 * them.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.exceptions.EmptyDataException;
import cn.jalmetia.qianqu.api.json.mixins.CursoredList;
import cn.jalmetia.qianqu.api.json.mixins.DiscoverList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.ChannelItem;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.models.adapters.pager.NewDiscoverListPager;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.activity.discover.DiscoverFromBrowserActivity;
import cn.jalmetia.qianqu.ui.activity.discover.NewDiscoverHomeActivity;
import cn.jalmetia.qianqu.ui.components.EmptyDatePage;
import cn.jalmetia.qianqu.ui.components.ErrorPage;
import cn.jalmetia.qianqu.ui.fragments.dialog.ConfirmDialogFragment;
import cn.jalmetia.qianqu.utils.ApplicationUtils;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.DateUtil;
import cn.jalmetia.qianqu.utils.Lg;
import cn.jalmetia.qianqu.utils.NetworkDetectorUtils;
import cn.jalmetia.qianqu.utils.PrefHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class NewTagDiscoverListFragment extends Fragment implements ErrorPage.OnErrorClickListener {
    private QianquApi api;
    /**
     * Holds only the most recently started load; starting a new task overwrites it, so onDestroy
     * can cancel only that latest one.
     */
    private GetDiscoversTask task;
    // view
    private PullToRefreshListView discoverPullList;
    private ListView actualListView;
    private ErrorPage errorLayout;
    private EmptyDatePage noDataLayout;

    // data
    private NewDiscoverListPager pager;
    /**
     * Cleared in onPreExecute before every load and set in doInBackground when a server call
     * throws: EMPTY_DATA for EmptyDataException, COMMON_ERROR for any other exception.
     */
    public Constants.Error responseError;

    // pull down stuff
    private int previousId;
    private View pendingView;
    private TextView msgCount;
    private Bundle  bundle;
    private DbUtils db;
    /**
     * Becomes "channel" plus the channel id in onCreateView, e.g. "channel5" for id 5, and is the
     * preference key for that channel's saved next cursor.
     */
    String key=null;

    /**
     * Stores the channel under "channel" and its id under "chId"; the rest of the class reads
     * "chId" with getInt to pick the server call and to tag and query cached rows.
     */
    public NewTagDiscoverListFragment newInstance(ChannelItem channel) {
        NewTagDiscoverListFragment mDiscoverListFragment = new NewTagDiscoverListFragment();
        Bundle args = new Bundle();
        args.putSerializable("channel", channel);
        args.putSerializable("chId",channel.getId());
        mDiscoverListFragment.setArguments(args);
        return mDiscoverListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API client comes from the application context of the host, so the host activity must
        // be a BaseActivity or this cast fails.
        api = ((BaseActivity) getActivity()).getApplicationContext().getApi();
        db=DbUtils.create(getActivity());
        // The database handle is created once per fragment instance and shared by the task's
        // database read and the background save thread.
        db.configAllowTransaction(true);
        db.configDebug(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root
        View v = inflater.inflate(R.layout.fragment_tag_discover_list, container, false);
        errorLayout = (ErrorPage) v.findViewById(R.id.errorLayout);
        msgCount = (TextView) v.findViewById(R.id.msgCount);
        msgCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null or empty token counts as logged out and shows the login dialog; otherwise
                // the browser-based discover screen opens.
                String token= PrefHelper.getToken(getActivity());
                if (token==null||token.equals("")){
                    FragmentManager fm = ((BaseActivity)getActivity()).getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putInt("alertType", 3);
                    bundle.putSerializable("msgType", Constants.LoginDialogMsgType.LOGIN_FROM_VOTE);
                    ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.newInstance(bundle);
                    confirmDialogFragment.show(ft, "LoginDialog");
                }else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DiscoverFromBrowserActivity.class);
                    startActivity(intent);
                }


            }
        });

        errorLayout.setmListener(this);

        noDataLayout = (EmptyDatePage) v.findViewById(R.id.noDataLayout);
        noDataLayout.setmListener(getActivity());

        bundle = new Bundle();
        bundle.putSerializable("type", Constants.EMPTY_TYPE.DISCOVERY);
        noDataLayout.setEmptyCode(bundle);

        pendingView = v.findViewById(R.id.pending_view);


        discoverPullList = (PullToRefreshListView) v.findViewById(R.id.discover_list);
        actualListView = discoverPullList.getRefreshableView();
        actualListView.setEmptyView(noDataLayout);

        discoverPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // Without a network only a toast is shown, but a task still starts below; its
                // doInBackground then returns null, so an existing list stays as it is, or the
                // error page appears if no list exists.
                if (!NetworkDetectorUtils.detect(getActivity())) {
                    Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
                } else {
                    String label = "更新于 : " + DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                }

                // Refreshes use cursor 1 when a list is already shown and 0 otherwise; on the
                // recommend channel, cursor 1 also decides whether the page view is counted again
                // the same day.
                if (pager != null) {
                   task = new GetDiscoversTask(1l);
                   task.execute(String.valueOf(1));
                } else {
                    task = new GetDiscoversTask(0l);
                    task.execute(String.valueOf(0));
                }


            }
        });


        // Set here rather than in onCreate; onActivityCreated starts the first database read after
        // onCreateView, so findAllDiscovers always sees the key.
        key="channel"+((ChannelItem)(getArguments().getSerializable("channel"))).getId();

        return v;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager outlives the view when only the view is recreated, so it is reattached instead
        // of reloading; a fresh instance reads the database cache first.
        if (pager != null && actualListView!=null) {
            // if re-create, need to reset adapter to listView
            actualListView.setAdapter(pager);
        } else {
            task = new GetDiscoversTask(-1l);
            task.execute(String.valueOf(-1));
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 初始化界面数据
     *
     * @param discoverList 列表数据
     */
    public void initData(DiscoverList discoverList) {
        // Each call builds a new pager from the full list and replaces the old adapter, so a
        // refresh shows only the latest page and does not append.
        ChannelItem channel = (ChannelItem) getArguments().getSerializable("channel");
        pager = new NewDiscoverListPager(getActivity(), discoverList, channel);
        actualListView.setAdapter(pager);
        discoverPullList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Only a running task is cancelled; a task that has finished or never started is left
        // alone.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }

        super.onDestroy();
    }



    @Override
    public void Click() {
        discoverPullList.setVisibility(View.GONE);
        task = new GetDiscoversTask(0l);
        task.execute(String.valueOf(0));
    }


    class GetDiscoversTask extends AsyncTask<String, Void, DiscoverList> {
        /**
         * Decides what onPreExecute and onPostExecute do; doInBackground goes by the matching
         * string parameter, so callers always pass the same value in both forms.
         */
        private long previousCursor;

        public GetDiscoversTask(long previousCursor) {
            this.previousCursor = previousCursor;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errorLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);


            responseError = null;

            // The loading view is shown for a database read and for a first server load with no
            // items on screen, but hidden for a refresh, where the pull header already shows
            // progress.
            if (previousCursor == -1) {  //从数据库获取
                pendingView.setVisibility(View.VISIBLE);
            } else if (previousCursor == 0) {  //从服务器获取
                ArrayList<Discover> mDiscovers = getData();
                if (mDiscovers == null || mDiscovers.isEmpty()) {
                    pendingView.setVisibility(View.VISIBLE);
                }
            } else {
                pendingView.setVisibility(View.GONE);
            }

        }

        @Override
        protected DiscoverList doInBackground(String... params) {
            DiscoverList discoverList = null;
            if (params[0].equals("-1")) {  //从数据库获取
                discoverList=findAllDiscovers();
            } else {
                Boolean isUV = true;
                Boolean isPV = true;
                try {
                    if (NetworkDetectorUtils.detect(getActivity())) {
                        // UV and PV flags for the recommend call: the first load of a day sends
                        // both as true and stores today's date; a later cursor-0 load that day
                        // sends UV false and PV true; a later cursor-1 refresh that day sends both
                        // false.
                        String data = DateUtil.formatDateb(new Date());
                        String preData = PrefHelper.getUVData(getActivity());
                        if (preData != null && preData.equals(data)) {
                            isUV = false;
                            if (params[0].equals("1")) {
                                isPV = false;
                            }
                        } else {
                            PrefHelper.setUVData(getActivity(), data);
                        }

                        // Channel id 0 uses the recommend endpoint with the UV and PV flags, id 1
                        // uses the hot endpoint, and any other id uses the channel endpoint with
                        // that id.
                        if (getArguments().getInt("chId")==0) {  //为您推荐
                            discoverList = api.discoverOperations().getRecommendDiscovers(0l, isUV, isPV);
                        }else if (getArguments().getInt("chId")==1){  //新浪热门
                            discoverList = api.discoverOperations().getHotDiscovers(1l);
                        }else {

                            discoverList = api.discoverOperations().getChannelDiscovers(0l,false,1,getArguments().getInt("chId"));  //频道
                        }
                        }


                } catch (EmptyDataException e) {
                    Lg.e(e);
                    responseError = Constants.Error.EMPTY_DATA;

                } catch (Exception e) {
                    Lg.e(e);
                    responseError = Constants.Error.COMMON_ERROR;
                }
            }

            return discoverList;
        }

        @Override
        protected void onPostExecute(final DiscoverList discoverList) {
            super.onPostExecute(discoverList);

            // The pull header and the loading view are reset before branching, so every result,
            // including a failure, ends the refresh animation.
            discoverPullList.onRefreshComplete();
            pendingView.setVisibility(View.GONE);
            if (previousCursor == -1) {  //从数据库获取

                // Cached items are shown at once if any exist, and then a server load follows
                // whenever the network is up, so cached data is replaced by fresh data.
                if(discoverList!=null && discoverList.getList().size()>0){

                    initData(discoverList);
                    pendingView.setVisibility(View.GONE);
                }

                if (NetworkDetectorUtils.detect(getActivity())) {
                    discoverPullList.setRefreshing();
                    // the published PullToRefresh calls no listener for setRefreshing: load from the server here
                    task = new GetDiscoversTask(pager != null ? 1l : 0l);
                    task.execute(pager != null ? "1" : "0");
                }else  {
                    Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
                }
            } else if (discoverList != null && !discoverList.getList().isEmpty()) {
                initData(discoverList);
                // pull down stuff
                int id = discoverList.getList().get(0).getId();
                // When the newest item is the same as last time, the msgCount tip is shown and
                // then hidden after three seconds by HideMessageTipRunnable.
                if (previousId == id) {
                    msgCount.startAnimation(ApplicationUtils.messageTipShow);
                    msgCount.setVisibility(View.VISIBLE);
                    new Thread(new HideMessageTipRunnable()).start();
                }
                previousId = id;
                // Clears the application-wide list of recommended ids after each successful server
                // load, so it starts empty for the new list.
                ArrayList<Integer> isRecommendIds   = ((QianquApplication) getActivity().getApplicationContext()).getIsRecommendIds();
                isRecommendIds.clear();
                ((QianquApplication) getActivity().getApplicationContext()).setIsRecommendIds(isRecommendIds);
                new Thread(){
                    @Override
                    public void run() {
                       // Rows for this channel are deleted before the new list is saved, so the
                       // cache holds only the latest server page; this runs off the UI thread
                       // because both are database writes.
                       deletDiscoversByChId ();
                       saveDiscovers(discoverList.getList());
                    }
                }.start();

            } else if (discoverList == null) {
                // A failed or offline load shows the error page only when nothing is displayed; an
                // existing list stays visible.
                if (pager == null)
                    errorLayout.setVisibility(View.VISIBLE);
            } else if (discoverList.getList().isEmpty()) {
                // A successful but empty result drops the pager and adapter, so the list falls
                // back to its empty view.
                pager = null;
                actualListView.setAdapter(null);
            }

        }
    }

    /**
     * 获取界面上的数据
     */
    public CursoredList<Discover> getData() {
        // Returns what the current adapter shows, or null before the first successful load.
        return pager != null ? pager.getData() : null;
    }


    /**
     * 保存数据
     */
    public void saveDiscovers(CursoredList<Discover> discovers){
        // Each item is tagged with this fragment's channel id before saving, so findAllDiscovers
        // and the delete step can select by channel; a DbException stops the loop, and rows saved
        // before it stay in the database.
        if(discovers!=null &&discovers.size()>0){

            try {

                for(int i=0;i<discovers.size();i++){
                    Discover temDiscover=discovers.get(i);
                    temDiscover.setChId(getArguments().getInt("chId"));
                    db.save(temDiscover);
                }

            } catch (DbException e) {
                e.printStackTrace();
            }

        }

    }
    public DiscoverList findAllDiscovers(){
        int chId= getArguments().getInt("chId");
        DiscoverList mDiscoverList=null;
        try {

            if(db.tableIsExist(Discover.class)){

                // An "in" filter with a one-element array matches rows whose chId equals this
                // channel's id.
                Collection<? extends Discover> mCursoredList= db.findAll(Selector.from(Discover.class).where("chId","in",new int[]{chId}));
                if(mCursoredList!=null){
                    // Cached rows are wrapped with cursor values of 0, except the next cursor,
                    // which comes from preferences under key; the result is null if the table is
                    // missing or the query fails, and a list with no items if no rows match.
                    CursoredList<Discover> discovers = new CursoredList<Discover>(mCursoredList,0L);
                    mDiscoverList = new DiscoverList(discovers, discovers.size(), 0L, PrefHelper.getChannelNextCursor(key,getActivity()), 0L);
                }


            }

        } catch (DbException e) {
            e.printStackTrace();
        }
         return mDiscoverList;
    }
    private void deletDiscoversByChId (){
        try {

            if(db.tableIsExist(Discover.class)){
                int chid= getArguments().getInt("chId");
                // Does nothing when the table does not exist yet, e.g. before the first save.
                db.delete(Discover.class, WhereBuilder.b("chId", "in", new int[]{chid}));

            }

        } catch (DbException e) {
            e.printStackTrace();
        }

    }


    /**
     * for pull down stuff
     */
    class HideMessageTipRunnable implements Runnable {
        /**
         * The tip stays visible for 3000 ms before it is hidden.
         */
        private long mDelay = 3 * 1000;

        /**
         * The runnable is constructed in onPostExecute on the UI thread, so this Handler binds to
         * the main looper and can touch msgCount safely from handleMessage.
         */
        private Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                msgCount.startAnimation(ApplicationUtils.messageTipHidden);
                msgCount.setVisibility(View.GONE);
            }
        };

        public void run() {
            try {
                Thread.sleep(mDelay);
                mHandler.sendEmptyMessage(0);
            } catch (InterruptedException e) {
                Log.w(NewTagDiscoverListFragment.this.toString(), "Exception in thread: " + e.getMessage());
                mHandler.sendEmptyMessage(0);
            }
        }
    }
}
