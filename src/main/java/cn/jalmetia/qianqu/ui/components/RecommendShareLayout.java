/*
 * A compound view showing three share targets, each a clickable frame that holds a photo and a
 * small icon. Callers set the look of each target through its Selected, UnSelected and Gone
 * methods. Selected shows a round-cropped photo loaded from a fixed file path, with the colored
 * icon. UnSelected shows grayscale versions of the photo and the icon, and Gone hides the whole
 * frame. Each of these methods records a per-target flag that isTypeSelected reports, and a tap on
 * a frame is passed to the listener from setOnRecommendShareClickListener as a
 * Constants.ShareType.
 */
package cn.jalmetia.qianqu.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.ImageUtils;

public class RecommendShareLayout extends LinearLayout implements View.OnClickListener{
	public RecommendShareLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public RecommendShareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RecommendShareLayout(Context paramContext) {
		super(paramContext);
		initView(paramContext);
	}
	private LayoutInflater inflater;
	private LinearLayout parentView;
	/**
	 * Every constructor calls this. Inflating with this as root attaches the layout's children to
	 * this view, so each findViewById below searches this view's own subtree. The three frames
	 * share this as click listener, and onClick tells them apart by id.
	 */
	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		parentView = (LinearLayout)inflater.inflate(R.layout.recommend_share_layout, this);
		layout_sina=(FrameLayout)parentView.findViewById(R.id.recommend_share_sina_layout);
		layout_tencent=(FrameLayout)parentView.findViewById(R.id.recommend_share_tencent_layout);
		layout_renren=(FrameLayout)parentView.findViewById(R.id.recommend_share_renren_layout);
		layout_sina.setOnClickListener(this);
		layout_tencent.setOnClickListener(this);
		layout_renren.setOnClickListener(this);
		
		img_sina=(ImageView)parentView.findViewById(R.id.recommend_share_sina_photo);
		img_tencent=(ImageView)parentView.findViewById(R.id.recommend_share_tencent_photo);
		img_renren=(ImageView)parentView.findViewById(R.id.recommend_share_renren_photo);

		icon_sina=(ImageView)parentView.findViewById(R.id.recommend_share_sina_icon);
		icon_tencent=(ImageView)parentView.findViewById(R.id.recommend_share_tencent_icon);
		icon_renren=(ImageView)parentView.findViewById(R.id.recommend_share_renren_icon);
	}
	
	private ImageView img_sina;
	private ImageView img_tencent;
	private ImageView img_renren;
	
	private ImageView icon_sina;
	private ImageView icon_tencent;
	private ImageView icon_renren;
	
	private FrameLayout layout_sina;
	private FrameLayout layout_tencent;
	private FrameLayout layout_renren;
	
	private boolean isSinaSelected;
	private boolean isTencentSelected;
	private boolean isRenRenSelected;
	
	/**
	 * Decodes the saved photo from disk on every call. If the file is missing or cannot be
	 * decoded, nothing changes, not even the flag, so the view and isTypeSelected keep their
	 * previous state.
	 */
	public void setSinaSelected(){
		Bitmap photoSina = BitmapFactory.decodeFile(Constants.SAVESINAPHOTOPAHT);
		if (photoSina != null) {
			photoSina=ImageUtils.toRoundBitmap(photoSina);
		    img_sina.setImageBitmap(photoSina);
		    img_sina.setVisibility(View.VISIBLE);
		    icon_sina.setImageResource(R.drawable.mini_recommend_sina);
		    isSinaSelected=true;
		}
	}
	/**
	 * The icon comes from the drawable resource and is grayscaled separately from the photo. A
	 * missing photo file still grays the icon but leaves isSinaSelected unchanged. A later
	 * setSinaSelected restores the colored icon through setImageResource.
	 */
	public void setSinaUnSelected(){
		Bitmap photoSina = BitmapFactory.decodeFile(Constants.SAVESINAPHOTOPAHT);
		Bitmap bitmapicon = BitmapFactory.decodeResource(getResources(),R.drawable.mini_recommend_sina);
		if (photoSina != null) {
			photoSina=ImageUtils.toGrayscale(photoSina);
		    img_sina.setImageBitmap(photoSina);
		    img_sina.setVisibility(View.VISIBLE);
		    isSinaSelected=false;
		}
		if(bitmapicon!=null){
			bitmapicon=ImageUtils.toGrayscale(bitmapicon);
			icon_sina.setImageBitmap(bitmapicon);
		}
	}
	
	/**
	 * Hides the whole frame so it no longer receives taps, and clears the flag whether or not a
	 * photo was ever loaded.
	 */
	public void setSinaGone(){
		layout_sina.setVisibility(View.GONE);
		isSinaSelected=false;
	}
	
	/**
	 * Works like setSinaSelected, reading the photo from Constants.SAVETENCENTPHOTOPAHT; the flag
	 * is set only if that file decodes.
	 */
	public void setTencentSelected(){
		Bitmap photoSina = BitmapFactory.decodeFile(Constants.SAVETENCENTPHOTOPAHT);
		if (photoSina != null) {
			photoSina=ImageUtils.toRoundBitmap(photoSina);
		    img_tencent.setImageBitmap(photoSina);
		    img_tencent.setVisibility(View.VISIBLE);
		    icon_tencent.setImageResource(R.drawable.mini_recommend_tencent);
		    isTencentSelected=true;
		}
	}
	/**
	 * Works like setSinaUnSelected: the icon is always grayscaled, but the flag is cleared only
	 * when the saved photo decodes.
	 */
	public void setTencentUnSelected(){
		Bitmap photoSina = BitmapFactory.decodeFile(Constants.SAVETENCENTPHOTOPAHT);
		Bitmap bitmapicon = BitmapFactory.decodeResource(getResources(),R.drawable.mini_recommend_tencent);
		if (photoSina != null) {
			photoSina=ImageUtils.toGrayscale(photoSina);
		    img_tencent.setImageBitmap(photoSina);
		    img_tencent.setVisibility(View.VISIBLE);
		    isTencentSelected=false;
		}
		if(bitmapicon!=null){
			bitmapicon=ImageUtils.toGrayscale(bitmapicon);
			icon_tencent.setImageBitmap(bitmapicon);
		}
	}
	
	/**
	 * Hides the frame and clears the flag, whatever its current state.
	 */
	public void setTencentGone(){
		layout_tencent.setVisibility(View.GONE);
		isTencentSelected=false;
	}
	
	/**
	 * Works like setSinaSelected, using Constants.SAVERENRENPHOTOPAHT and the matching drawable.
	 */
	public void setRenRenSelected(){
		Bitmap photoSina = BitmapFactory.decodeFile(Constants.SAVERENRENPHOTOPAHT);
		if (photoSina != null) {
			photoSina=ImageUtils.toRoundBitmap(photoSina);
		    img_renren.setImageBitmap(photoSina);
		    img_renren.setVisibility(View.VISIBLE);
		    icon_renren.setImageResource(R.drawable.mini_recommend_renren);
		    isRenRenSelected=true;
		}
	}
	/**
	 * Works like setSinaUnSelected; the flag stays as it was if the photo file cannot be decoded.
	 */
	public void setRenRenUnSelected(){
		Bitmap photoSina = BitmapFactory.decodeFile(Constants.SAVERENRENPHOTOPAHT);
		Bitmap bitmapicon = BitmapFactory.decodeResource(getResources(),R.drawable.mini_recommend_renren);
		if (photoSina != null) {
			photoSina=ImageUtils.toGrayscale(photoSina);
		    img_renren.setImageBitmap(photoSina);
		    img_renren.setVisibility(View.VISIBLE);
		    isRenRenSelected=false;
		}
		if(bitmapicon!=null){
			bitmapicon=ImageUtils.toGrayscale(bitmapicon);
			icon_renren.setImageBitmap(bitmapicon);
		}
	}
	
	/**
	 * Hides the frame and clears the flag, whatever its current state.
	 */
	public void setRenrenGone(){
		layout_renren.setVisibility(View.GONE);
		isRenRenSelected=false;
	}

	
	/**
	 * Returns the flag last recorded for the given type, and false for any other ShareType.
	 * Example: after setTencentSelected succeeds and then setTencentGone runs,
	 * isTypeSelected(TENCENT) returns false.
	 */
	public boolean isTypeSelected(Constants.ShareType type) {
		boolean is = false;
		switch (type) {
		case SINA:
			is=isSinaSelected;
			break;
		case TENCENT:
			is=isTencentSelected;
			break;
		case RenRen:
			is=isRenRenSelected;
			break;
		default:
			break;
		}
		return is;
	}

	/**
	 * Maps the tapped frame's id to a ShareType and drops the tap if no listener is set. It only
	 * reports the tap: the selection state changes only when the caller invokes one of the
	 * setters.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recommend_share_sina_layout:
			if(onRecommendShareClickListener!=null){
				onRecommendShareClickListener.onClickRecommendShare(Constants.ShareType.SINA);
			}
			break;
		case R.id.recommend_share_tencent_layout:
			if(onRecommendShareClickListener!=null){
				onRecommendShareClickListener.onClickRecommendShare(Constants.ShareType.TENCENT);
			}
			break;
		case R.id.recommend_share_renren_layout:
			if(onRecommendShareClickListener!=null){
				onRecommendShareClickListener.onClickRecommendShare(Constants.ShareType.RenRen);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Package-private and may be null, so onClick checks it before each call.
	 */
	OnRecommendShareClickListener onRecommendShareClickListener;
	public void setOnRecommendShareClickListener(OnRecommendShareClickListener mClickListener){
		onRecommendShareClickListener=mClickListener;
	}
	public static interface OnRecommendShareClickListener{
		void onClickRecommendShare(Constants.ShareType type);
	}
}
