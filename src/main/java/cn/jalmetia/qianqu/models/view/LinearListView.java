/*
 * Vertical LinearLayout that takes every row from a ListAdapter at once and sends row clicks to a
 * listener.
 */
package cn.jalmetia.qianqu.models.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 不滚动的列表：把适配器的每一行竖直排在LinearLayout里，可放进ScrollView
 */
public class LinearListView extends LinearLayout {

    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(LinearListView parent, View view, int position, long id);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Builds all rows immediately, with no recycling and no registered observer, so later adapter
     * changes appear only after setAdapter is called again.
     */
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local, so each click handler reports its own row.
            final int position = i;
            View child = adapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set after setAdapter but
                    // must be set before any row is clicked.
                    mOnItemClickListener.onItemClick(LinearListView.this, v, position, mAdapter.getItemId(position));
                }
            });
            addView(child);
        }
    }
}
