/*
 * Loads discover entries for one channel one page at a time, using a cursor. The channel id taken
 * from a ChannelItem decides whether cacheInBackground asks for recommended, hot or per-channel
 * entries. Before each request, cacheInBackground checks the network and also refuses to request
 * the same cursor twice in a row. It stages the rows in pendingData, and appendCachedData copies
 * them into the wrapped DiscoverListAdapter. getData, getNextCursor and getPreviousCursor let
 * callers read the current rows and paging state.
 */
package cn.jalmetia.qianqu.models.adapters.pager;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Toast;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.json.mixins.CursoredList;
import cn.jalmetia.qianqu.api.json.mixins.DiscoverList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.ChannelItem;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.models.adapters.DiscoverListAdapter;
import cn.jalmetia.qianqu.utils.Lg;
import cn.jalmetia.qianqu.utils.NetworkDetectorUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewDiscoverListPager extends EndlessAdapter implements Serializable {

    /**
     * Cursor of the next page. Zero or below means no more pages.
     */
    private long nextCursor;
    /**
     * Cursor of the last page that was fetched successfully, with -1 meaning none yet. It is
     * compared with nextCursor to avoid asking for the same page twice.
     */
    private long previousCursor = -1;
    private List<Discover> pendingData = new ArrayList<Discover>();
    private QianquApi api;
    private Context context;
    private ArrayList<Discover> pageList;
    private int channelId = 0;//0表示推荐频道
    DiscoverListAdapter discoverListAdapter;

    public NewDiscoverListPager(Context ctx, ListAdapter wrapped) {
        super(ctx, wrapped, R.layout.pending_adapter);
        this.context = ctx;


        api = ((QianquApplication) ctx.getApplicationContext()).getApi();
    }

    public NewDiscoverListPager(Context ctx, DiscoverList discoverList, ChannelItem channelItem) {
        // The ChannelItem is passed to the adapter as well as providing the channel id below.
        super(ctx, new DiscoverListAdapter(ctx, discoverList.getList(), channelItem), R.layout.pending_adapter);

        this.context = ctx;
        this.nextCursor = discoverList.getList().getNextCursor();
        this.channelId = channelItem.getId();

        // If the API cannot be obtained, the error is logged and api stays null.
        try {
            api = ((QianquApplication) ctx.getApplicationContext()).getApi();
        } catch (Exception e) {
            Lg.e(e);
        }
    }

    public NewDiscoverListPager(ListAdapter wrapped) {
        super(wrapped);
    }

    public long getNextCursor() {
        return nextCursor;
    }

    public long getPreviousCursor() {
        return previousCursor;
    }

    public CursoredList<Discover> getData() {
        // The cast requires the wrapped adapter to be a DiscoverListAdapter. The list returned is
        // the adapter's own list, not a separate copy made here.
        DiscoverListAdapter discoverListAdapter = (DiscoverListAdapter) getWrappedAdapter();
        return discoverListAdapter.getDiscoverList();
    }


    @Override
    protected boolean onException(View pendingView, Exception e) {
        return false;
    }

    @Override
    protected boolean cacheInBackground() {
        pendingData.clear();
        boolean data = false;
        // With no network, no request is made, a short toast is shown and false is returned.
        if (NetworkDetectorUtils.detect(context)) {

            // Example: a request at cursor 50 that returns next cursor 50 sets both fields to 50.
            // The next call then skips the request and returns false, instead of loading the same
            // page again.
            if (nextCursor > 0 && previousCursor != nextCursor) {
                DiscoverList newList = null;
                try {

                    // Channel 1 uses the hot endpoint, and any other nonzero id uses the
                    // per-channel endpoint with that id.
                    if (channelId == 0) {
                        newList = api.discoverOperations().getRecommendDiscovers(Long.valueOf(nextCursor), false, false);
                    } else if (channelId == 1) {
                        newList = api.discoverOperations().getHotDiscovers(Long.valueOf(nextCursor));
                    } else {
                        newList = api.discoverOperations().getChannelDiscovers(Long.valueOf(nextCursor), false, 1, channelId);
                    }

                } catch (Exception e) {
                    // The exception is logged only. newList stays null, so both cursors are
                    // unchanged and false is returned.
                    Lg.e(e);

                }
                if (newList != null && newList.getList().size() > 0) {
                    // previousCursor is recorded before nextCursor is overwritten, so it holds the
                    // cursor that was just requested.
                    previousCursor = nextCursor;
                    nextCursor = newList.getList().getNextCursor();

                    pageList = newList.getList();
                    for (int i = 0; i < pageList.size(); i++) {
                        pendingData.add(pageList.get(i));
                    }
                    // A non-empty page always yields true.
                    data = true;
                }
            }
        } else {
            Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
        }
        return data;

    }

    @Override
    protected void appendCachedData() {
        if (pendingData != null) {
            if (pendingData.size() > 0) {
                // Rows are added to the wrapped adapter. The stage is not emptied here; the next
                // cacheInBackground clears it before filling it again.
                DiscoverListAdapter adapter = (DiscoverListAdapter) getWrappedAdapter();
                for (int i = 0; i < pendingData.size(); i++) {
                    adapter.add(pendingData.get(i));
                }
            }
        } else {
            // The toast is shown only once a page has been fetched, that is, when previousCursor
            // is no longer -1.
            if (previousCursor != -1) {
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
