/*
 * Lists recommendation comments with an avatar, nickname, relative time, text and like count, and
 * lets the user like each comment once. Liked ids are kept in a list held by the application
 * object, so other code sees the same state. getView reads that list to choose the liked or normal
 * style for each row. A click adds the id, redraws the list, briefly shows a toast image through a
 * Handler-driven runnable, and sends the like to the server on a new thread.
 */
package cn.jalmetia.qianqu.models.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.json.mixins.CursoredList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.ChannelItem;
import cn.jalmetia.qianqu.models.DetailHotRecommend;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.utils.DataTools;
import cn.jalmetia.qianqu.utils.ImageUtils;
import cn.jalmetia.qianqu.utils.Lg;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门推荐
 *
 */
@SuppressLint({"ParserError", "ParserError"})
public class HotRecommendListAdapter extends BaseAdapter {
    private Context ctx;
    List<DetailHotRecommend> listAllComment;
    private ImageLoader imageLoader;
    private DisplayImageOptions option_discovery;
    // Ids of comments the user has liked, taken from the application object. getView checks it,
    // and each like click appends to it.
    ArrayList<Integer> isRecommendIds;
    // Image shown briefly after a like; the click listener touches it only when it is non-null.
    private ImageView mToast;
    // The Handler is bound to the looper of the thread that builds the adapter, so the toast
    // runnable runs on that thread.
    private Handler mHandler = new Handler();
    private QianquApi api;

    // This form ignores discoverList, mChannelInfo and mToast_iv. The list starts empty and mToast
    // stays null, so likes show no toast, and avatars are decoded at the exact target size.
    public HotRecommendListAdapter(Context ctx, CursoredList<Discover> discoverList, ChannelItem mChannelInfo, ImageView mToast_iv) {
        this.ctx = ctx;
        this.listAllComment = new ArrayList<DetailHotRecommend>();
        imageLoader = ImageLoader.getInstance();
        option_discovery = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading().cacheInMemory().showStubImage(R.drawable.discovery_img_default_new)// 默认显示,
                .showImageForEmptyUri(R.drawable.discovery_img_default_new)// 无效链接显示
                .cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY) // 设置图片的解码类型
                .build();
        isRecommendIds = ((QianquApplication) ctx.getApplicationContext()).getIsRecommendIds();
        // A failure from getApi is only logged and leaves api unset.
        try {
            api = ((QianquApplication) ctx.getApplicationContext()).getApi();
        }
        catch (Exception e) {
            Lg.e(e);
        }
    }

    // Keeps the caller's list itself rather than a copy, so changes the caller makes show up after
    // notifyDataSetChanged.
    public HotRecommendListAdapter(Context context, List<DetailHotRecommend> listAllComment, ImageView mToast_iv) {
        this.ctx = context;
        this.listAllComment = listAllComment;
        this.mToast = mToast_iv;
        imageLoader = ImageLoader.getInstance();
        option_discovery = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading().cacheInMemory().showStubImage(R.drawable.discovery_img_default_new)// 默认显示,
                .showImageForEmptyUri(R.drawable.discovery_img_default_new)// 无效链接显示
                .cacheOnDisc().build();
        isRecommendIds = ((QianquApplication) ctx.getApplicationContext()).getIsRecommendIds();
        try {
            api = ((QianquApplication) ctx.getApplicationContext()).getApi();
        }
        catch (Exception e) {
            Lg.e(e);
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return listAllComment.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag. A new row is inflated and its
        // child views are looked up once and cached.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_detail_recommend, null);
            holder.recommend_icon1 = (ImageView) convertView.findViewById(R.id.recommend_icon1);
            holder.recommend_name1 = (TextView) convertView.findViewById(R.id.recommend_name1);
            holder.recommend_time1 = (TextView) convertView.findViewById(R.id.recommend_time1);
            holder.recommend_content1 = (TextView) convertView.findViewById(R.id.recommend_content1);
            holder.recommend_zan_num1 = (TextView) convertView.findViewById(R.id.recommend_zan_num1);
            convertView.setTag(holder);
        }
        holder.recommend_name1.setText(listAllComment.get(position).getNick());
        holder.recommend_content1.setText(listAllComment.get(position).getComment());
        // The creation time is turned into its string form before being passed to dateDiff.
        holder.recommend_time1.setText(DataTools.dateDiff(listAllComment.get(position).getCreated_at() + ""));
        String recommend_iconimgUrl = listAllComment.get(position).getAvatar();
        // A comment whose id is in the liked list is drawn as liked, with a pressed icon, red text
        // and the stored total plus one, so 12 shows as 13 and the user's own like is counted.
        if (isRecommendIds != null && isRecommendIds.size() > 0 && isRecommendIds.contains(listAllComment.get(position).getId())) {
            Drawable drawable = ctx.getResources().getDrawable(R.drawable.drawer_digg_btn_pressed);
            // setCompoundDrawables draws with the drawable's current bounds, so they must be set
            // here or the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.recommend_zan_num1.setCompoundDrawables(drawable, null, null, null);
            holder.recommend_zan_num1.setText((listAllComment.get(position).getAssistTotal() + 1) + "");
            holder.recommend_zan_num1.setTextColor(0xffff0000);
            // The listener is cleared because a recycled view still holds the one from its
            // previous row, which would allow a second like.
            holder.recommend_zan_num1.setOnClickListener(null);
        } else {
            Drawable drawable = ctx.getResources().getDrawable(R.drawable.zan_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.recommend_zan_num1.setCompoundDrawables(drawable, null, null, null);
            holder.recommend_zan_num1.setText(listAllComment.get(position).getAssistTotal() + "");
            holder.recommend_zan_num1.setTextColor(0xff333333);
            // Each row gets a listener bound to its own comment id, so a recycled view never likes
            // the wrong comment.
            holder.recommend_zan_num1.setOnClickListener(new RecommendZanClickListener(listAllComment.get(position).getId()));
        }
        // A final copy lets the loading listener reach the view. When loading completes, the stub
        // is replaced with a rounded version of the avatar.
        final ImageView tempImage = holder.recommend_icon1;
        imageLoader.displayImage(recommend_iconimgUrl, tempImage, option_discovery, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                tempImage.setImageBitmap(ImageUtils.toRoundBitmap(loadedImage));

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        return convertView;
    }

    // Handles a like: it records the id, refreshes the rows, flashes the toast and sends the like
    // to the server.
    private class RecommendZanClickListener implements View.OnClickListener {
        int recommendId;

        public RecommendZanClickListener(int id) {
            this.recommendId = id;
        }

        @Override
        public void onClick(View v) {

            // The id is added before notifyDataSetChanged so the redraw already shows this row as
            // liked and removes its listener.
            HotRecommendListAdapter.this.isRecommendIds.add(this.recommendId);

            HotRecommendListAdapter.this.notifyDataSetChanged();
            // 显示添加成功
            if (HotRecommendListAdapter.this.mToast != null) {
                // If the toast is hidden, it is shown and r hides it after 1000 ms. If it is
                // already visible, it is hidden and r shows it again after 100 ms, then hides it
                // 1000 ms later, so each click restarts the one-second display.
                if (mToast.getVisibility() != View.VISIBLE) {
                    HotRecommendListAdapter.this.mToast.setVisibility(View.VISIBLE);
                    // Pending callbacks are removed first so an earlier click's timer cannot cut
                    // the new display short.
                    HotRecommendListAdapter.this.mHandler.removeCallbacks(r);
                    HotRecommendListAdapter.this.mHandler.postDelayed(r, 1000);
                } else {
                    HotRecommendListAdapter.this.mToast.setVisibility(View.GONE);
                    HotRecommendListAdapter.this.mHandler.removeCallbacks(r);
                    HotRecommendListAdapter.this.mHandler.postDelayed(r, 100);
                }
            }
            // The server call runs off the UI thread, and its result is not used, so the row stays
            // liked locally whatever the outcome.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    HotRecommendListAdapter.this.api.discoverOperations().saveRecommendAssist(RecommendZanClickListener.this.recommendId);
                }
            }.start();

        }
    }

    // Toggles the toast: a visible toast is hidden, and a hidden one is shown and rescheduled to
    // hide after 1000 ms.
    private Runnable r = new Runnable() {
        @Override
        public void run() {
            if (HotRecommendListAdapter.this.mToast.getVisibility() == View.VISIBLE) {
                HotRecommendListAdapter.this.mToast.setVisibility(View.GONE);
            } else {
                HotRecommendListAdapter.this.mToast.setVisibility(View.VISIBLE);
                HotRecommendListAdapter.this.mHandler.postDelayed(r, 1000);
            }
        }
    };

    // Caches one row's child views so getView can rebind them without repeated lookups.
    private class ViewHolder {
        TextView recommend_name1;
        TextView recommend_content1;
        TextView recommend_time1;
        TextView recommend_zan_num1;
        ImageView recommend_icon1;
    }
}
