/*
 * Loads messages into a list one page at a time, using a cursor. The constructors fill the wrapped
 * MessageListAdapter with a first MessageList and record that list's next cursor.
 * cacheInBackground fetches the page at that cursor through the API's discover operations, moves
 * the cursor forward and stages the rows in pendingData. appendCachedData then moves the staged
 * rows into the wrapped adapter and empties the stage. Both overrides share pendingData and
 * nextCursor, so each fetch should be followed by an append before the next fetch, because a fetch
 * clears whatever is still staged.
 */
package cn.jalmetia.qianqu.models.adapters.pager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.json.mixins.CursoredList;
import cn.jalmetia.qianqu.api.json.mixins.MessageList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Message;
import cn.jalmetia.qianqu.models.UserTag;
import cn.jalmetia.qianqu.models.adapters.MessageListAdapter;
import cn.jalmetia.qianqu.utils.Lg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageListPager extends EndlessAdapter implements Serializable {

    /**
     * Cursor of the next page to request. A value of zero or below means there is no further page,
     * so cacheInBackground returns false without a request.
     */
    private long nextCursor;
    /**
     * Rows fetched by cacheInBackground that have not yet been added to the wrapped adapter.
     */
    private List<Message> pendingData = new ArrayList<Message>();
    private QianquApi api;
    private Context context;
    private ArrayList<Message> pageList;
    private CursoredList<Message> discoverList;
    private Bundle bundle;
    private HashMap<String, String> params;
    private UserTag userTag;

    public MessageListPager(Context ctx, ListAdapter wrapped, MessageList discoverList) {
        super(ctx, wrapped, R.layout.pending);
        this.context = ctx;
        this.discoverList = discoverList.getList();
        this.nextCursor = discoverList.getList().getNextCursor();
        // The API client comes from the application object, so the context's application must be a
        // QianquApplication or this cast throws.
        api = ((QianquApplication) ctx.getApplicationContext()).getApi();
    }

    public MessageListPager(Context ctx, MessageList discoverList) {
        // This constructor builds the MessageListAdapter itself, which is what the cast in
        // appendCachedData expects.
        super(ctx, new MessageListAdapter(ctx, discoverList.getList()), R.layout.pending);
        this.context = ctx;
        this.discoverList = discoverList.getList();
        this.nextCursor = discoverList.getList().getNextCursor();
        api = ((QianquApplication) ctx.getApplicationContext()).getApi();
    }

    public MessageListPager(ListAdapter wrapped) {
        super(wrapped);
    }

    public MessageListPager(Context ctx, MessageList discoverList, UserTag userTag) {
        // Delegates so that the adapter, cursor and API are set up before the tag is stored.
        this(ctx, discoverList);
        this.userTag = userTag;
    }

    @Override
    protected boolean onException(View pendingView, Exception e) {
        return false;
    }

    @Override
    protected boolean cacheInBackground() {
        // Cleared first, so a fetch never hands leftovers from an earlier page to
        // appendCachedData.
        pendingData.clear();
        boolean data = false;
        if (nextCursor > 0) {
            MessageList newList = null;
            try {
                newList = api.discoverOperations().getMsg(Long.valueOf(nextCursor));
            } catch (Exception e) {
                Lg.e(e);
            }
            // An empty page is treated like a failure: the cursor is not advanced and false is
            // returned.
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
            // The cast requires the wrapped adapter to be a MessageListAdapter.
            MessageListAdapter adapter = (MessageListAdapter) getWrappedAdapter();
            for (int i = 0; i < pendingData.size(); i++) {
                adapter.add(pendingData.get(i));
            }
            // Emptied so that a later call does not add the same page twice.
            pendingData.clear();
        }

    }

}
