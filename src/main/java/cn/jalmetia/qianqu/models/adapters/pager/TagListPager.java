/*
 * Loads one user's tags into a list one page at a time, using a cursor. The constructors that take
 * a TagList record its next cursor, either around a given adapter or around a new TagListAdapter.
 * cacheInBackground asks the tag operations for the user's next page, advances the cursor and
 * stages the rows. appendCachedData moves the staged rows into the wrapped TagListAdapter and
 * clears them.
 */
package cn.jalmetia.qianqu.models.adapters.pager;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.json.mixins.CursoredList;
import cn.jalmetia.qianqu.api.json.mixins.TagList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.adapters.TagListAdapter;
import cn.jalmetia.qianqu.utils.Lg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagListPager extends EndlessAdapter implements Serializable {

    /**
     * Cursor of the next page. Zero or below ends paging without a request.
     */
    private long nextCursor;
    /**
     * Rows fetched but not yet added to the adapter.
     */
    private List<Tag> pendingData = new ArrayList<Tag>();
    private QianquApi api;
    private Context context;
    private ArrayList<Tag> pageList;
    private CursoredList<Tag> tagList;
    private HashMap<String, String> params;
    /**
     * Whose tags are paged. cacheInBackground reads its id, and only the four-argument constructor
     * sets it.
     */
    private User user;

    public TagListPager(Context ctx, ListAdapter wrapped) {
        super(ctx, wrapped, R.layout.pending);
        this.context = ctx;
        api = ((QianquApplication) ctx.getApplicationContext()).getApi();
    }

    public TagListPager(Context ctx, ListAdapter wrapped, TagList tagList,User user) {
        // The given adapter is used as it is. appendCachedData later casts it to TagListAdapter.
        super(ctx, wrapped, R.layout.pending);
        this.context = ctx;
        this.tagList = tagList.getList();
        this.nextCursor = tagList.getList().getNextCursor();
        this.user = user;
        api = ((QianquApplication) ctx.getApplicationContext()).getApi();
    }

    public TagListPager(Context ctx, TagList tagList) {
        // This constructor does not take a user, unlike the four-argument one.
        super(ctx, new TagListAdapter(ctx, tagList.getList()), R.layout.pending);
        this.context = ctx;
        this.tagList = tagList.getList();
        this.nextCursor = tagList.getList().getNextCursor();
        api = ((QianquApplication) ctx.getApplicationContext()).getApi();
    }

    public TagListPager(ListAdapter wrapped) {
        super(wrapped);
    }

    @Override
    protected boolean onException(View pendingView, Exception e) {
        return false;
    }

    @Override
    protected boolean cacheInBackground() {
        // Cleared so that earlier rows are never appended again.
        pendingData.clear();
        boolean data = false;
        if (nextCursor > 0) {
            TagList newList = null;
            try {
                 newList = api.tagOperations().getUserTags(user.getId(), nextCursor);
            } catch (Exception e) {
                // Errors are only logged, and the fetch ends with false.
                Lg.e(e);
            }
            // An empty page leaves nextCursor unchanged and returns false.
            if (newList != null && newList.getList().size() > 0) {
                // The cursor is advanced before the rows are staged, so the next call asks for the
                // page after this one.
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
            // The cast requires a TagListAdapter as the wrapped adapter.
            TagListAdapter adapter = (TagListAdapter) getWrappedAdapter();
            for (int i = 0; i < pendingData.size(); i++) {
                adapter.add(pendingData.get(i));
            }
            // Emptied once the rows are in the adapter.
            pendingData.clear();
        }

    }

}
