/*
 * Binds friend recommendations to list rows showing avatar, nickname, relative time, comment and a
 * like counter, reusing inflated rows through a view holder. The liked state comes from an ID list
 * obtained from the application object. getView checks each row's id against that list and draws
 * the row either as liked (red, not clickable) or as clickable. A click adds the id to the list,
 * redraws the list, flashes a floating image through a handler-driven runnable, and sends the like
 * to the server on a background thread. Avatars load asynchronously and are replaced by a round
 * crop once loaded.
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
import cn.jalmetia.qianqu.models.DetailFriendsRecommend;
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
 * 好友推荐列表
 */
@SuppressLint({ "ParserError", "ParserError" })
public class PengyouRecommendListAdapter extends BaseAdapter {
	// Set from the application in both constructors; the background thread started by a like click
	// calls the server through it.
	private QianquApi api;
	private Context ctx;
	private ImageLoader imageLoader;
	private DisplayImageOptions option_discovery;
	// Reference returned by the application. onClick adds to it and getView reads it, so an id
	// added here changes how its row is drawn on the next refresh.
	ArrayList<Integer> isRecommendIds; // 获取全局已赞的微说ID集合
	List<DetailFriendsRecommend> friendsRecommends; // 轻论坛详情一项中的微说資料集合
	// Bound to the looper of the thread that creates the adapter; it schedules toastRunnable to
	// show or hide mToast.
	private Handler mHandler = new Handler();// 计时mToast控制
	private ImageView mToast;// 赞操作成功的提示伪Toast

	/**
	 * 轻论坛详情资料，微说资料
	 * 
	 * @param ctx
	 * @param discovers
	 */
	public PengyouRecommendListAdapter(Context ctx, List<DetailFriendsRecommend> discovers, ImageView mToastc) {
		this.ctx = ctx;
		friendsRecommends = discovers;
		imageLoader = ImageLoader.getInstance();
		option_discovery = new DisplayImageOptions.Builder().resetViewBeforeLoading()// 设置图片在下载前是否重置，复位
				.cacheInMemory()// 设置下载的图片是否缓存在内存中
				.showStubImage(R.drawable.discovery_img_default_new)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.discovery_img_default_new)// 设置图片Uri为空的时候显示的图片
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.build();// 创建配置过得DisplayImageOption对象
		// 计时mToast控制
		this.mToast = mToastc;
		// 得到全局集合
		this.isRecommendIds = ((QianquApplication) ctx.getApplicationContext())
				.getIsRecommendIds();
		// 得到全局api
		try {
			this.api = ((QianquApplication) ctx.getApplicationContext()).getApi();

		} catch (Exception e) {
			Lg.e(e);
		}
	}

	// Builds the same image options plus exact scaling, but friendsRecommends begins as a new
	// empty list, so getCount starts at 0.
	public PengyouRecommendListAdapter(Context ctx, CursoredList<Discover> discovers, ChannelItem channelItem,
			ImageView plusImage) {
		this.ctx = ctx;
		friendsRecommends = new ArrayList<DetailFriendsRecommend>();
		imageLoader = ImageLoader.getInstance();
		option_discovery = new DisplayImageOptions.Builder().resetViewBeforeLoading()// 设置图片在下载前是否重置，复位
				.cacheInMemory()// 设置下载的图片是否缓存在内存中
				.showStubImage(R.drawable.discovery_img_default_new)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.discovery_img_default_new)// 设置图片Uri为空的时候显示的图片
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY) // 设置ImageScaleType类型
				.build();// 创建配置过得DisplayImageOption对象
		// 得到全局微说集合
		this.isRecommendIds = ((QianquApplication) ctx.getApplicationContext()).getIsRecommendIds();
		// 得到全局api
		try {
			this.api = ((QianquApplication) ctx.getApplicationContext()).getApi();
		} catch (Exception e) {
			Lg.e(e);
		}
	}

	// getView reads rows by position straight from friendsRecommends rather than through getItem
	// or getItemId.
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

		return friendsRecommends.size();
	}

	/**
	 * 轻论坛详情一项中微说
	 */
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// A recycled row already carries the ViewHolder set as its tag below, so findViewById runs
		// only for newly inflated rows.
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = LayoutInflater.from(ctx).inflate(R.layout.item_detail_recommend, null);
			holder.recommend_icon1 = (ImageView) view.findViewById(R.id.recommend_icon1);
			holder.recommend_name1 = (TextView) view.findViewById(R.id.recommend_name1);
			holder.recommend_time1 = (TextView) view.findViewById(R.id.recommend_time1);
			holder.recommend_content1 = (TextView) view.findViewById(R.id.recommend_content1);
			holder.recommend_zan_num1 = (TextView) view.findViewById(R.id.recommend_zan_num1);
			view.setTag(holder);
		}

		// 字段取出微说的各字段值
		holder.recommend_name1.setText(friendsRecommends.get(i).getNick());
		holder.recommend_content1.setText(friendsRecommends.get(i).getComment());
		// The creation time is turned into a string and passed to DataTools.dateDiff, which gives
		// the text shown in the time field.
		holder.recommend_time1.setText(DataTools.dateDiff(friendsRecommends.get(i).getCreated_at() + ""));
		String recommend_iconimgUrl = friendsRecommends.get(i).getAvatar();

		// 是否赞过，赞过不可点赞且变红色字，未赞可点赞黑色字
		if (isRecommendIds != null && isRecommendIds.size() > 0
				&& isRecommendIds.contains(friendsRecommends.get(i).getId())) {
			// The null and size checks run before contains, so an absent or empty list sends every
			// row to the not-liked branch.
			Drawable drawable = ctx.getResources().getDrawable(R.drawable.drawer_digg_btn_pressed);
			// 位置一定要设置，不然文字会覆盖掉图片
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.recommend_zan_num1.setCompoundDrawables(drawable, null, null, null);
			// Shows the stored total plus one, so a total of 5 reads 6 once the id is in the list,
			// without reloading the data.
			holder.recommend_zan_num1.setText(friendsRecommends.get(i).getAssistTotal() + 1 + "");
			holder.recommend_zan_num1.setTextColor(0xFFFF0000);
			// Clearing the listener stops a liked row from being liked again; otherwise a recycled
			// row would keep the listener it had for an earlier position.
			holder.recommend_zan_num1.setOnClickListener(null);

		} else {
			Drawable drawable = ctx.getResources().getDrawable(R.drawable.zan_normal);
			// 位置一定要设置，不然文字会覆盖掉图片
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.recommend_zan_num1.setCompoundDrawables(drawable, null, null, null);
			holder.recommend_zan_num1.setText(friendsRecommends.get(i).getAssistTotal() + "");
			holder.recommend_zan_num1.setTextColor(0xff333333);
			// A new listener on each bind captures this row's id, so a recycled view never sends
			// the id of a row it showed before.
			holder.recommend_zan_num1.setOnClickListener(new RecommendZanClickListener(friendsRecommends.get(i).getId()));
		}

		// Final copy for the anonymous listener, whose completion callback puts the round bitmap
		// in place of the one the loader set.
		final ImageView tempImage = holder.recommend_icon1;
		imageLoader.displayImage(recommend_iconimgUrl, holder.recommend_icon1, option_discovery,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						Lg.i("下载图片失败", imageUri);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// 进行圆形化操作
						tempImage.setImageBitmap(ImageUtils.toRoundBitmap(loadedImage));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						Lg.i("下载图片取消", imageUri);
					}
				});

		return view;
	}

	private class ViewHolder {
		public TextView recommend_zan_num1;
		public TextView recommend_content1;
		public TextView recommend_time1;
		public TextView recommend_name1;
		public ImageView recommend_icon1;
	}

	/**
	 * 赞同的监听
	 * 
	 */
	private class RecommendZanClickListener implements android.view.View.OnClickListener {

		int recommendId; // 当前赞的微说id

		public RecommendZanClickListener(int id) {
			recommendId = id;
		}

		/**
		 * The id is added before notifyDataSetChanged so that the redraw already picks the liked
		 * branch for this row.
		 */
		@Override
		public void onClick(View v) {

			// 保存已赞的微说ID
			isRecommendIds.add(recommendId);
			// 即时刷新一次listView
			PengyouRecommendListAdapter.this.notifyDataSetChanged();

			// If the image is already showing, it is hidden and the runnable is rerun after 100
			// ms. That run finds it gone, shows it again and schedules a hide 1000 ms later, so
			// repeated clicks restart the flash.
			if (mToast != null && mToast.getVisibility() == android.view.View.VISIBLE) {
				mToast.setVisibility(8); // View.gone，消失
				mHandler.removeCallbacks(toastRunnable); // 清理回调的runnable
				mHandler.postDelayed(toastRunnable, 100);// 再重来
			} else if (mToast != null) {
				// Show the image now; the runnable runs in 1000 ms, finds it visible and hides it.
				mToast.setVisibility(0); // View.visible，显示
				mHandler.removeCallbacks(toastRunnable); // 清理回调的runnable
				mHandler.postDelayed(toastRunnable, 1000);// 1秒钟后自消
			}

			// The network call runs off the calling thread, and its result is not used, so the row
			// stays drawn as liked whatever the server answers.
			new Thread() {
				@Override
				public void run() {
					super.run();
					// 调用点赞的接口
					api.discoverOperations().saveRecommendAssist(recommendId);

				}
			}.start();
		}
	}

	/**
	 * mToast计时控制
	 */
	private Runnable toastRunnable = new Runnable() {
		// Each run toggles the image. Visible becomes gone and the cycle stops; gone becomes
		// visible and the runnable reposts itself, so it hides the image one second later.
		public void run() {
			// mToast显示时隐藏；否则显示，并在一秒后再次执行
			if (mToast.getVisibility() == View.VISIBLE) {
				mToast.setVisibility(View.GONE);
			} else {
				mToast.setVisibility(View.VISIBLE);
				mHandler.postDelayed(toastRunnable, 1000);
			}
		}
	};
}
