/*
 * Pages a timeline list by cursor for an endless list view. cacheInBackground requests the page at
 * nextCursor, copies its items into pendingData and advances the cursor. appendCachedData then
 * moves pendingData into the wrapped TimelineListAdapter, so it only has work after a fetch has
 * filled the buffer. Paging stops once a page comes back empty or the cursor is zero or below.
 */
package cn.jalmetia.qianqu.models.adapters.pager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.exceptions.NetworkException;
import cn.jalmetia.qianqu.api.json.mixins.CursoredList;
import cn.jalmetia.qianqu.api.json.mixins.TimelineList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.TimeLine;
import cn.jalmetia.qianqu.models.UserTag;
import cn.jalmetia.qianqu.models.adapters.TimelineListAdapter;
import cn.jalmetia.qianqu.utils.Lg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimelineListPager extends EndlessAdapter implements Serializable {
    private QianquApi api;
    /**
     * Only values above zero start a request, so the constructors that take no TimelineList leave
     * it at 0 and never load more.
     */
    private long nextCursor;
    /**
     * Taken once from the initial list and never changed by paging.
     */
    private long previousCursor;
    private ArrayList<TimeLine> pageList;
    /**
     * Buffer between fetch and append; it is emptied at the start of every fetch and after every
     * append.
     */
    private List<TimeLine> pendingData = new ArrayList<TimeLine>();
    private Context context;
    private CursoredList<TimeLine> discoverList;
    private HashMap<String, String> params;
    private Bundle bundle;
    private UserTag userTag;


    public TimelineListPager(Context context, ListAdapter wrapped) {
        super(context, wrapped, R.layout.pending);
        this.context = context;
        this.api = ((QianquApplication) context.getApplicationContext()).getApi();
    }

    public TimelineListPager(Context context, TimelineList timeLineList) {
        super(context, new TimelineListAdapter(context, timeLineList.getList()), R.layout.pending);
        this.context = context;
        this.discoverList = timeLineList.getList();
        this.nextCursor = timeLineList.getList().getNextCursor();
        this.previousCursor = timeLineList.getList().getPreviousCursor();
        this.api = ((QianquApplication) context.getApplicationContext()).getApi();
    }

    public TimelineListPager(ListAdapter wrapped) {
        super(wrapped);
    }

    public long getPreviousCursor() {
        return previousCursor;
    }

    public TimelineListPager(Context context, TimelineList timeLineList, UserTag userTag) {
        this(context, timeLineList);
        this.userTag = userTag;
    }

    @Override
    protected boolean cacheInBackground() {
        boolean more = false;
        pendingData.clear();
        // Example: with nextCursor 40 and a returned page of 20 items whose next cursor is 0,
        // pendingData gets 20 items and more is true; the following call skips the request and
        // returns false.
        if (nextCursor > 0) {

            TimelineList discoverList = null;

            try {
                discoverList = api.discoverOperations().getTimelines(nextCursor, 0l);
            } catch (Exception e) {
                Lg.e(e);
                throw new NetworkException();
            }
            // An empty page returns false but keeps the old cursor.
            if (discoverList != null && discoverList.getList().size() > 0) {
                nextCursor = discoverList.getList().getNextCursor();
                pageList = discoverList.getList();
                for (int i = 0; i < pageList.size(); i++) {
                    pendingData.add(pageList.get(i));
                }
                more = pageList.size() > 0 ? true : false;
            }
        }
        return more;
    }

    @Override
    protected void appendCachedData() {
        if (pendingData.size() > 0) {
            // The cast holds for the constructors that build their own TimelineListAdapter.
            TimelineListAdapter adapter = (TimelineListAdapter) getWrappedAdapter();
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
