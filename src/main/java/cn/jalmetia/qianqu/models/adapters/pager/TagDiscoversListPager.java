/*
 * Loads the discover entries filed under one Tag, one page at a time, using a cursor. The
 * three-argument constructor fills a DiscoverListAdapter with the first page, keeps its next
 * cursor and stores the tag. cacheInBackground then requests the following page by tag id,
 * advances the cursor and stages the rows. appendCachedData copies the staged rows into the
 * adapter and clears them, so fetch and append alternate.
 */
package cn.jalmetia.qianqu.models.adapters.pager;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.json.mixins.CursoredList;
import cn.jalmetia.qianqu.api.json.mixins.DiscoverList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.models.adapters.DiscoverListAdapter;
import cn.jalmetia.qianqu.utils.Lg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagDiscoversListPager extends EndlessAdapter implements Serializable {

    /**
     * Next page cursor. Zero or below stops paging.
     */
    private long nextCursor;
    /**
     * Shared stage between the background fetch and the append.
     */
    private List<Discover> pendingData = new ArrayList<Discover>();
    private QianquApi api;
    private Context context;
    private ArrayList<Discover> pageList;
    private CursoredList<Discover> discoverList;
    private HashMap<String, String> params;
    private Tag tag;

    public TagDiscoversListPager(Context ctx, ListAdapter wrapped) {
        super(ctx, wrapped, R.layout.pending);
        this.context = ctx;
        api = ((QianquApplication) ctx.getApplicationContext()).getApi();
    }

    public TagDiscoversListPager(Context ctx, DiscoverList discoverList) {
        super(ctx, new DiscoverListAdapter(ctx, discoverList.getList()), R.layout.pending);
        this.context = ctx;
        this.discoverList = discoverList.getList();
        this.nextCursor = discoverList.getList().getNextCursor();
        // The context's application must be a QianquApplication for this cast to succeed.
        api = ((QianquApplication) ctx.getApplicationContext()).getApi();
    }

    public TagDiscoversListPager(ListAdapter wrapped) {
        super(wrapped);
    }

    public TagDiscoversListPager(Context ctx, DiscoverList discoverList, Tag tag) {
        // Delegates first; the tag stored afterwards is read by cacheInBackground for every page.
        this(ctx, discoverList);
        this.tag = tag;
    }

    @Override
    protected boolean onException(View pendingView, Exception e) {
        return false;
    }

    @Override
    protected boolean cacheInBackground() {
        // Reset so that each fetch stages only its own page.
        pendingData.clear();
        boolean data = false;
        if (nextCursor > 0) {
            DiscoverList newList = null;
            try {
                newList = api.discoverOperations().getUserTagDiscovers(tag.getTagId(), nextCursor, 0L);

            } catch (Exception e) {
                // Failures are logged only; newList stays null and false is returned.
                Lg.e(e);
            }
            // Example: ten rows with next cursor 0 are staged and true is returned. The following
            // call then finds the cursor at 0 and stops.
            if (newList != null && newList.getList().size() > 0) {
                nextCursor = newList.getList().getNextCursor();
                pageList = newList.getList();
                for (int i = 0; i < pageList.size(); i++) {
                    pendingData.add(pageList.get(i));
                }
                data = (pageList.size() > 0) ? true : false;
            }
        }
        return data;
    }

    @Override
    protected void appendCachedData() {
        if (pendingData.size() > 0) {
            // The cast requires the wrapped adapter to be a DiscoverListAdapter.
            DiscoverListAdapter adapter = (DiscoverListAdapter) getWrappedAdapter();
            for (int i = 0; i < pendingData.size(); i++) {
                adapter.add(pendingData.get(i));
            }
            // Cleared so that the same rows are not added twice.
            pendingData.clear();
        }

    }
}
