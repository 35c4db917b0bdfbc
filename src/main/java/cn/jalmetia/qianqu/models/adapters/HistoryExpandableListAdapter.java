/*
 * Sorts browsing-history rows from a cursor into date buckets once, inside the constructor, and
 * serves them to an ExpandableListView. Bucket starts are computed back from local midnight. Only
 * the non-empty buckets, with their names, go into two index-aligned lists, and every later call
 * just indexes into those lists. Because the grouping happens only at construction, changed
 * history needs a new adapter.
 */
package cn.jalmetia.qianqu.models.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.jalmetia.qianqu.models.HistoryItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 历史记录按日期分组：今天、昨天、最近7天、最近一个月、更早，空组不显示
 */
public class HistoryExpandableListAdapter extends BaseExpandableListAdapter {

    private static final String[] GROUP_NAMES = { "今天", "昨天", "最近7天", "最近一个月", "更早" };
    /**
     * One day in milliseconds: 24·60·60·1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Context mContext;
    /**
     * Holds the names of the non-empty buckets only, at the same index as mGroups. Group positions
     * therefore refer to this filtered order, not to GROUP_NAMES.
     */
    private List<String> mGroupNames = new ArrayList<String>();
    private List<List<HistoryItem>> mGroups = new ArrayList<List<HistoryItem>>();

    public HistoryExpandableListAdapter(Context context, Cursor historyCursor, int dateColumnIndex, int faviconSize) {
        mContext = context;

        // Truncates the current time to 00:00:00.000 today in the device's default time zone,
        // which becomes the start of the first bucket.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();
        // Lower bounds of the first four buckets, in descending order. A row older than today
        // minus 30 days passes all four and lands in the fifth bucket, "更早".
        long[] groupStarts = { today, today - DAY, today - 7 * DAY, today - 30 * DAY };

        List<List<HistoryItem>> groups = new ArrayList<List<HistoryItem>>();
        for (int i = 0; i < GROUP_NAMES.length; i++) {
            groups.add(new ArrayList<HistoryItem>());
        }
        // Reads the cursor from its current position to the end and leaves it there unclosed. Rows
        // keep cursor order within each bucket.
        while (historyCursor.moveToNext()) {
            long date = historyCursor.getLong(dateColumnIndex);
            int group = 0;
            // Steps forward while the date is earlier than the current bound. Example: a row
            // stamped two days before today's midnight is earlier than today and yesterday's start
            // but not earlier than today minus 7 days, so it goes to group 2, "最近7天". A date later
            // than midnight today stays in group 0.
            while (group < groupStarts.length && date < groupStarts[group]) {
                group++;
            }
            // The _id, title and url columns are looked up by name again for every row.
            groups.get(group).add(new HistoryItem(
                    historyCursor.getLong(historyCursor.getColumnIndex("_id")),
                    historyCursor.getString(historyCursor.getColumnIndex("title")),
                    historyCursor.getString(historyCursor.getColumnIndex("url"))));
        }
        // Copies only non-empty buckets in their fixed order, so an empty cursor gives zero
        // groups.
        for (int i = 0; i < GROUP_NAMES.length; i++) {
            if (!groups.get(i).isEmpty()) {
                mGroupNames.add(GROUP_NAMES[i]);
                mGroups.add(groups.get(i));
            }
        }
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupNames.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions in the filtered list, so they stay meaningful only within one
        // adapter instance.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the history rows' _id values, which lets hasStableIds report true for
        // children.
        return mGroups.get(groupPosition).get(childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The stock one-line layout's root is itself a TextView, which the cast below relies
            // on, including when a recycled convertView comes back in.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_1,
                    parent, false);
        }
        ((TextView) convertView).setText(mGroupNames.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            // Uses the stock two-line layout, with text1 showing the title and text2 the address.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_2,
                    parent, false);
        }
        HistoryItem item = mGroups.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getUrl());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
