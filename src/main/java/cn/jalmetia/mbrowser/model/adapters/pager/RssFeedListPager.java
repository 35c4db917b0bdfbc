/*
 * Pages an RSS feed list by wrapping an RssFeedListAdapter built from the first page of entries
 * and fetching later pages by rssCode and page number. cacheInBackground fills pendingData and
 * appendCachedData empties it into the wrapped adapter. The two methods share that list, so each
 * fetch must run before its append.
 */
package cn.jalmetia.mbrowser.model.adapters.pager;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.core.api.MbrowserApi;
import cn.jalmetia.mbrowser.core.api.model.CommonVo;
import cn.jalmetia.mbrowser.core.api.model.Feeds;
import cn.jalmetia.mbrowser.core.api.model.Response;
import cn.jalmetia.mbrowser.core.api.model.RssFeed;
import cn.jalmetia.mbrowser.model.adapters.RssFeedListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RssFeedListPager extends EndlessAdapter {
	private Context context;
	/**
	 * This counts the pages already loaded. The constructor's entries count as page 1, so the
	 * first fetch asks for page 2.
	 */
	private int page = 1;
	private Feeds feeds;
	private Response response;
	private ArrayList<CommonVo> pageList;
	private HashMap<String, String> params;
	private List<RssFeed> pendingData = new ArrayList<RssFeed>();

	public RssFeedListPager(Context context, ListAdapter wrapped) {
		super(context, wrapped, R.layout.pending);

		this.context = context;
	}

	public RssFeedListPager(Context context, Feeds feeds) {
		super(context, new RssFeedListAdapter(context, feeds.getEntries()), R.layout.pending);

		this.context = context;
		this.feeds = feeds;
	}
	public RssFeedListPager(Context context, Feeds feeds, HashMap<String, String> params) {
		super(context, new RssFeedListAdapter(context, feeds.getEntries()), R.layout.pending);

		this.context = context;
		this.feeds = feeds;
		this.params = params;
	}

	public RssFeedListPager(ListAdapter wrapped) {
		super(wrapped);
	}
	
	public Feeds getFeeds(){
		return feeds;
	}

	@Override
	protected boolean onException(View pendingView, Exception e) {
		return (false);
	}

	@Override
	protected boolean cacheInBackground() throws Exception {
		// Clearing first means a failed or empty fetch leaves nothing for appendCachedData to add.
		pendingData.clear();

		// With totalPage 3, fetches ask for pages 2 and 3. The next call finds page 3 >= 3 and
		// throws, and onException returns false.
		if (page >= feeds.getPageInfo().getTotalPage()) {
			throw new Exception();
		}
		page++;
		response = MbrowserApi.getClient(context).getRssFeedList(params.get("rssCode"),page);
		boolean result = false;
		// 加载数据
		if(response!=null && response.getResult()){
			pageList=response.getResultList().getEntries();
			for (int i = 0; i < pageList.size(); i++) {
				pendingData.add((RssFeed) pageList.get(i));
			}
			// An empty page gives false even when the request succeeded.
			result = pageList.size() > 0;
		}
		return result;
	}

	@Override
	protected void appendCachedData() {
		if (pendingData.size() > 0) {
			@SuppressWarnings("unchecked")
			RssFeedListAdapter adapter = (RssFeedListAdapter) getWrappedAdapter();

			for (int i = 0; i < pendingData.size(); i++) {
				adapter.add(pendingData.get(i));
			}
			pendingData.clear();
		}
	}

}
