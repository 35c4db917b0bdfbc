/*
 * Shows each DownloadItem's file name in a single-line row.
 */
package cn.jalmetia.qianqu.models.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalmetia.qianqu.models.DownloadItem;

import java.util.List;

/**
 * 下载文件列表，每行显示文件名
 */
public class DownloadApkListAdapter extends BaseAdapter {
    private Context context;
    private List<DownloadItem> items;

    public DownloadApkListAdapter(Context context, List<DownloadItem> items) {
        this.context = context;
        // Keeps the caller's list itself, so changes to that list show only after
        // notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids shift when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is given. The root of simple_list_item_1 is a
            // TextView, which makes the cast below valid.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(items.get(position).getFileName());
        return convertView;
    }
}
