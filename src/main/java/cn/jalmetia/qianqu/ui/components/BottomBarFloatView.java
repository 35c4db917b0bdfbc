/*
 * A detail-page bar of four text buttons (collect, recommend, zan, share) inflated from
 * detail_bottom_bar. A click is dropped unless 3000 ms have passed since that same button's last
 * accepted click. Accepted clicks reach the optional listener as a Constants.BottomBarType value.
 * setCollectSelected and setZanSelected restyle a button as selected, but only the collect state
 * is kept, in isCollect.
 */
package cn.jalmetia.qianqu.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.utils.Constants;

public class BottomBarFloatView extends LinearLayout implements
		View.OnClickListener {
	Drawable collectNormalDrawable;
	Drawable collectSelectDrawable;
	Drawable recommandDrawable;
	Drawable zanNormalDrawable;
	Drawable zanSelectDrawable;
	Drawable shareDrawable;
	
	TextView detail_bar_collect;
	TextView detail_bar_recommand;
	TextView detail_bar_share;
	TextView detail_bar_zan;
	private LayoutInflater inflater;

	/**
	 * Time in ms of the last accepted click for each button. Starting at 0 means the first click
	 * always passes the 3000 ms check.
	 */
	private long preCollectClickTime = 0;
	private long preRecommandClickTime = 0;
	private long preZanClickTime = 0;
	private long preShareClickTime = 0;

	protected static final int OPEN_BOOKMARKS_HISTORY_ACTIVITY = 0;
	protected static final int OPEN_DOWNLOADS_ACTIVITY = 1;

	/**
	 * Set true only by setCollectSelected; nothing in this class sets it back to false.
	 */
	private boolean isCollect;

	private static SharePop pop;

	/**
	 * Every constructor runs initView, so the buttons and drawables exist whichever constructor
	 * inflation uses.
	 */
	public BottomBarFloatView(Context paramContext) {
		super(paramContext);
		initView(paramContext);
	}

	public boolean isCollect() {
		return isCollect;
	}

	public BottomBarFloatView(Context paramContext,
			AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		initView(paramContext);
	}

	public BottomBarFloatView(Context paramContext,
			AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		initView(paramContext);
	}

	private boolean isShowing;
	private LinearLayout commonGv;

	/**
	 * Sets the zan text color and puts zanSelectDrawable on top; unlike setCollectSelected, no
	 * flag is recorded.
	 */
	public void setZanSelected() {
		detail_bar_zan.setTextColor(0xffbe2525);
		detail_bar_zan.setCompoundDrawablesWithIntrinsicBounds(null, 
				zanSelectDrawable, null, null);
	}
	public void setCollectSelected() {
		isCollect = true;
		detail_bar_collect.setTextColor(0xffbe2525);
		detail_bar_collect.setCompoundDrawablesWithIntrinsicBounds(null, 
				collectSelectDrawable, null, null);
	}
	private Context context;
	/**
	 * Loads the drawables, then inflates the layout into this view and wires the four buttons to
	 * onClick. The inflate must come before the findViewById lookups.
	 */
	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		collectNormalDrawable = context.getResources().getDrawable(
				R.drawable.qianqu_detailbar_collect_normal);
		collectSelectDrawable = context.getResources().getDrawable(
				R.drawable.qianqu_detailbar_collect_selected);
		recommandDrawable = context.getResources().getDrawable(
				R.drawable.qianqu_detailbar_recommand_normal);
		zanNormalDrawable = context.getResources().getDrawable(
				R.drawable.qianqu_detailbar_zan_normal);
		zanSelectDrawable = context.getResources().getDrawable(
				R.drawable.qianqu_detailbar_zan_selected);
		shareDrawable = context.getResources().getDrawable(
				R.drawable.qianqu_detailbar_share);
		


			commonGv = (LinearLayout)inflater.inflate(R.layout.detail_bottom_bar, this);
			detail_bar_collect = (TextView) commonGv
					.findViewById(R.id.detail_bar_collect);
			detail_bar_recommand = (TextView) commonGv
					.findViewById(R.id.detail_bar_recommand);
			detail_bar_zan = (TextView) commonGv
					.findViewById(R.id.detail_bar_zan);
			detail_bar_share = (TextView) commonGv
					.findViewById(R.id.detail_bar_share);

			detail_bar_collect.setOnClickListener(this);
			detail_bar_recommand.setOnClickListener(this);
			detail_bar_zan.setOnClickListener(this);
			detail_bar_share.setOnClickListener(this);


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_bar_collect:
			// Example: an accepted click at 10000 ms stores 10000. A click at 12000 is ignored
			// (2000 < 3000), and one at 13000 is accepted. The time is stored even with no
			// listener, so the throttle applies either way.
			if (System.currentTimeMillis() - preCollectClickTime >= 3000) {
				preCollectClickTime = System.currentTimeMillis();
				if (onBottomBarClickListener != null) {
					onBottomBarClickListener.onClick(Constants.BottomBarType.COLLECT);
				}
			}

			break;
		case R.id.detail_bar_recommand:
			if (System.currentTimeMillis() - preRecommandClickTime >= 3000) {
				preRecommandClickTime = System.currentTimeMillis();
				if (onBottomBarClickListener != null) {
					onBottomBarClickListener.onClick(Constants.BottomBarType.RECOMMENT);
				}
			}

			break;
		case R.id.detail_bar_zan:
			if (System.currentTimeMillis() - preZanClickTime >= 3000) {
				preZanClickTime = System.currentTimeMillis();
				if (onBottomBarClickListener != null) {
					onBottomBarClickListener.onClick(Constants.BottomBarType.ZAN);
				}
			}
			break;
		case R.id.detail_bar_share:
			if (System.currentTimeMillis() - preShareClickTime >= 3000) {
				preShareClickTime = System.currentTimeMillis();
				if (onBottomBarClickListener != null) {
					onBottomBarClickListener.onClick(Constants.BottomBarType.SHARE);
				}
			}
			break;
		}
	}

	/**
	 * Null until setOnBottomBarFloatClickListener is called; until then clicks are throttled but
	 * not delivered.
	 */
	OnBottomBarFloatClickListener onBottomBarClickListener;

	public static interface OnBottomBarFloatClickListener {
		public void onClick(Constants.BottomBarType type);
	}

	public void setOnBottomBarFloatClickListener(
			OnBottomBarFloatClickListener mClickListener) {
		this.onBottomBarClickListener = mClickListener;
	}

}
