/*
 * Shows the list of feed items for one module, which arrives in the launching intent under
 * "rssModule". onCreate reads the module, decides whether the add action starts disabled, sets up
 * the list and starts GetRSSInfoListTask to fetch page 1 off the main thread. A pull gesture and
 * the action-bar refresh item both start the same task; isPullRefresh decides whether the
 * full-screen progress layout shows. A successful result is wrapped in an RssFeedListPager built
 * with params. Tapping an item opens RssReaderDetailPagerActivity with that item, the code and the
 * whole loaded list.
 */
package cn.jalmetia.mbrowser.ui.activities.reader;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.core.api.MbrowserApi;
import cn.jalmetia.mbrowser.core.api.model.CustomModule;
import cn.jalmetia.mbrowser.core.api.model.Feeds;
import cn.jalmetia.mbrowser.core.api.model.Module;
import cn.jalmetia.mbrowser.core.api.model.Response;
import cn.jalmetia.mbrowser.core.api.model.RssFeed;
import cn.jalmetia.mbrowser.core.exceptions.NetworkException;
import cn.jalmetia.mbrowser.core.utils.JalmetiaHelper;
import cn.jalmetia.mbrowser.model.adapters.RssFeedListAdapter;
import cn.jalmetia.mbrowser.model.adapters.pager.RssFeedListPager;
import cn.jalmetia.mbrowser.ui.activities.browser.BaseActivity;
import cn.jalmetia.mbrowser.ui.components.PullToRefreshListView;
import cn.jalmetia.mbrowser.ui.fragments.SubscribeService;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.HashMap;

public class RSSReaderActivity extends BaseActivity {
	private String rssCode;
	private PullToRefreshListView lv;
	private View progressLayout;
	private View errorLayout;
	private View noDataLayout;
	/**
	 * Set true by the pull gesture so the next task's onPreExecute keeps the full-screen progress
	 * layout hidden; onPreExecute clears it again.
	 */
	private boolean isPullRefresh;
	private RssFeedListPager rssListPager;
	/**
	 * Request parameters handed to every pager; onCreate puts the module code under the "rssCode"
	 * key.
	 */
	private HashMap<String, String> params;
	private ActionBar actionBar;
	private Module module;
	private MenuItem refreshItem;
	private MenuItem addItem;
	/**
	 * Whether the module is already subscribed; setAddItemState reads it to pick the add item's
	 * icon and enabled state.
	 */
	private boolean isAdd;
	private static final CharSequence TAG = RSSReaderActivity.class
			.getSimpleName();
	private String description;
	public  String tag = RSSReaderActivity.class.getSimpleName();
	private String url;
	/**
	 * Sends excuteRssCount for the integer passed to execute; a NetworkException is caught and the
	 * task finishes with null either way.
	 */
	class RequestHttpconnTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			int code = params[0];
			try {
				MbrowserApi.getClient(RSSReaderActivity.this)
						.excuteRssCount(code);
			} catch (NetworkException e) {
			}
			return null;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss);
		JalmetiaHelper.getInstance().logi(TAG, getTaskId() + ":" + this);
		params = new HashMap<String, String>();
		module = (Module) getIntent().getSerializableExtra("rssModule");
		// A CustomModule always counts as added; a plain Module counts as added only when
		// getCustomModule is non-null.
		if (module instanceof CustomModule) {
			isAdd = true;
		} else if (module instanceof Module) {
			isAdd = (module.getCustomModule() != null);
		}
		rssCode = module.getCode();
		params.put("rssCode", rssCode);
		initComponent();

		// With a null or empty code no first fetch starts, and the views keep their layout
		// defaults.
		if (!TextUtils.isEmpty(rssCode)) {
			new GetRSSInfoListTask().execute(rssCode);
		}

	}

	/**
	 * Loads page 1 of the feed list for the given code; doInBackground returns null when a
	 * NetworkException is thrown.
	 */
	class GetRSSInfoListTask extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			errorLayout.setVisibility(View.GONE);
			// A pull refresh already shows the list's own refresh header, so the big progress
			// layout stays hidden; resetting the flag here makes the next run without a pull show
			// it again.
			if (isPullRefresh) {
				progressLayout.setVisibility(View.GONE);
				isPullRefresh = false;
			} else {
				progressLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Response doInBackground(String... codes) {
			String rssCode = codes[0];
			Response response = null;
			try {
				response = MbrowserApi.getClient(RSSReaderActivity.this)
						.getRssFeedList(rssCode, 1);
			} catch (NetworkException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);
			RSSReaderActivity.this
					.setSupportProgressBarIndeterminateVisibility(false);
			lv.onRefreshComplete();
			// Every status layout ends hidden; on a null or unsuccessful response the list keeps
			// whatever adapter it had.
			progressLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			if (result != null && result.getResult()) {
				initData((Feeds) result.getResultList());
			}
		}

		/**
		 * Builds a new pager on each successful fetch and sets it on the list, replacing any
		 * earlier one.
		 */
		private void initData(Feeds resultList) {
			rssListPager = new RssFeedListPager(RSSReaderActivity.this,
					resultList, params);

			lv.setAdapter(rssListPager);
			lv.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		getSupportMenuInflater().inflate(R.menu.module_action_menu, menu);

		refreshItem = menu.findItem(R.id.action_refresh);
		refreshItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// A refresh from the menu clears the flag, so the full progress layout shows while
				// loading.
				isPullRefresh = false;
				new GetRSSInfoListTask().execute(rssCode);
				return true;
			}
		});

		addItem = menu.findItem(R.id.action_add);
		addItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				SubscribeService.subscribe(RSSReaderActivity.this, module);
				Toast.makeText(RSSReaderActivity.this, "已添加至首页!",
						Toast.LENGTH_SHORT).show();
				// Setting isAdd and invalidating the menu makes onPrepareOptionsMenu run again,
				// which switches the item to the added icon and disables it.
				isAdd = true;
				invalidateOptionsMenu();
				
				return true;
			}
		});

		return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs after onCreateOptionsMenu, so addItem is already assigned here.
		setAddItemState();
		return true;
	}
	
	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {

	}

	/**
	 * 初始化组件,获取组件等
	 */
	private void initComponent() {
		actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle(module.getName());

		progressLayout = findViewById(R.id.progressLayout);
		errorLayout = findViewById(R.id.errorLayout);
		noDataLayout = findViewById(R.id.noDataLayout);

		lv = (PullToRefreshListView) findViewById(R.id.listView1);

		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isPullRefresh = true;
				new GetRSSInfoListTask().execute(rssCode);
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RssFeed rssFeedarg = (RssFeed) parent.getItemAtPosition(position);
				Intent intent = new Intent(RSSReaderActivity.this,
						RssReaderDetailPagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("rssCode", rssCode);
				bundle.putSerializable("bean", rssFeedarg);
				// The full list comes from the pager's wrapped adapter, cast to
				// RssFeedListAdapter; rows exist only after a successful fetch set rssListPager.
				bundle.putSerializable("feeds",
						((RssFeedListAdapter) (rssListPager.getWrappedAdapter()))
								.getFeedList());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	private void setAddItemState() {
		if (isAdd) {
			addItem.setIcon(R.drawable.ic_added);
			addItem.setEnabled(false);
		} else {
			addItem.setIcon(R.drawable.ic_add);
			addItem.setEnabled(true);
		}
	}
}
