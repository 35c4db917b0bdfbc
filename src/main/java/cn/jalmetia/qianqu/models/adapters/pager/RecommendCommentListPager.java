/*
 * Loads the recommended comments for one Discover as a list of TimeLine rows, one page at a time,
 * using a cursor. The four-argument constructor supplies the Discover and a RecommendCommentsType,
 * and cacheInBackground uses them to call either the system or the Weibo recommendation endpoint.
 * Fetched rows are staged in pendingData and copied into the wrapped RecommendCommentListAdapter
 * by appendCachedData. Unlike a quiet end of paging, a failed request is rethrown as a
 * NetworkException.
 */
package cn.jalmetia.qianqu.models.adapters.pager;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.exceptions.NetworkException;
import cn.jalmetia.qianqu.api.json.mixins.TimelineList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.models.TimeLine;
import cn.jalmetia.qianqu.models.adapters.RecommendCommentListAdapter;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendCommentListPager extends EndlessAdapter implements Serializable {

    /**
     * Next page cursor. Values of zero or below end paging with no request.
     */
    private long nextCursor;
    /**
     * Taken from the first list and exposed through getPreviousCursor. Paging does not change it.
     */
    private long previousCursor;
    /**
     * Rows waiting to be appended. Each fetch clears them, and each append drains them.
     */
    private List<TimeLine> pendingData = new ArrayList<TimeLine>();
    private QianquApi api;
    private Context context;
    private ArrayList<TimeLine> pageList;
    private Discover discover;
    private Constants.RecommendCommentsType type;


    public RecommendCommentListPager(Context ctx, ListAdapter wrapped) {
        super(ctx, wrapped, R.layout.pending);
        this.context = ctx;
        api = ((QianquApplication) ctx.getApplicationContext()).getApi();
    }

    public RecommendCommentListPager(Context ctx, TimelineList timelineList) {
        // This constructor builds the RecommendCommentListAdapter that the cast in
        // appendCachedData needs.
        super(ctx, new RecommendCommentListAdapter(ctx, timelineList.getList()), R.layout.pending);
        this.context = ctx;
        this.nextCursor = timelineList.getList().getNextCursor();
        this.previousCursor = timelineList.getList().getPreviousCursor();
        api = ((QianquApplication) ctx.getApplicationContext()).getApi();
    }

    public RecommendCommentListPager(ListAdapter wrapped) {
        super(wrapped);
    }

    public long getPreviousCursor() {
        return previousCursor;
    }

    public RecommendCommentListPager(Context ctx, TimelineList timelineList, Discover discover, Constants.RecommendCommentsType type) {
        // Delegates first so that the adapter, cursors and API are ready. discover and type are
        // both read in cacheInBackground.
        this(ctx, timelineList);
        this.discover = discover;
        this.type = type;
    }

    @Override
    protected boolean onException(View pendingView, Exception e) {
        return false;
    }

    @Override
    protected boolean cacheInBackground() {
        pendingData.clear();
        boolean data = false;
        if (nextCursor > 0) {
            TimelineList newList = null;
            try {
                // Only SYS_RECOMMEND and WEIBO_RECOMMEND issue a request. Any other value leaves
                // newList null and the method returns false.
                switch (type) {

                    case SYS_RECOMMEND:
                        newList = api.discoverOperations().getSysRecommendListComment(discover.getId(), nextCursor);
                        break;
                    case WEIBO_RECOMMEND:
                        newList = api.discoverOperations().getWeiboRecommendListComment(discover.getId(), nextCursor);
                        break;
                }
            } catch (Exception e) {
                Lg.e(e);
                // After logging, the error reaches the caller as a NetworkException instead of
                // ending the fetch with false.
                throw new NetworkException();
            }
            // An empty page leaves the cursor as it is and returns false.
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
            // The cast requires a RecommendCommentListAdapter as the wrapped adapter.
            RecommendCommentListAdapter adapter = (RecommendCommentListAdapter) getWrappedAdapter();
            for (int i = 0; i < pendingData.size(); i++) {
                adapter.add(pendingData.get(i));
            }
            // Emptied so that rows are appended only once.
            pendingData.clear();
        }

    }
}
