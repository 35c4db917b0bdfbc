/*
 * Backs a list of RSS entries, casting each CommonVo in the shared list to RssFeed. Every getView
 * inflates a new row and ignores the offered recycled view. It then fills in the title, a
 * full-style publication date and the description. A thumbnail is loaded only when its path is
 * non-empty and does not start with "http:"; that path is appended to MbrowserApi.ht. The load
 * listener hides the image container on failure and shows it on success.
 */
package cn.jalmetia.mbrowser.model.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.core.api.MbrowserApi;
import cn.jalmetia.mbrowser.core.api.model.CommonVo;
import cn.jalmetia.mbrowser.core.api.model.RssFeed;

import com.nostra13.universalimageloader.core.DecodingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoadingListener;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RssFeedListAdapter extends BaseAdapter {

    private Context ctx;
    private ArrayList<CommonVo> feedList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;


    public RssFeedListAdapter(Context ctx, ArrayList<CommonVo> rssList) {
        this.ctx = ctx;
        this.feedList = rssList;
        this.imageLoader = ImageLoader.getInstance();
        // No stub or empty-URL image is set, so the image view stays blank until loading
        // completes.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .decodingType(DecodingType.MEMORY_SAVING)
                .build();
    }


    /**
     * Returns the live list, not a copy, so changes made through it change what the adapter shows.
     */
    public ArrayList<CommonVo> getFeedList() {
        return feedList;
    }

    /**
     * Appends without notifying observers; the caller has to trigger the redraw.
     */
    public void add(RssFeed feed) {
        feedList.add(feed);
    }

    @Override
	public int getCount() {
		return feedList.size();
	}

    @Override
	public RssFeed getItem(int i) {
		return (RssFeed) feedList.get(i);
	}

    @Override
	public long getItemId(int i) {
		return getItem(i).getId();
	}

    @Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		RssFeed feed = (RssFeed) feedList.get(i);
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View currentRow = inflater.inflate(R.layout.rss_item, null);

		TextView tv = (TextView) currentRow.findViewById(R.id.title);
		TextView pubTv = (TextView) currentRow.findViewById(R.id.pubtime);
		TextView contentTv = (TextView) currentRow.findViewById(R.id.content);
		ImageView imgView = (ImageView) currentRow.findViewById(R.id.webImageView);
        final LinearLayout linearLayout1 = (LinearLayout) currentRow
                .findViewById(R.id.linearLayout1);
		String title = feed.getTitle();
		tv.setText(title);
		// The value is passed to Date(long), so it is read as milliseconds since the epoch; the
		// FULL style formats it as a long, locale-dependent date with no time of day.
		Date d = new Date(feed.getPubDate());
		String s = DateFormat.getDateInstance(DateFormat.FULL).format(d);

		pubTv.setText(s);
		contentTv.setText(feed.getDescription());

        // An empty thumbnail, or one starting with "http:", is skipped entirely, and in that case
        // linearLayout1 keeps the visibility set in the layout.
        if(!TextUtils.isEmpty(feed.getThumbnail()) && !feed.getThumbnail().startsWith("http:")) {

            imageLoader.displayImage(MbrowserApi.ht + feed.getThumbnail(), imgView, options ,new ImageLoadingListener() {

                @Override
                public void onLoadingStarted() {

                }

                @Override
                public void onLoadingFailed() {
                    // Hiding the container collapses the space the image would take; linearLayout1
                    // is final so that this anonymous listener can capture it.
                    linearLayout1.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete() {
                    linearLayout1.setVisibility(View.VISIBLE);
                }
            });
        }
        return currentRow;
    }

}
