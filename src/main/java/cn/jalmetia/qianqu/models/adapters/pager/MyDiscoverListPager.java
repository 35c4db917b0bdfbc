/*
 * Loads a user's discover entries into a list one page at a time, using a cursor. The constructors
 * fill a DiscoverListAdapter with the first DiscoverList and keep its next cursor. The type chosen
 * in the three-argument constructor decides which request cacheInBackground makes. That method
 * stages the fetched rows in pendingData and advances nextCursor. appendCachedData then copies the
 * rows into the wrapped adapter and clears the stage, so fetch and append have to alternate.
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
import cn.jalmetia.qianqu.models.adapters.DiscoverListAdapter;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyDiscoverListPager extends EndlessAdapter implements Serializable {

    /**
     * Next page to request. Zero or below stops paging without a network call.
     */
    private long nextCursor;
    /**
     * Staging list shared by the two overrides. It is filled by cacheInBackground and drained by
     * appendCachedData.
     */
    private List<Discover> pendingData = new ArrayList<Discover>();
    private QianquApi api;
    private Context context;
    private ArrayList<Discover> pageList;
    private CursoredList<Discover> discoverList;
    private Bundle bundle;
    private HashMap<String, String> params;
    /**
     * Selects the endpoint in cacheInBackground. It is set only by the three-argument constructor.
     */
    private Constants.DiscoverType type;

    public MyDiscoverListPager(Context ctx, ListAdapter wrapped) {
        super(ctx, wrapped, R.layout.pending);
        this.context = ctx;
        api = ((QianquApplication) ctx.getApplicationContext()).getApi();
    }

    public MyDiscoverListPager(Context ctx, DiscoverList discoverList) {
        super(ctx, new DiscoverListAdapter(ctx, discoverList.getList()), R.layout.pending);
        this.context = ctx;
        this.discoverList = discoverList.getList();
        this.nextCursor = discoverList.getList().getNextCursor();
        // With a null context, api stays null; the adapter is still built from the given list.
        if (ctx != null) {
            api = ((QianquApplication) ctx.getApplicationContext()).getApi();
        }
    }

    public MyDiscoverListPager(ListAdapter wrapped) {
        super(wrapped);
    }

    public MyDiscoverListPager(Context context, DiscoverList discoverList, Constants.DiscoverType type) {
        // Delegates first so that the adapter, cursor and API exist before the type is stored.
        this(context, discoverList);
        this.type = type;
    }

    @Override
    protected boolean onException(View pendingView, Exception e) {
        return false;
    }

    @Override
    protected boolean cacheInBackground() {
        // The stage is reset so that only this fetch's rows reach appendCachedData.
        pendingData.clear();
        boolean data = false;
        if (nextCursor > 0) {
            DiscoverList newList = null;
            try {
                // Only USER_RECOMMAND issues a request. Every other type leaves newList null, so
                // the method returns false and the list stops growing.
                switch (type) {
                    case USER_RECOMMAND:
                        newList = api.discoverOperations().getUserDiscovers(nextCursor);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Errors are logged and swallowed, which ends this fetch with false.
                Lg.e(e);
            }
            // Example: a page of 20 rows with next cursor 40 sets nextCursor to 40, stages the 20
            // rows and returns true.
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
            // The cast relies on the wrapped adapter being a DiscoverListAdapter, which the
            // two-argument list constructor guarantees.
            DiscoverListAdapter adapter = (DiscoverListAdapter) getWrappedAdapter();
            for (int i = 0; i < pendingData.size(); i++) {
                adapter.add(pendingData.get(i));
            }
            // Cleared so that the same rows are not appended again.
            pendingData.clear();
        }

    }
}
