/*
 * Shows the user's favorited discover entries in a list whose rows slide sideways to reveal a
 * delete control. Loading starts in onActivityCreated with GetCollectDiscoversTask, which fetches
 * favorites off the main thread. Its onPostExecute either passes the list to initData, which wraps
 * each Discover in a MessageItem and installs a SlideAdapter, or shows the empty or error page.
 * The adapter, editItems and the task share mMessageItems, the scroll flag and responseError. The
 * task's callbacks use views that onCreateView looks up, and the Fragment lifecycle runs
 * onCreateView before onActivityCreated.
 */
package cn.jalmetia.qianqu.ui.fragments.prefrence;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.exceptions.EmptyDataException;
import cn.jalmetia.qianqu.api.json.mixins.DiscoverList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.ChannelItem;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.ui.activity.discover.DiscoverDetailActivity;
import cn.jalmetia.qianqu.ui.activity.discover.SubPrefrenceActivity;
import cn.jalmetia.qianqu.ui.components.EmptyDatePage;
import cn.jalmetia.qianqu.ui.components.ErrorPage;
import cn.jalmetia.qianqu.ui.components.ListViewCompat;
import cn.jalmetia.qianqu.ui.components.SlideView;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.DataTools;
import cn.jalmetia.qianqu.utils.Lg;
import cn.jalmetia.qianqu.utils.NetworkDetectorUtils;

import java.util.ArrayList;
import java.util.List;

public class SubPrefrenceCollectFragment extends Fragment {
    private ListViewCompat listview;
    private SubPrefrenceActivity activity;
    private QianquApi api;

    ArrayList<Integer> isZanIds;

    private ErrorPage errorLayout;
    private ImageView mToast;
    private EmptyDatePage noDataLayout;
    private View pendingView;

    private SlideAdapter adapter;
    /**
     * Set to true when editItems has slid the visible rows open; getView closes a recycled row
     * only while it is false.
     */
    boolean scroll; //屏幕是否左滑
    private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
    /**
     * Remembers the row that last reached the open state, so sliding a different row can close
     * this one first.
     */
    private SlideView mLastSlideViewWithStatusOn;

    private Handler mHandler = new Handler();
    /**
     * Written by doInBackground on the worker thread and read in onPostExecute; onPreExecute
     * resets it to null so a retry does not inherit the last failure.
     */
    public Constants.Error responseError;

    // 每秒切换一次点赞提示图标的显示状态，隐藏后停止
    private Runnable r = new Runnable() {
        @Override
        public void run() {
            if (mToast.getVisibility() == View.VISIBLE) {
                mToast.setVisibility(View.GONE);
            } else {
                mToast.setVisibility(View.VISIBLE);
                mHandler.postDelayed(this, 1000);
            }
        }
    };


    /**
     * Binds each MessageItem to a SlideView row, wrapping the inflated item layout only when the
     * list has no view to recycle.
     */
    public class SlideAdapter extends BaseAdapter {
        /**
         * The inflater comes from getActivity() when the adapter is built, which initData does
         * only after a load has finished.
         */
        private LayoutInflater mInflater = getActivity().getLayoutInflater();
        private TextView exellent_num;

        @Override
        public int getCount() {
            return mMessageItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessageItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they shift once a delete removes an earlier entry.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Every view this adapter returns is a SlideView, so a recycled convertView can be
            // cast directly.
            SlideView slideView = (SlideView) convertView;
            if (slideView == null) {
                View itemView = mInflater.inflate(R.layout.adapter_collect_list_item, null);

                slideView = new SlideView(activity);
                slideView.setContentView(itemView);

                slideView.setOnSlideListener(new SlideView.OnSlideListener() {

                    @Override
                    public void onSlide(View view, int status) {
                        // Closing the previously opened row when another one slides means swiping
                        // a second row closes the first.
                        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
                            mLastSlideViewWithStatusOn.shrink();
                        }

                        // 2 表示已滑开
                        if (status == 2) {
                            mLastSlideViewWithStatusOn = (SlideView) view;
                        }
                    }
                });
            }
            MessageItem item = mMessageItems.get(position);
            final Discover discover = item.getDiscover();
            item.slideView = slideView;
            // Outside edit mode a recycled row may still be open from the entry it showed before,
            // so it is closed before rebinding.
            if (!scroll) {
                item.slideView.shrink();
            }

            RelativeLayout layout = (RelativeLayout) slideView.findViewById(R.id.title_layout);

            TextView share = (TextView) slideView.findViewById(R.id.share);
            Integer sum = discover.getShareCount();
            share.setText(sum + "");

            TextView discoverTitle = (TextView) slideView.findViewById(R.id.discover_title);
            TextView publishTimeTxt = (TextView) slideView.findViewById(R.id.publish_time);

            exellent_num = (TextView) slideView.findViewById(R.id.exellent_num);
            TextView recommend = (TextView) slideView.findViewById(R.id.recommend);

            // Praise count, title, relative publish time and comment count are filled only when
            // the entry has a Discover; the creation time is passed to DataTools.dateDiff as a
            // string.
            if (discover != null) {
                exellent_num.setText(discover.getAssistTotal() + "");
                discoverTitle.setText(discover.getTitle());
                publishTimeTxt.setText(DataTools.dateDiff(discover.getCreatedAt() + ""));
                recommend.setText(discover.getCommentTotal() + "");
            }


            // The holder is the control revealed when a row slides open. A click removes the entry
            // at the position captured when the row was bound, refreshes the list and shows the
            // toast before the server request is sent.
            View view = slideView.findViewById(R.id.holder);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMessageItems.remove(position);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(activity, "删除收藏成功", Toast.LENGTH_SHORT).show();
                    //网络数据删除收藏
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            api.discoverOperations().deleteUserFavorites(discover.getId());
                        }
                    }.start();
                }
            });

            return slideView;
        }

    }

    /**
     * Pairs a Discover with the row view it was most recently bound to; getView sets slideView on
     * each bind.
     */
    public class MessageItem {
        public Discover discover;
        public SlideView slideView;

        public Discover getDiscover() {
            return discover;
        }

        public void setDiscover(Discover discover) {
            this.discover = discover;
        }

        public SlideView getSlideView() {
            return slideView;
        }

        public void setSlideView(SlideView slideView) {
            this.slideView = slideView;
        }
    }

	/*
     * 生命周期
	 */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a SubPrefrenceActivity, since its application context supplies the
        // QianquApi used by the task and the delete handler.
        activity = (SubPrefrenceActivity) getActivity();
        api = activity.getApplicationContext().getApi();
        isZanIds = activity.getApplicationContext().getIsZanIds();
        // Loading starts here, once the views the task shows and hides already exist.
        GetCollectDiscoversTask task = new GetCollectDiscoversTask(0);
        task.execute(new String[]{String.valueOf(0)});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_prefrence_collect,
                container, false);
        listview = (ListViewCompat) view.findViewById(R.id.collect_listview);

        // Opens DiscoverDetailActivity with the entry's id and a ChannelItem that carries only its
        // channel name.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Discover discover = mMessageItems.get(position).getDiscover();

                Intent intent = new Intent();
                intent.setClass(activity, DiscoverDetailActivity.class);
                intent.putExtra("id", discover.getId());

//                put the channel item
                ChannelItem channel = new ChannelItem();
                channel.setName(discover.getChannelName());

                intent.putExtra("channel", channel);

                activity.startActivity(intent);
            }

        });


        errorLayout = (ErrorPage) view.findViewById(R.id.errorLayout);
        errorLayout.setmListener(new ErrorPage.OnErrorClickListener() {
            @Override
            public void Click() {
                // Retry builds a new task because an AsyncTask instance can be executed only once.
                GetCollectDiscoversTask task = new GetCollectDiscoversTask(0);
                task.execute(new String[]{String.valueOf(0)});
            }
        });
        noDataLayout = (EmptyDatePage) view.findViewById(R.id.noDataLayout);
        noDataLayout.setmListener(getActivity());
        pendingView = view.findViewById(R.id.pending_view);

        mToast = (ImageView) view.findViewById(R.id.zan_plus);



        return view;
    }



    /*
    * 初始化收藏列表
    * */
    public void initData(DiscoverList discoverList) {
        // onPostExecute calls this only with a non-null, non-empty list. Entries are appended to
        // mMessageItems, and a new adapter is attached each time.
        for (Discover discover : discoverList.getList()) {
            MessageItem item = new MessageItem();
            item.setDiscover(discover);
            mMessageItems.add(item);
        }

        adapter = new SlideAdapter();
        listview.setAdapter(adapter);
    }

    /*
    *
    * 编辑按钮事件, 调用则滑出和收起deleteBtn,表示点击了编辑按钮
    * */
    public void editItems() {
        // Only rows currently attached to the ListView are moved. Rows bound later are closed in
        // getView while scroll is false, but they are not opened while it is true.
        if (scroll) {
            for (int i = 0; i < listview.getChildCount(); i++) {
                View child = listview.getChildAt(i);
                if (child instanceof SlideView) {
                    ((SlideView) child).shrink();
                }
            }
        } else {
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this converts 100 dp to pixels. At a
            // density of 2.0 it gives 200 px, the distance each visible row's content is scrolled
            // sideways.
            final int mHolderWidth = Math.round(TypedValue.applyDimension(1, 100, this.getResources().getDisplayMetrics()));
            for (int i = 0; i < listview.getChildCount(); i++) {
                View child = listview.getChildAt(i);
                if (child instanceof SlideView) {
                    ((SlideView) child).smoothScrollTo(mHolderWidth, 0);
                }
            }
        }
        // The flag flips after the rows move, so the next call takes the other branch.
        scroll = scroll ? false : true;
    }

        /*
         * 异步类
         * */
    class GetCollectDiscoversTask extends AsyncTask<String, Void, DiscoverList> {
        /**
         * Holds the cursor given to the constructor; both call sites pass 0.
         */
        private long previousCursor;

        public GetCollectDiscoversTask() {
            super();
        }

        public GetCollectDiscoversTask(long sinceCursor) {
            previousCursor = sinceCursor;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides both result pages, clears the previous error and shows the pending view before
            // the request starts.
            errorLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            responseError = null;
            pendingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected DiscoverList doInBackground(
                String... param) {
            DiscoverList discovers = null;
            try {
                // With no network the request is skipped, so the task returns null with
                // responseError still null.
                if (NetworkDetectorUtils.detect(getActivity())) {
                    discovers = api.discoverOperations().getUserFavorites();
                }
            } catch (EmptyDataException ede) {
                Lg.e(ede);
                responseError = Constants.Error.EMPTY_DATA;
            } catch (Exception e) {
                Lg.e(e);
                responseError = Constants.Error.COMMON_ERROR;
            }

            // A successful but empty list is reported as EMPTY_DATA. A null result leaves whatever
            // error the catch blocks set.
            if (null != discovers && discovers.getList() != null) {

                if (discovers.getList().size() == 0) {
                    //没有得到数据
                    responseError = Constants.Error.EMPTY_DATA;
                }
            }
            return discovers;
        }

        @Override
        protected void onPostExecute(DiscoverList discovers) {
            super.onPostExecute(discovers);
            pendingView.setVisibility(View.GONE);
            //正常得到了新数据
            if (null != discovers && discovers.getList() != null && discovers.getList().size() > 0) {

                // This branch is taken only for a list with at least one entry.
                initData(discovers);
            } else if (responseError != null) {
                switch (responseError) {
                    case EMPTY_DATA:
                        // EMPTY_DATA arrives either from an EmptyDataException, which leaves
                        // discovers null, or from a non-null but empty list. Both pass this check,
                        // so the adapter is removed and the empty page shown.
                        if (discovers == null || discovers.getList().size() <= 0) {
                            listview.setAdapter(null);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case COMMON_ERROR:
                        // COMMON_ERROR is set only when the request threw, which leaves discovers
                        // null, so the error page is shown.
                        if (discovers != null && discovers.getList().size() > 0) {
                            break;
                        }
                        errorLayout.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                // Reached when no list arrived and no error was recorded, as when the network
                // check fails.
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
