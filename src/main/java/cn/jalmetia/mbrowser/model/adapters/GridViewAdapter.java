/*
 * Feeds a grid of popup menu items, drawing each PopItemBean with its normal or gray picture
 * depending on whether it is enabled. Disabled items also get black text instead of white.
 * isEnabled reports the same flag, so the grid treats those cells as not clickable. getItem
 * returns null and getItemId returns the position, so callers index alist directly.
 */
package cn.jalmetia.mbrowser.model.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.model.entity.PopItemBean;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {

    private ArrayList<PopItemBean> alist;

    /**
     * Resolved once in the constructor, so getView needs no Context of its own.
     */
    private LayoutInflater inflater;

    public GridViewAdapter(Context context, ArrayList<PopItemBean> alist) {
        this.alist = alist;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return alist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewCache holder;
        // Child views are looked up once per inflated cell and cached in a ViewCache stored as the
        // view's tag.
        if (convertView == null) {
            holder = new ViewCache();
            convertView = inflater.inflate(R.layout.pop_gridview_item, null);
            holder.content = (TextView) convertView
                    .findViewById(R.id.text_item);
            holder.Image = (ImageView) convertView
                    .findViewById(R.id.image_item);
            convertView.setTag(holder);
        } else {

            holder = (ViewCache) convertView.getTag();
        }
        PopItemBean popBean = alist.get(position);
        // Each branch sets both the background and the text colour, so a cell recycled from an
        // enabled item does not keep its white text when it shows a disabled one.
        if (popBean.isEnable()) {
            holder.Image.setBackgroundResource(popBean.getPic());
            holder.content.setTextColor(Color.rgb(255, 255, 255));
        } else {
            holder.Image.setBackgroundResource(popBean.getGray_pic());
            holder.content.setTextColor(Color.rgb(0, 0, 0));
        }
        holder.content.setText(popBean.getName());
        return convertView;
    }

    // 第position项是否可用
    @Override
    public boolean isEnabled(int position) {
        // Reads the same isEnable flag that getView uses for drawing, so a cell's look and its
        // clickability stay in step.
        return alist.get(position).isEnable();
    }

    class ViewCache {

        TextView content;
        ImageView Image;
    }
}
