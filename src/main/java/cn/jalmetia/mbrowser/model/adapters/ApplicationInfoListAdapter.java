/*
 * Backs a list view of downloadable applications kept in a caller-owned list of CommonVo entries,
 * each cast to ApplicationInfo when read. getView binds icon, name, size and description into a
 * recycled row, loading the icon asynchronously through the shared image loader. Tapping a row's
 * download button hands the app's URL to the hosting ApplicationInfoListActivity, then starts a
 * background task that reports the app id through MbrowserApi. add changes the caller's list in
 * place without notifying observers, so the caller must call notifyDataSetChanged for the view to
 * refresh.
 */
package cn.jalmetia.mbrowser.model.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.core.api.MbrowserApi;
import cn.jalmetia.mbrowser.core.api.model.ApplicationInfo;
import cn.jalmetia.mbrowser.core.api.model.CommonVo;
import cn.jalmetia.mbrowser.core.exceptions.NetworkException;
import cn.jalmetia.mbrowser.ui.activities.browser.ApplicationInfoListActivity;

import com.nostra13.universalimageloader.core.DecodingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ApplicationInfoListAdapter extends BaseAdapter {

	private final static String TAG = "ApplicationInfoListAdapter";
	private Context context;
	/**
	 * Held by reference from the caller. getItem and getView cast elements without checking, so
	 * any CommonVo that is not an ApplicationInfo throws ClassCastException.
	 */
	private ArrayList<CommonVo> appList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;


	public ApplicationInfoListAdapter(Context ctx,
			ArrayList<CommonVo> entries) {
		this.context = ctx;
		this.appList = entries;

        imageLoader = ImageLoader.getInstance();
        // Built once and reused for every row: the stub drawable shows while loading and for an
        // empty URL, images are cached in memory and on disk, and decoding uses the memory-saving
        // mode.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.nav_default)
                .showImageForEmptyUrl(R.drawable.nav_default)
                .cacheInMemory()
                .cacheOnDisc()
                .decodingType(DecodingType.MEMORY_SAVING)
                .build();
	}

	@Override
	public int getCount() {
		return appList.size();
	}

	@Override
	public ApplicationInfo getItem(int position) {
		return (ApplicationInfo) appList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the application's own id, not the position.
		return this.getItem(position).getId();
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ApplicationInfo appInfo = (ApplicationInfo) appList
                .get(position);
        ViewHolder holder;
        // Child views are looked up only when a fresh row is inflated; recycled rows recover them
        // from the ViewHolder stored in the tag, avoiding repeated findViewById calls.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.app_list_item, null);

            holder = new ViewHolder();
            holder.productImg = (ImageView) convertView
                    .findViewById(R.id.app_icon);
            holder.appName = (TextView) convertView
                    .findViewById(R.id.app_name);
            holder.appSize = (TextView) convertView
                    .findViewById(R.id.app_size);
            holder.appDes = (TextView) convertView
                    .findViewById(R.id.app_des);
            holder.downLoadBtn = (ImageView) convertView
                    .findViewById(R.id.app_download);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 获得图片
        if (!TextUtils.isEmpty(appInfo.getPic())) {

            // The picture path is concatenated after MbrowserApi.ht to form the address passed to
            // the loader.
            imageLoader.displayImage(MbrowserApi.ht +appInfo.getPic(), holder.productImg, options);

        }
        String appInfoName= appInfo.getName();

        holder.appName.setText(appInfoName);
        holder.appSize.setText(appInfo.getSize());
        holder.appDes.setText(appInfo.getIntro());
        // A TextView scrolls a marquee only while selected, so this keeps the description moving
        // if its layout uses marquee ellipsizing.
        holder.appDes.setSelected(true);

        // A new listener is set on every bind so that the captured appInfo matches the row's
        // current position, even when the view is recycled from another position.
        holder.downLoadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 开始下载并统计下载次数
                ApplicationInfoListActivity
                        .class.cast(context).doDownloadStart(
                        appInfo.getUrl());

                // The count report runs off the UI thread after the download has been started; the
                // int id is autoboxed into the Integer varargs.
                new RequestHttpconnTask().execute(appInfo.getId());

            }
        });
        return convertView;
    }

    static class ViewHolder {

		private TextView appName;
		private TextView appSize;
		private TextView appDes;
		private ImageView productImg;
		private ImageView downLoadBtn;
	}

    /**
     * Reports one download for the id in the first parameter; a NetworkException ends the task
     * with no result, so nothing reaches the UI either way.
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


	/**
	 * Appends to the shared list without calling notifyDataSetChanged, so the caller must do that
	 * for the list to redraw.
	 */
	public void add(ApplicationInfo appInfo) {
		appList.add(appInfo);
	}


}
