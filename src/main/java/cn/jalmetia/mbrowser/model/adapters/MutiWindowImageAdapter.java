/*
 * Feeds a gallery of window thumbnails, one item per web view in the shared list. Position 0 shows
 * a screenshot of HomeActivity, found through the application's activity manager, and has its
 * close button hidden. Every other position shows that web view's drawing cache and an active
 * close button. The close button calls MainActivity.INSTANCE.removeCurrentTab and then refreshes
 * this adapter. createReflectedImages separately renders each web view into a fixed-size ImageView
 * stored in mImages.
 */
package cn.jalmetia.mbrowser.model.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.jalmetia.mbrowser.MbrowserApplication;
import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.ui.activities.HomeActivity;
import cn.jalmetia.mbrowser.ui.activities.browser.MainActivity;
import cn.jalmetia.mbrowser.ui.components.CustomWebView;
import cn.jalmetia.mbrowser.utils.Capture;

import java.util.List;

public class MutiWindowImageAdapter extends BaseAdapter {

    /** The parent context */
    private Context mContext;

    int mGalleryItemBackground;

    /** Array to store the imageviews */
    private ImageView[] mImages;

    private LayoutInflater layoutInflater;

    /**
     * Holds the screen size in pixels, filled in the constructor; getView sizes each new item to
     * 60% of the width and 50% of the height.
     */
    private DisplayMetrics dm;

    /**
     * Holds the caller's list, not a copy, so changes made to it appear after
     * notifyDataSetChanged.
     */
    public List<CustomWebView> webViewList;

    public MutiWindowImageAdapter(Context context, List<CustomWebView> webViewList) {
        mContext = context;
        this.webViewList = webViewList;
        layoutInflater = LayoutInflater.from(mContext);
        // The context must be an Activity: the cast below throws ClassCastException otherwise, and
        // getView casts it again.
        dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    public boolean createReflectedImages() {
        // Rebuilt on each call at the list's current length; a web view not yet laid out (zero
        // width or height) leaves a null entry.
        mImages = new ImageView[webViewList.size()];
        for (int i = 0; i < webViewList.size(); i++) {
            CustomWebView webview = webViewList.get(i);
            int width = webview.getWidth();
            int height = webview.getHeight();
            if (width > 0 && height > 0) {
                // RGB_565 takes 2 bytes per pixel, so a 1080x1920 view needs about 4 MB.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                webview.draw(canvas);
                ImageView imageView = new ImageView(mContext);
                imageView.setImageBitmap(bitmap);
                // Sets each image to 300x500 pixels whatever the screen density.
                Gallery.LayoutParams params = new Gallery.LayoutParams(300, 500);
                imageView.setLayoutParams(params);
                mImages[i] = imageView;
            }
        }
        return true;
    }

    /**
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        return webViewList.size();
    }

    private Resources getResources() {
        return null;
    }

    /**
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the web view.
        return position;
    }

    /**
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        return position;
    }

    public float getScale(boolean focused, int offset) {
        // Halves for each step away from the centre: offset 0 gives 1.0, ±1 gives 0.5, ±2 gives
        // 0.25; focused does not affect the result.
        return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
    }

    static class ViewHolder {

        ImageView imageview;
        ImageView closewin;
    }

    /**
     * @see android.widget.ListAdapter#getView(int, View, ViewGroup)
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int temp = position;
        ViewHolder holder;
        // A recycled convertView already carries its two child views in its tag, so findViewById
        // runs only when a view is inflated.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.muti_widow_gallery_item, null);

            // On a 1080x1920 screen, each item is 648x960 pixels.
            convertView
                    .setLayoutParams(new Gallery.LayoutParams(dm.widthPixels * 60 / 100, dm.heightPixels * 50 / 100));

            holder.imageview = (ImageView) convertView.findViewById(R.id.muti_win_gallery);
            holder.closewin = (ImageView) convertView.findViewById(R.id.close_win);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Draws position 0 from a HomeActivity screenshot rather than webViewList.get(0), and that
        // item cannot be closed.
        if (temp == 0) {
            holder.closewin.setVisibility(View.GONE);
            holder.closewin.setEnabled(false);
            MbrowserApplication application = (MbrowserApplication) ((Activity) mContext).getApplication();
            // 通过 ActivityManager 获取HomeActivity的活动对象
            Activity activity = application.getActivityManager().getActivity(HomeActivity.class);
            // 通过 Capture 工具类获取 HomeActivity的截图对象
            Bitmap bitmap = Capture.takeScreenShot(activity);
            holder.imageview.setBackgroundDrawable(new BitmapDrawable(bitmap));

        } else {
            holder.closewin.setVisibility(View.VISIBLE);
            holder.closewin.setEnabled(true);
            View view = webViewList.get(position);
            int width = view.getWidth();
            int height = view.getHeight();
            // If the view has no size yet, a recycled item keeps the background it showed before.
            if (width > 0 && height > 0) {
                holder.imageview.setBackgroundDrawable(new BitmapDrawable(view.getDrawingCache()));
            }
            // Sets a new listener on each bind so the captured temp matches this position;
            // notifyDataSetChanged then makes the gallery query getCount and getView again.
            holder.closewin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MainActivity.INSTANCE.removeCurrentTab(temp, true);
                    MutiWindowImageAdapter.this.notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

}
