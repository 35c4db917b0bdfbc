/*
 * Supplies an application list one page at a time. It wraps an ApplicationInfoListAdapter filled
 * with the first page's entries. On each load it fetches the next page from the API into
 * pendingData, and appendCachedData then moves those items into the wrapped adapter and empties
 * the buffer. The page counter and buffer persist across calls, so cacheInBackground must run
 * before each appendCachedData.
 */
package cn.jalmetia.mbrowser.model.adapters.pager;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.core.api.MbrowserApi;
import cn.jalmetia.mbrowser.core.api.model.ApplicationInfo;
import cn.jalmetia.mbrowser.core.api.model.ApplicationInfoListVo;
import cn.jalmetia.mbrowser.core.api.model.CommonVo;
import cn.jalmetia.mbrowser.core.api.model.Response;
import cn.jalmetia.mbrowser.model.adapters.ApplicationInfoListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApplicationInfoListPager extends EndlessAdapter {
	private Context context;
	/**
	 * Number of the last page loaded; it starts at 1 because the constructors receive the first
	 * page already fetched.
	 */
	private int page = 1;
	private ApplicationInfoListVo appListVo;
	private Response response;
	private ArrayList<CommonVo> pageList;
	private HashMap<String, String> params;
	/**
	 * Buffer between fetching a page and appending it to the adapter.
	 */
	private List<ApplicationInfo> pendingData = new ArrayList<ApplicationInfo>();

	public ApplicationInfoListPager(Context context, ListAdapter wrapped) {
		super(context, wrapped, R.layout.pending);

		this.context = context;
	}

	public ApplicationInfoListPager(Context context, ApplicationInfoListVo appListVo) {
		super(context, new ApplicationInfoListAdapter(context, appListVo.getEntries()), R.layout.pending);

		this.context = context;
		this.appListVo = appListVo;
		this.params = new HashMap<String, String>();
	}
	public ApplicationInfoListPager(Context context, ApplicationInfoListVo appListVo, HashMap<String, String> params) {
		super(context, new ApplicationInfoListAdapter(context, appListVo.getEntries()), R.layout.pending);

		this.context = context;
		this.appListVo = appListVo;
		this.params = params;
	}

	public ApplicationInfoListPager(ListAdapter wrapped) {
		super(wrapped);
	}

	@Override
	protected boolean onException(View pendingView, Exception e) {
		return (false);
	}

	@Override
	protected boolean cacheInBackground() throws Exception {
		// Drops anything left from a previous load, so a failed fetch appends nothing.
		pendingData.clear();

		// With totalPage 3, calls load pages 2 and 3; the third call sees 3 >= 3 and throws
		// instead of requesting.
		if (page >= appListVo.getPageInfo().getTotalPage()) {
			throw new Exception();
		}
		// The counter advances before the request is made.
		page++;
		// HashMap.get yields null for a missing "code" or "query" key.
		response = MbrowserApi.getClient(context).getAppList(params.get("code"),params.get("query"),page);
		boolean result = false;
		// 加载数据
		if(response!=null && response.getResult()){
			pageList=response.getResultList().getEntries();
			for (int i = 0; i < pageList.size(); i++) {
				// Every entry is cast to ApplicationInfo.
				pendingData.add((ApplicationInfo) pageList.get(i));
			}
			// True only when the request succeeded and returned at least one entry.
			result = pageList.size() > 0;
		}
		return result;
	}

	@Override
	protected void appendCachedData() {
		if (pendingData.size() > 0) {
			@SuppressWarnings("unchecked")
			ApplicationInfoListAdapter adapter = (ApplicationInfoListAdapter) getWrappedAdapter();

			for (int i = 0; i < pendingData.size(); i++) {
				adapter.add(pendingData.get(i));
			}
			// Emptied so the same items are not added again on the next call.
			pendingData.clear();
		}
	}

}
