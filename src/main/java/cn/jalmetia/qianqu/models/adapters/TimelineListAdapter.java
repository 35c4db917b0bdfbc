/*
 * Renders each timeline entry of a shared cursored list as a list row showing the poster's nick,
 * reason text, relative time, HTML content and an optional discover card with a cover image or
 * summary. getView builds each row from the TimeLine at that position, pulling its User and
 * Discover and wiring click listeners that start UserDiscoversActivity or DiscoverDetailActivity
 * through the adapter's Context. Links inside the HTML content are swapped for MyURLSpan, which
 * reads each link target as a user id. The list passed to the constructor is the one the adapter
 * reads and appends to, so the caller and the adapter share it.
 */
package cn.jalmetia.qianqu.models.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.json.mixins.CursoredList;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.models.TimeLine;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.ui.activity.discover.DiscoverDetailActivity;
import cn.jalmetia.qianqu.ui.activity.discover.UserDiscoversActivity;
import cn.jalmetia.qianqu.ui.components.VuserImgView;
import cn.jalmetia.qianqu.utils.DateUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

@SuppressLint("ParserError")
public class TimelineListAdapter extends BaseAdapter {
	protected static final String TAG = "MessageListAdapter";
	protected static final String DiscoverListActivity = null;
	private Context ctx;
	/**
	 * The caller's list, held directly; getCount, getItem and getView all read it, and add appends
	 * to it.
	 */
	private CursoredList<TimeLine> discoverList;
	private DisplayImageOptions option_discovery;
	private ImageLoader imageLoader;
	
	
	public TimelineListAdapter(Context ctx, CursoredList<TimeLine> discoverList) {
		this.ctx = ctx;
		this.discoverList = discoverList;
		
		imageLoader = ImageLoader.getInstance();
		// One option set for every cover image: the default drawable shows while loading and for
		// an empty URI, the view is reset first, and results are cached in memory and on disc.
		option_discovery = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading()
			.cacheInMemory()
			.showStubImage(R.drawable.discovery_img_default)//设置图片下载期间显示的图片  
            .showImageForEmptyUri(R.drawable.discovery_img_default) 
            .cacheOnDisc()
            .build();
	}

	public CursoredList<TimeLine> getDiscoverList() {
		return discoverList;
	}

	/**
	 * Appends to the shared list without calling notifyDataSetChanged, so the list view changes
	 * only when that is called.
	 */
	public void add(TimeLine discover){
		discoverList.add(discover);
	}
	
	@Override
	public int getCount() {
		return discoverList.size();
	}

	@Override
	public TimeLine getItem(int position) {
		return discoverList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the TimeLine's own id, not from the position.
		return getItem(position).getId();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TimeLine timeline     = discoverList.get(position);
		final User user       = timeline.getUser();
		final Discover discover = timeline.getDiscover();	
		
		View itemView;
		// convertView is not reused, so each call inflates a new row and no text, visibility or
		// listener carries over from an earlier row.
		itemView = View.inflate(ctx, R.layout.time_list_item, null);
		final TextView discoverTitle           = (TextView) itemView.findViewById(R.id.discover_title);
		TextView userNick                      = (TextView) itemView.findViewById(R.id.m_user_nick);
		TextView userReason          	       = (TextView) itemView.findViewById(R.id.m_user_reason);                
		TextView messageCreatedAt              = (TextView) itemView.findViewById(R.id.m_created_at);
		
		if (discover != null) {
			discoverTitle.setText(discover.getTitle());
		}
		userReason.setText(timeline.getReasonTextIntitle());
		messageCreatedAt.setText(DateUtil.friendlyTime(timeline.getCreatedAt()));
		
		final VuserImgView userImg = (VuserImgView) itemView.findViewById(R.id.user_image);
		final View discoverUserLayout  = itemView.findViewById(R.id.message_info_layout);
		final View discoverLayout = itemView.findViewById(R.id.discover_layout);
		final TextView discoverSummary        = (TextView) itemView.findViewById(R.id.discover_summary);
		final ImageView discoverImg                    = (ImageView) itemView.findViewById(R.id.discover_img);
		// 设置描述
		TextView content = (TextView) itemView.findViewById(R.id.content);
		
		// Non-empty content is parsed as HTML, and LinkMovementMethod makes its spans clickable.
		// Empty content hides the view.
		if (!TextUtils.isEmpty(timeline.getContent())) {
			content.setText(Html.fromHtml(timeline.getContent()));
			content.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = content.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) content.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				// The text is copied and every span is cleared, including styling spans from the
				// HTML. Only a MyURLSpan at each old link's exact range is put back, so a link
				// over characters 3 to 8 becomes a MyURLSpan over 3 to 8.
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans();// should clear old spans
				for (URLSpan url : urls) {
					MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
					style.setSpan(myURLSpan, sp.getSpanStart(url),
							sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				content.setText(style);
			}
		}else{
			content.setVisibility(View.GONE);
		}
		

		TextView recommend = (TextView) itemView.findViewById(R.id.recommend);
		if (discover != null) {
			// The recommend count is forwards plus Weibo shares. For example, 3 plus 4 shows a red
			// 7 followed by 推荐.
			Integer sum = discover.getForwardCount()+discover.getWeiboShareCounts();
			recommend.setText(Html.fromHtml("<font color='red'>" + sum
					+ "</font>" + "推荐"));
		}
		
		// Called whether or not the user is null, while the nick and avatar click are set only for
		// a non-null user.
		userImg.setUser(user);
		
		if (user != null) {			
			userNick.setText(user.getNick());
			userImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					// 跳转到用户页面
					Intent intent = new Intent();
					intent.setClass(ctx, UserDiscoversActivity.class);
					intent.putExtras(bundle);
					ctx.startActivity(intent);
				}
			});
		}
		if (discover != null) {
			discoverTitle.setText(discover.getTitle());
			// The title's width is known only after layout, so the image is sized just before
			// drawing. The listener removes itself first so that it runs once. Height is width
			// times 9 over 16 in integer math, so 320 gives 180. Returning true lets the draw go
			// ahead.
			discoverTitle.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				
				@Override
				public boolean onPreDraw() {
					discoverTitle.getViewTreeObserver().removeOnPreDrawListener(this);
					int finalWidth = discoverTitle.getMeasuredWidth();
					ViewGroup.LayoutParams params = discoverImg.getLayoutParams();
					params.width = finalWidth;
					params.height = finalWidth * 9 / 16;

					discoverImg.setLayoutParams(params);
					
					
					return true;
				}
			});
			
			// A thumbnail path is appended to a fixed host. The summary is hidden whenever a cover
			// is loaded, and the image is hidden when there is none.
			if (!TextUtils.isEmpty(discover.getThumbnail())) {
				discoverSummary.setVisibility(View.GONE);
				// 显示封面讯息
				imageLoader.displayImage("http://api.timeline.example:8081"+discover.getThumbnail(), discoverImg, option_discovery, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// CENTER_CROP is set only after a successful load, so the stub image keeps
						// the scale type from the layout.
						discoverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			} else {
				discoverImg.setVisibility(View.GONE);
				// 显示简介
				if(TextUtils.isEmpty(discover.getSummary())){
					discoverSummary.setVisibility(View.GONE);
				}else{
					discoverSummary.setText(discover.getSummary(45));
					discoverSummary.setVisibility(View.VISIBLE);
				}
			}
			userReason.setText(timeline.getReasonTextIntitle());
			messageCreatedAt.setText(DateUtil.friendlyTime(timeline.getCreatedAt()));
		}
	
		// Inside UserDiscoversActivity the header gets no listener, so that screen does not start
		// another copy of itself.
		if (!(ctx instanceof UserDiscoversActivity)) {
			discoverUserLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					// 跳转到用户页面
					Intent intent = new Intent();
					intent.setClass(ctx, UserDiscoversActivity.class);
					intent.putExtras(bundle);
					ctx.startActivity(intent);
				}
			});
		}
		discoverLayout.setOnClickListener(new View.OnClickListener() {
			//动态单击事件
			@Override
			public void onClick(View v) {
				// The detail screen opens only when the discover has a non-empty title. It
				// receives the whole TimeLine under the key "timeLine".
				if (null != timeline.getDiscover().getTitle()
						&& !timeline.getDiscover().getTitle().equals("")) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("timeLine", timeline);
					Intent intent = new Intent();
					intent.setClass(ctx, DiscoverDetailActivity.class);
					intent.putExtras(bundle);
					ctx.startActivity(intent);
				}
			}
		});
		
		return itemView;
	}
	/**
	 * A link whose target is taken as a numeric user id. Clicking it opens that user's page with a
	 * User that has only its id set.
	 */
	private class MyURLSpan extends ClickableSpan {

		private String id;

		MyURLSpan(String url) {
			this.id = url;
		}

		@Override
		public void onClick(View widget) {
			User user = new User();
			// Integer.parseInt throws NumberFormatException on a target that is not a plain
			// integer.
			user.setId(Integer.parseInt(id));
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", user);
			// 跳转到用户页面
			Intent intent = new Intent();
			intent.setClass(ctx, UserDiscoversActivity.class);
			intent.putExtras(bundle);
			ctx.startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the link in opaque blue with no underline, in place of the default link style.
			ds.setARGB(255, 63, 127, 235);
			ds.setUnderlineText(false);
		}
	}
}
