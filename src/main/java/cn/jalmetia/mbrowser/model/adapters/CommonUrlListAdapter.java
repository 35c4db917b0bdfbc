/*
 * Backs a list view of named URLs, reading CommonVo entries from a caller-owned list and casting
 * each one to CommonUrl. getView inflates a row only when no recycled view is offered, caches the
 * title and URL text views in a ViewHolder stored as the view's tag, and rebinds both texts on
 * every call. add appends to the same list the caller passed in, so the caller and the adapter see
 * the same entries.
 */
package cn.jalmetia.mbrowser.model.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.core.api.MbrowserApi;
import cn.jalmetia.mbrowser.core.api.model.CommonUrl;
import cn.jalmetia.mbrowser.core.api.model.CommonVo;
import cn.jalmetia.mbrowser.core.exceptions.NetworkException;

import java.util.ArrayList;

public class CommonUrlListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Every element must be a CommonUrl; any other CommonVo makes getItem and getView throw
     * ClassCastException.
     */
    private ArrayList<CommonVo> urlList;

    public CommonUrlListAdapter(Context ctx, ArrayList<CommonVo> entries) {
        this.context = ctx;
        this.urlList = entries;
    }

    /**
     * 返回adapter list中的元素数
     */
    @Override
    public int getCount() {
        return urlList.size();
    }

    /**
     * 返回给定索引在list中位置的元素。
     */
    @Override
    public CommonUrl getItem(int position) {
        return (CommonUrl) urlList.get(position);
    }

    /**
     * 给定索引的元素的ID
     */
    @Override
    public long getItemId(int position) {
        // Uses the entry's own id rather than its position in the list.
        return this.getItem(position).getId();
    }

    /**
     * 返回调用此Adapter时，显示在listView中相应索引的View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 得到当前选中的Url
        final CommonUrl commUrl = (CommonUrl) urlList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // 没引用替换项的View加载新的View指定位置
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.common_url_item, null);

            holder = new ViewHolder();
            // Url名称
            holder.name = (TextView) convertView
                    .findViewById(R.id.CommonUrlItem_Title);
            // Url地址
            holder.url = (TextView) convertView
                    .findViewById(R.id.CommonUrlItem_Url);
            // Storing the holder in the tag is what lets the else branch recover the child views
            // when the list recycles this row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every call, so a recycled row never keeps the previous entry's
        // name or URL.
        holder.name.setText(commUrl.getName());
        holder.url.setText(commUrl.getUrl());
        return convertView;
    }

    static class ViewHolder {

        private TextView name;
        private TextView url;
    }

    // 添加adapter的数据
    public void add(CommonUrl commonUrl) {
        // Does not call notifyDataSetChanged; the caller has to, so the list redraws with the new
        // entry.
        urlList.add(commonUrl);
    }

    /**
     * Background task that sends a download count for the integer id in its first parameter
     * through MbrowserApi; a NetworkException ends it with no result.
     */
    class RequestHttpconnTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            int code = params[0];

            try {
                MbrowserApi.getClient(context).excuteDownCount(code);
            } catch (NetworkException e) {
            }
            return null;
        }

    }
}
