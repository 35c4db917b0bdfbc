/*
 * Lets a list of Discover items grow page by page from the discover API, using cursors to ask for
 * each page. cacheInBackground fetches the page after nextCursor into pendingData, and
 * appendCachedData then moves those items into the wrapped DiscoverListAdapter. The two calls
 * share pendingData, so they must run in that order. insertCacheData adds a separate list at the
 * top and updates previousCursor, while getData returns the adapter's current list.
 */
package cn.jalmetia.qianqu.models.adapters.pager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.json.mixins.CursoredList;
import cn.jalmetia.qianqu.api.json.mixins.DiscoverList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.models.UserTag;
import cn.jalmetia.qianqu.models.adapters.DiscoverListAdapter;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.utils.Lg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscoverListPager extends EndlessAdapter implements Serializable{
    /**
     * Holds fetched items until they are appended; it is cleared at the start of each fetch and
     * after each append, so an item is never added twice.
     */
    private List<Discover> pendingData = new ArrayList<Discover>();
    private ArrayList<Discover> pageList;
    private HashMap<String, String> params;
    private Context context;
    private CursoredList<Discover> discoverList;
    private QianquApi api;

    /**
     * Cursor sent to request the next page; a value of zero or less stops any further fetching.
     */
    private long nextCursor;
    private long previousCursor;
    private Bundle bundle;
    private UserTag userTag;

    public long getNextCursor() {
        return nextCursor;
    }

    public long getPreviousCursor() {
        return previousCursor;
    }

    public DiscoverListPager(Context ctx, ListAdapter wrapped) {
        super(ctx, wrapped, R.layout.pending);
        this.context = ctx;
        this.api = ((QianquApplication) ctx.getApplicationContext()).getApi();
    }

    /**
     * Fills the wrapped adapter and both cursors from the first page, so paging continues from
     * that page's next cursor.
     */
    public DiscoverListPager(Context ctx, DiscoverList discoverList) {
        super(ctx, new DiscoverListAdapter(ctx, discoverList.getList()), R.layout.pending);
        this.context = ctx;
        this.discoverList = discoverList.getList();
        this.previousCursor = discoverList.getList().getPreviousCursor();
        this.nextCursor = discoverList.getList().getNextCursor();
        try {
            this.api = ((QianquApplication) ctx.getApplicationContext()).getApi();
        } catch (Exception e) {
            Lg.e(e);
        }
    }

    public DiscoverListPager(Context ctx, DiscoverList discoverList, UserTag userTag) {
        this(ctx, discoverList);
        this.userTag = userTag;
    }

    public DiscoverListPager(ListAdapter wrapped) {
        super(wrapped);
    }

    @Override
    protected boolean onException(View pendingView, Exception e) {
        return false;
    }

    @Override
    protected boolean cacheInBackground() {
        boolean flag = false;
        pendingData.clear();
        if(nextCursor>0) {
            DiscoverList newList = null;
            try {
                if (userTag.getTagId() == 0) {
                    if (((BaseActivity)context).isLogin()) {
                        newList = api.discoverOperations().getUserAllTagDiscovers(nextCursor, 0L);
                    } else {
                        String tagIds = UserTag.getLocalUserTagsStr(context);
                        newList = api.discoverOperations().getAnnoymousUserAllTagDiscovers(tagIds, nextCursor, 0L);
                    }
                } else {
                    if (((BaseActivity)context).isLogin()) {
                        newList = api.discoverOperations().getUserTagDiscovers(userTag.getTagId(), nextCursor, 0L);
                    } else {
                        newList = api.discoverOperations().getAnnoymousUserTagDiscovers(userTag.getTagId(), nextCursor, 0L);
                    }
                }
            } catch (Exception e) {
                Lg.e(e);
            }
            if (newList!=null && newList.getList().size() > 0) {
                // nextCursor moves only on a non-empty page, so an empty or failed fetch leaves it
                // as it was. For example, if the first page gave 120, the request uses 120, and a
                // reply carrying 95 makes the next request use 95.
                nextCursor = newList.getList().getNextCursor();
                pageList = newList.getList();
                for (int i = 0; i < pageList.size(); i++) {
                    pendingData.add(pageList.get(i));
                }
                if(pageList.size() > 0) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    @Override
    protected void appendCachedData() {
        if (pendingData.size() > 0) {
            DiscoverListAdapter adapter = (DiscoverListAdapter) getWrappedAdapter();
            for (int i = 0; i < pendingData.size(); i++) {
                adapter.add(pendingData.get(i));
            }
            // Clearing the buffer stops a repeated call from appending the same items again.
            pendingData.clear();
        }
    }

    public CursoredList<Discover> getData() {
        // The list includes both appended and inserted items, not only the first page.
        DiscoverListAdapter adapter = (DiscoverListAdapter) getWrappedAdapter();
        return adapter.getDiscoverList();
    }

    public void insertCacheData(DiscoverList discoverList) {
        // Only previousCursor changes here; nextCursor still points past the bottom of the list.
        previousCursor = discoverList.getList().getPreviousCursor();
        DiscoverListAdapter adapter = (DiscoverListAdapter) getWrappedAdapter();
        // Putting item i at index i keeps the new items in their own order above the old ones: A
        // and B inserted over X give A, B, X.
        for (int i = 0; i < discoverList.getList().size(); i++) {
            adapter.insert(i,discoverList.getList().get(i));
        }
        adapter.notifyDataSetChanged();
    }
}
