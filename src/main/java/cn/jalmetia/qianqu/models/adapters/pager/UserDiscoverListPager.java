/*
 * Pages one user's discover entries by cursor for an endless list view. cacheInBackground fetches
 * the page at nextCursor for the user given to the three-argument constructor, buffers its items
 * in pendingData and advances the cursor. appendCachedData then adds the buffer to the wrapped
 * DiscoverListAdapter and empties it. Fetching stops when the cursor is zero or below or a page is
 * empty.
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
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.adapters.DiscoverListAdapter;
import cn.jalmetia.qianqu.utils.Lg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserDiscoverListPager extends EndlessAdapter implements Serializable {
    private QianquApi api;
    /**
     * Set only from the initial DiscoverList; constructors without one leave it at 0, so they
     * never fetch.
     */
    private long nextCursor;
    private ArrayList<Discover> pageList;
    private List<Discover> pendingData = new ArrayList<Discover>();
    private Context context;
    private CursoredList<Discover> discoverList;
    private HashMap<String, String> params;
    private Bundle bundle;
    private User user;


    public UserDiscoverListPager(Context context, ListAdapter wrapped) {
        super(context, wrapped, R.layout.pending);
        this.context = context;
        this.api = ((QianquApplication) context.getApplicationContext()).getApi();
    }

    public UserDiscoverListPager(Context context, DiscoverList discoverList) {
        super(context, new DiscoverListAdapter(context, discoverList.getList()), R.layout.pending);
        this.context = context;
        this.discoverList = discoverList.getList();
        this.nextCursor = discoverList.getList().getNextCursor();
        this.api = ((QianquApplication) context.getApplicationContext()).getApi();
    }

    public UserDiscoverListPager(ListAdapter wrapped) {
        super(wrapped);
    }

    public UserDiscoverListPager(Context context, DiscoverList discoverList, User user) {
        this(context, discoverList);
        this.user = user;
    }

    @Override
    protected boolean cacheInBackground() {
        boolean more = false;
        pendingData.clear();
        if (nextCursor > 0) {

            DiscoverList discoverList = null;

            try {
                // Uses the user from the three-argument constructor; any failure here, including a
                // missing user, is caught below and leaves discoverList null.
                discoverList = api.discoverOperations().getUserDiscovers(user.getId(), nextCursor);
            } catch (Exception e) {
                // The error is only logged, so the method returns false with an empty buffer.
                Lg.e(e);
            }

            if (discoverList != null && discoverList.getList().size() > 0) {
                nextCursor = discoverList.getList().getNextCursor();
                pageList = discoverList.getList();
                for (int i = 0; i < pageList.size(); i++) {
                    pendingData.add(pageList.get(i));
                }
                // The guard above already requires a non-empty page; for example a page of 15
                // items with next cursor 30 queues 15 items, sets nextCursor to 30 and returns
                // true.
                more = pageList.size() > 0 ? true : false;
            }
        }
        return more;
    }

    @Override
    protected void appendCachedData() {
        if (pendingData.size() > 0) {
            // The cast matches the DiscoverListAdapter that the DiscoverList constructors build.
            DiscoverListAdapter adapter = (DiscoverListAdapter) getWrappedAdapter();
            for (int i = 0; i < pendingData.size(); i++) {
                adapter.add(pendingData.get(i));
            }
            pendingData.clear();
        }
    }

    @Override
    protected boolean onException(View pendingView, Exception e) {
        return false;

    }

}
