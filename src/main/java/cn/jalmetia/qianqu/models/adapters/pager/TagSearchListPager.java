/*
 * Loads tag search results for a key one page at a time, using a cursor. The three-argument
 * constructor fills a TagSearchListAdapter with the first result page, records its next cursor and
 * stores the key. cacheInBackground asks the user operations for the next page of matches for that
 * key, advances the cursor and stages the rows. appendCachedData adds the staged rows to the
 * adapter and clears them.
 */
package cn.jalmetia.qianqu.models.adapters.pager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.json.mixins.CursoredList;
import cn.jalmetia.qianqu.api.json.mixins.TagSearchList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.TagSearch;
import cn.jalmetia.qianqu.models.adapters.TagSearchListAdapter;
import cn.jalmetia.qianqu.utils.Lg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagSearchListPager extends EndlessAdapter implements Serializable {

    /**
     * Next page cursor. Zero or below means no more results.
     */
    private long nextCursor;
    /**
     * Staging list filled by the fetch and emptied by the append.
     */
    private List<TagSearch> pendingData = new ArrayList<TagSearch>();
    private QianquApi api;
    private Context context;
    private ArrayList<TagSearch> pageList;
    private CursoredList<TagSearch> discoverList;
    private Bundle bundle;
    private HashMap<String, String> params;
    /**
     * Search text passed with every page request. It is set by the three-argument constructor.
     */
    private String key;

    public TagSearchListPager(Context ctx, ListAdapter wrapped) {
        super(ctx, wrapped, R.layout.pending);
        this.context = ctx;
        api = ((QianquApplication) ctx.getApplicationContext()).getApi();
    }

    public TagSearchListPager(Context ctx, TagSearchList discoverList) {
        // This constructor builds the TagSearchListAdapter that appendCachedData casts to.
        super(ctx, new TagSearchListAdapter(ctx, discoverList.getList()), R.layout.pending);
        this.context = ctx;
        this.discoverList = discoverList.getList();
        this.nextCursor = discoverList.getList().getNextCursor();
        api = ((QianquApplication) ctx.getApplicationContext()).getApi();
    }

    public TagSearchListPager(ListAdapter wrapped) {
        super(wrapped);
    }

    public TagSearchListPager(Context ctx, TagSearchList discoverList, String key) {
        // Delegates first so that the adapter, cursor and API are set before the key is stored.
        this(ctx, discoverList);
        this.key = key;
    }

    @Override
    protected boolean onException(View pendingView, Exception e) {
        return false;
    }

    @Override
    protected boolean cacheInBackground() {
        // Cleared so that only this page's rows are staged.
        pendingData.clear();
        boolean data = false;
        if (nextCursor > 0) {
            TagSearchList newList = null;
            try {
                newList = api.userOperations().getTagListByKey(key, Long.valueOf(nextCursor));
            } catch (Exception e) {
                // A failed search request is logged, and the method returns false.
                Lg.e(e);
            }
            // Example: five matches with next cursor 0 are staged and true is returned. The next
            // call stops because the cursor is no longer above zero.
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
            // The cast requires a TagSearchListAdapter as the wrapped adapter.
            TagSearchListAdapter adapter = (TagSearchListAdapter) getWrappedAdapter();
            for (int i = 0; i < pendingData.size(); i++) {
                adapter.add(pendingData.get(i));
            }
            // Cleared so that no result is added twice.
            pendingData.clear();
        }

    }

}
