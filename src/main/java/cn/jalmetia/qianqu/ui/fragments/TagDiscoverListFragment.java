/*
 * Shows a pull-to-refresh list of discover items for one user tag, loaded through the app's API on
 * a background GetDiscoversTask. The first load starts in onActivityCreated with cursor 0 unless a
 * pager already exists. Pull gestures, refreshPullList and the error page's Click each start a new
 * task. The task picks one of four API calls by tag id and login state, records failure in
 * responseError, and onPostExecute either installs a fresh DiscoverListPager through initData or
 * shows the error or empty state. The host must be a DiscoverHomeActivity, since onCreate and the
 * task cast getActivity() to it.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.exceptions.EmptyDataException;
import cn.jalmetia.qianqu.api.json.mixins.DiscoverList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.UserTag;
import cn.jalmetia.qianqu.models.adapters.pager.DiscoverListPager;
import cn.jalmetia.qianqu.ui.activity.discover.DiscoverHomeActivity;
import cn.jalmetia.qianqu.ui.components.EmptyDatePage;
import cn.jalmetia.qianqu.ui.components.ErrorPage;
import cn.jalmetia.qianqu.utils.ApplicationUtils;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TagDiscoverListFragment extends Fragment implements ErrorPage.OnErrorClickListener{

	private EmptyDatePage noDataLayout;
	private Bundle bundle;

	private ErrorPage errorLayout;

	private DiscoverListPager pager;

	private UserTag userTag;

	/**
	 * Lives on the fragment rather than on the task, so every GetDiscoversTask reads and writes
	 * this one field: reset in onPreExecute, set in doInBackground, read in onPostExecute.
	 */
	public Constants.Error responseError;

	private QianquApi api;

	private View pendingView;

	private TextView msgCount;

	boolean pauseOnScroll = true;
	boolean pauseOnFling = true;
	private long sinceCursor;
	private PullToRefreshListView discoverPullList;
	private ListView actualListView;
	private GetDiscoversTask task;

	public UserTag getUserTag() {
		return userTag;
	}

	/**
	 * The bundle must hold a UserTag under "userTag", because onCreateView reads that key and
	 * later code calls userTag.getTagId() on it.
	 */
	public static TagDiscoverListFragment newInstance(Bundle b) {
		TagDiscoverListFragment fragment = new TagDiscoverListFragment();
		fragment.setArguments(b);
		return fragment;
	}

	public static TagDiscoverListFragment newInstance(UserTag userTag) {
		TagDiscoverListFragment fragment = new TagDiscoverListFragment();
		fragment.userTag = userTag;
		Bundle bundle = new Bundle();
		// Stored in the arguments so that onCreateView can restore userTag from them when the
		// fragment is recreated without this factory.
		bundle.putSerializable("userTag", userTag);
		fragment.setArguments(bundle);
		return fragment;
	}

	private DiscoverHomeActivity getDiscoverHomeActivity() {
		return (DiscoverHomeActivity) getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API client comes from the host's application context, so hosting this fragment in
		// any other activity fails with a ClassCastException here.
		api = ((DiscoverHomeActivity) getActivity()).getApplicationContext()
				.getApi();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tag_discover_list,
				container, false);
		errorLayout = (ErrorPage) v.findViewById(R.id.errorLayout);
		msgCount = (TextView) v.findViewById(R.id.msgCount);
		errorLayout.setmListener(this);
		noDataLayout = (EmptyDatePage) v.findViewById(R.id.noDataLayout);
		noDataLayout.setmListener(getActivity());	
		bundle=new Bundle();
		bundle.putSerializable("type", Constants.EMPTY_TYPE.DISCOVERY);
		noDataLayout.setEmptyCode(bundle);
		
		pendingView = v.findViewById(R.id.pending_view);

		userTag = (UserTag) getArguments().getSerializable("userTag");
		discoverPullList = (PullToRefreshListView) v
				.findViewById(R.id.discover_list);
		actualListView = discoverPullList.getRefreshableView();
		// A ListView shows its empty view when its adapter is null or empty, which is how the
		// EMPTY_DATA case below reveals noDataLayout.
		actualListView.setEmptyView(noDataLayout);
		discoverPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				String label = "更新于 : "
						+ DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// With a pager present, its previous cursor is sent, so a positive value sends
				// onPostExecute down the refresh path; for example, cursor 500 hides the
				// full-screen pending view and may show a new-item count.
				if (pager != null) {
					task = new GetDiscoversTask(userTag.getTagId(), pager
							.getPreviousCursor());
					task.execute(String.valueOf(0));
				} else {
					task = new GetDiscoversTask(userTag.getTagId(), 0);
					task.execute(String.valueOf(0));
				}
			}
		});
		return v;
	}

	/**
	 * 下拉，刷新
	 */
	public void refreshPullList() {
		// Do work to refresh the list here.
		String label = "更新于 : "
				+ DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		discoverPullList.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Puts the pull header into its refreshing state; onPostExecute ends it with
		// onRefreshComplete.
		discoverPullList.setRefreshing();
		if (pager != null) {
			task = new GetDiscoversTask(userTag.getTagId(), pager
					.getPreviousCursor());
			task.execute(String.valueOf(0));
		} else {
			task = new GetDiscoversTask(userTag.getTagId(), 0);
			task.execute(String.valueOf(0));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the view is rebuilt but this instance still holds a pager, the loaded data is
		// reattached instead of being fetched again.
		if (pager != null && actualListView != null) {
			actualListView.setAdapter(pager);
		} else {
			task = new GetDiscoversTask(userTag.getTagId(), 0);
			task.execute(String.valueOf(0));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void initData(DiscoverList discoverList) {
		// Each successful load builds a new pager from the returned list instead of appending to
		// the old one.
		pager = new DiscoverListPager(getActivity(), discoverList, userTag);
		actualListView.setAdapter(pager);
		discoverPullList.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		// Cancelling with interruption means onPostExecute will not run and touch views of a
		// destroyed fragment.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true); // 如果Task还在运行，则先取消它
		}
		super.onDestroy();
	}

	@Override
	public void Click() {
		discoverPullList.setVisibility(View.GONE);
		task = new GetDiscoversTask(userTag.getTagId(), 0);
		task.execute(String.valueOf(0));
	}

	class GetDiscoversTask extends AsyncTask<String, Void, DiscoverList> {

		private int tagId;
		private long previousCursor;

		public GetDiscoversTask() {
		}

		public GetDiscoversTask(int tagId) {
			this.tagId = tagId;
		}

		public GetDiscoversTask(int tagId, long sinceCursor) {
			this.tagId = tagId;
			this.previousCursor = sinceCursor;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 隐藏错误、空白页
			errorLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			responseError = null;
			// A cursor of 0 marks a first or retry load, shown with the full-screen pending view;
			// otherwise the pull header shows progress.
			if (previousCursor == 0) {
				pendingView.setVisibility(View.VISIBLE);
			} else {
				pendingView.setVisibility(View.GONE);
			}
		}

		@Override
		protected DiscoverList doInBackground(String... params) {
			DiscoverList discoverList = null;
			try {
				// Tag id 0 requests discovers across all tags; anonymous users send their locally
				// stored tag ids instead. params[0] is parsed as a long, and every caller passes
				// "0".
				if (0 == tagId) {
					if (getDiscoverHomeActivity().isLogin()) {
						discoverList = api.discoverOperations()
								.getUserAllTagDiscovers(Long.valueOf(params[0]),previousCursor);
					} else {
						String tagIds = UserTag
								.getLocalUserTagsStr(getDiscoverHomeActivity());
						discoverList = api.discoverOperations()
								.getAnnoymousUserAllTagDiscovers(tagIds, Long.valueOf(params[0]),previousCursor);
					}
				} else {
					if (getDiscoverHomeActivity().isLogin()) {
						discoverList = api.discoverOperations()
								.getUserTagDiscovers(tagId, Long.valueOf(params[0]),previousCursor);
					} else {
						discoverList = api.discoverOperations()
								.getAnnoymousUserTagDiscovers(tagId, Long.valueOf(params[0]),previousCursor);
					}
				}
			} catch (EmptyDataException e) {
				// Both catches leave discoverList null; EmptyDataException maps to EMPTY_DATA, and
				// any other failure, including a bad number in params[0], maps to COMMON_ERROR.
				Lg.e(e);
				responseError = Constants.Error.EMPTY_DATA;
			} catch (Exception e) {
				Lg.e(e);
				responseError = Constants.Error.COMMON_ERROR;
			}
			return discoverList;
		}

		@Override
		protected void onPostExecute(DiscoverList discoverList) {
			super.onPostExecute(discoverList);
			discoverPullList.onRefreshComplete();
			// 判断是否是加载更多的操作
			if (previousCursor != 0) {
				discoverPullList.onRefreshComplete();
			}
			// The refresh path only replaces the list when new items arrived. An empty result
			// keeps the current pager, and only COMMON_ERROR is reported, as a toast. A negative
			// cursor falls to the else branch.
			if (previousCursor > 0) {
				if (responseError == null && discoverList != null
						&& !discoverList.getList().isEmpty()) {
					long count = discoverList.getList().getUpdateCount();
					initData(discoverList);
					// 如果有新消息：显示提示信息
					if (count > 0) {
						// An update count of 5, for example, shows "5 条新内容".
						msgCount.setText(count + " 条新内容");
						msgCount.startAnimation(ApplicationUtils.messageTipShow);
						msgCount.setVisibility(View.VISIBLE);
						// The tip is hidden by HideMessageTipRunnable after it sleeps for three
						// seconds.
						new Thread(new HideMessageTipRunnable()).start();
					}
				} else if (responseError != null) {
					switch (responseError) {
					case COMMON_ERROR:
						Toast.makeText(getActivity(),
								"网络连接错误，请重试！",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
			} else {
				// First-load path: a null list with no recorded error still counts as a failure
				// and shows the error page.
				pendingView.setVisibility(View.GONE);
				if (responseError == null) {
					if (discoverList != null) {
						initData(discoverList);
					} else {
						errorLayout.setVisibility(View.VISIBLE);
					}
				} else {
					switch (responseError) {
					case EMPTY_DATA:
						// A null adapter makes the ListView show noDataLayout. A null pager also
						// makes the next refresh start again from cursor 0.
						pager = null;
						actualListView.setAdapter(pager);
						break;
					case COMMON_ERROR:
						// The old adapter stays attached, but dropping the pager makes the next
						// pull refresh request from cursor 0.
						pager = null;
						errorLayout.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		}
	}

	/**
	 * 延时隐藏新消息提示
	 */
	class HideMessageTipRunnable implements Runnable {
		/**
		 * The no-argument Handler binds to the looper of the thread that creates it. The runnable
		 * is built in onPostExecute on the main thread, so handleMessage may touch msgCount safely
		 * there while run() executes on a worker thread.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				msgCount.startAnimation(ApplicationUtils.messageTipHidden);
				msgCount.setVisibility(View.GONE);
			}
		};

		@Override
		public void run() {
			// 3 × 1000 gives a 3000 ms delay before the tip is hidden.
			long mDelay = 3 * 1000; // Milliseconds
			try {
				Thread.sleep(mDelay);
				mHandler.sendEmptyMessage(0);
			} catch (InterruptedException e) {
				Log.w(TagDiscoverListFragment.this.toString(),
						"Exception in thread: " + e.getMessage());
				// An interrupted sleep still hides the tip, only sooner.
				mHandler.sendEmptyMessage(0);
			}
		}
	}

}
