/*
 * Feeds a list view of Discover items from a CursoredList, two items per row: row i shows items 2i
 * and 2i+1. A Holder caches the two cells' views, and images load through the Universal Image
 * Loader singleton. Titles are coloured by whether the item's id is in the read-id list taken from
 * the application. Tapping a cell records its id as read, hands the list back to the application
 * and opens DiscoverDetailActivity with the item and channel as extras.
 */
package cn.jalmetia.qianqu.models.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.json.mixins.CursoredList;
import cn.jalmetia.qianqu.models.ChannelItem;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.ui.activity.discover.DiscoverDetailActivity;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.DataTools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

@SuppressLint({ "ParserError", "ParserError" })
public class DiscoverListAdapter extends BaseAdapter {
    protected static final String TAG = "DiscoverListAdapter";
    private CursoredList<Discover> discoverList;
    private Context ctx;
    private ImageLoader imageLoader;
    // Stays 0 unless the channel constructor sets it; it is passed on to the detail screen.
    int channelId = 0;
    private DisplayImageOptions option_discovery;
    // Read-id list fetched from the application at construction; clicks append to it and pass it
    // back through setIsReadedIds.
    ArrayList<Integer> isReadedIds = null;
    ArrayList<Integer> isZanIds=null;
    ChannelItem channelItem;
    // Cell image width in pixels; both constructors overwrite it with half the display width.
    private int width = 320;

    public DiscoverListAdapter(Context ctx,
            CursoredList<Discover> discoverList) {
        this.ctx = ctx;
        this.discoverList = discoverList;
        imageLoader = ImageLoader.getInstance();

        // The view is reset before each load, and the default discovery drawable shows while
        // loading or for an empty URI. Images are cached in memory and on disk and downsampled by
        // powers of two.
        option_discovery = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading().cacheInMemory()
                .showStubImage(R.drawable.discovery_img_default_new)
                .showImageForEmptyUri(R.drawable.discovery_img_default_new)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        
        isReadedIds = ((QianquApplication) ctx.getApplicationContext())
                .getIsReadedIds();
        isZanIds = ((QianquApplication) ctx.getApplicationContext())
                .getIsZanIds();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // Each row holds two cells side by side, so the width is halved: e.g. a 720 px display
        // gives 360.
        width = wm.getDefaultDisplay().getWidth();
        width = width/2;
    }

    // Same setup as the first constructor, plus the channel whose id and item go to the detail
    // screen; channelItem must not be null, because its id is read here.
    public DiscoverListAdapter(Context ctx,
            CursoredList<Discover> discoverList, ChannelItem channelItem) {
        this.ctx = ctx;
        this.discoverList = discoverList;
        imageLoader = ImageLoader.getInstance();
        option_discovery = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading().cacheInMemory()
                .showStubImage(R.drawable.discovery_img_default_new)
                .showImageForEmptyUri(R.drawable.discovery_img_default_new)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        this.channelItem = channelItem;
        this.channelId = channelItem.getId();
        isReadedIds = ((QianquApplication) ctx.getApplicationContext())
                .getIsReadedIds();
        isZanIds = ((QianquApplication) ctx.getApplicationContext())
                .getIsZanIds();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        width = width/2;
    }

    public CursoredList<Discover> getDiscoverList() {
        return discoverList;
    }

    // Both mutators change the backing list directly; the view refreshes only after
    // notifyDataSetChanged.
    public void add(Discover discover) {
        discoverList.add(discover);
    }

    public void insert(int index, Discover discover) {
        discoverList.add(index, discover);
    }

    @Override
    public int getCount() {
        // two discover items per row
        int count = (discoverList.size()+1)/2;
        // Rounds up so an odd count still gets a row: 5 items give (5+1)/2 = 3 rows, the last
        // holding one item.
        return count;
    }

    @Override
    public Discover getItem(int i) {
        return discoverList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return getItem(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        final Holder holder;
        // A new row inflates the layout once and caches both cells' views in a Holder stored as
        // the view tag; recycled rows reuse that Holder.
        if (view == null) {
            view = View.inflate(ctx, R.layout.adapter_discover_list_item_new, null);
            holder = new Holder();
            holder.view1 = (RelativeLayout) view.findViewById(R.id.discover_layout_1);
            holder.view2 = (RelativeLayout) view.findViewById(R.id.discover_layout);
            holder.share1= (TextView) view.findViewById(R.id.share_1);
            holder.share = (TextView) view.findViewById(R.id.share);
            holder.exellent_num1 = (TextView) view.findViewById(R.id.exellent_1);
            holder.exellent_num = (TextView) view.findViewById(R.id.exellent);
            
            holder.discoverTitle1 = (TextView) view.findViewById(R.id.discover_title_1);
            holder.discoverTitle = (TextView) view.findViewById(R.id.discover_title);
            holder.discoverImg1 = (ImageView) view.findViewById(R.id.discover_img_1);
            holder.discoverImg = (ImageView) view.findViewById(R.id.discover_img);

            // Images keep a 0.67 height-to-width ratio: a 360 px width gives (int)241.2 = 241 px.
            int height = (int)(   (0.67)* width);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            
            holder.discoverImg1.setLayoutParams(lp);
            holder.discoverImg.setLayoutParams(lp);
            
            holder.publishTimeTxt1 = (TextView) view.findViewById(R.id.publish_time_1);
            holder.publishTimeTxt = (TextView) view.findViewById(R.id.publish_time);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        
        // i*2 always lies within the list because getCount rounds up; the second cell is filled
        // only while i*2+1 is in range, e.g. with 5 items row 2 shows item 4 alone.
        final Discover discover1 = discoverList.get(i * 2);
        final Discover discover2 ; 
        if(i * 2+1<discoverList.size()){
            discover2 = discoverList.get(i * 2 + 1);
        }else{
            discover2 = null;
        }
        
        if (discover1 != null) {
            holder.view1.setVisibility(View.VISIBLE);
            Integer sum = discover1.getShareCount();
            holder.share1.setText(sum + "");
            holder.exellent_num1.setText(discover1.getAssistTotal() + "");
            
            // Opened items get the user_label_default colour and others black; since both branches
            // set a colour, a recycled row never keeps the previous item's colour.
            if (isReadedIds != null && isReadedIds.size() > 0
                    && isReadedIds.contains(discover1.getId())) {
                holder.discoverTitle1.setTextColor(ctx.getResources().getColor(
                        R.color.user_label_default));
            } else {
                holder.discoverTitle1.setTextColor(Color.BLACK);
            }
            holder.discoverTitle1.setText(discover1.getTitle());
            holder.publishTimeTxt1.setText(DataTools.dateDiff(""+discover1.getCreatedAt()));

            if (!TextUtils.isEmpty(discover1.getThumbnail())) {
                String imgUrl = buildImageUrl(discover1.getThumbnail());
                // Tags the image view with the URL it was asked to show.
                holder.discoverImg1.setTag(imgUrl);
                imageLoader.displayImage(imgUrl, holder.discoverImg1,
                        option_discovery);
            }
            // A final copy lets the click handler recolour the title in the row it was bound to.
            final Holder holder1 = holder;
            holder.view1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("discover", discover1);
                    // Recording the id and recolouring at once shows the item as read without
                    // waiting for a rebind; the list is then handed back to the application.
                    isReadedIds.add(discover1.getId());

                    holder1.discoverTitle1.setTextColor(ctx.getResources()
                            .getColor(R.color.user_label_default));
                    
                    ((QianquApplication) ctx.getApplicationContext())
                            .setIsReadedIds(isReadedIds);
                    

                    // channelId is 0 and channelItem null when the adapter was built without a
                    // channel.
                    bundle.putInt("channelId", channelId);
                    bundle.putSerializable("channel", channelItem);

                    Intent intent = new Intent();
                    intent.setClass(ctx, DiscoverDetailActivity.class);
                    intent.putExtras(bundle);
                    ctx.startActivity(intent);
                }
            });
        } else {
            holder.view1.setVisibility(View.GONE);
        }

        if (discover2 != null) {
            holder.view2.setVisibility(View.VISIBLE);
            Integer sum = discover2.getShareCount();
            holder.share.setText(sum + "");
            holder.exellent_num.setText(discover2.getAssistTotal() + "");
            
            if (isReadedIds != null && isReadedIds.size() > 0
                    && isReadedIds.contains(discover2.getId())) {
                holder.discoverTitle.setTextColor(ctx.getResources().getColor(
                        R.color.user_label_default));
            } else {
                holder.discoverTitle.setTextColor(Color.BLACK);
            }
            holder.discoverTitle.setText(discover2.getTitle());
            
            holder.publishTimeTxt.setText(DataTools.dateDiff(""+discover2.getCreatedAt()));

            if (!TextUtils.isEmpty(discover2.getThumbnail())) {
                String imgUrl = buildImageUrl(discover2.getThumbnail());
                holder.discoverImg.setTag(imgUrl);
                imageLoader.displayImage(imgUrl, holder.discoverImg,option_discovery);
            }
            final Holder holder1 = holder;
            holder.view2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("discover", discover2);
                    isReadedIds.add(discover2.getId());

                    holder1.discoverTitle.setTextColor(ctx.getResources()
                            .getColor(R.color.user_label_default));
                    
                    ((QianquApplication) ctx.getApplicationContext())
                            .setIsReadedIds(isReadedIds);

                    bundle.putInt("channelId", channelId);
                    bundle.putSerializable("channel", channelItem);
                    Intent intent = new Intent();
                    intent.setClass(ctx, DiscoverDetailActivity.class);
                    intent.putExtras(bundle);
                    ctx.startActivity(intent);
                }
            });
        } else {
            // INVISIBLE keeps the second cell's layout space, unlike the GONE used for the first
            // cell.
            holder.view2.setVisibility(View.INVISIBLE);
        }
        return view;
    }
    
    // Prefixes the fixed media host. In DEBUG mode a slash is inserted, so "a.jpg" becomes host +
    // "/a.jpg". Otherwise the relative path must begin with its own slash.
    public String buildImageUrl(String relativeUrl) {
        if(Constants.DEBUG)
            return "http://www.media-host.example/"+relativeUrl;
        else
            return "http://www.media-host.example"+relativeUrl;
    }
    
    // Caches the views of a row's two cells: fields ending in 1 belong to the first item of the
    // pair (view1), the rest to the second (view2).
    private class Holder {

        RelativeLayout view1;
        RelativeLayout view2;
        TextView discoverTitle1;
        TextView share;
        TextView share1;
        TextView exellent_num1;
        TextView exellent_num;
        TextView discoverTitle;
        TextView publishTimeTxt1;
        TextView publishTimeTxt;
        ImageView discoverImg1;
        ImageView discoverImg;

    }
}
