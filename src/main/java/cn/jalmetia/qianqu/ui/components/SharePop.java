/*
 * A popup sheet, full width and as tall as its content, that shows a set of share buttons and
 * reports the tapped one to an OnShareClickListener as a Constants.ShareType. The content is
 * inflated in initPopuWindows before setContentView. The qianqu field, read at that moment,
 * decides whether the QianQu or the RenRen button is shown, so changing it later does not affect
 * the buttons. Every share button and the cancel button dismiss the popup, after calling the
 * listener if one is set.
 */
package cn.jalmetia.qianqu.ui.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.utils.Constants;

public class SharePop extends PopupWindow implements View.OnClickListener {
	protected static final int OPEN_BOOKMARKS_HISTORY_ACTIVITY = 0;
	protected static final int OPEN_DOWNLOADS_ACTIVITY = 1;

	private LinearLayout commonGv;
	private Context context;
	private LayoutInflater inflater;
	private static SharePop pop;
	private boolean qianqu=false;
	private boolean isShowing;

	public void setOnShareClickListener(OnShareClickListener listener) {
		this.onShareClickListener = listener;
	}

	View shareSinaBtn;
	View shareTencentBtn;
	View shareQianQuBtn;
	private View shareQzoneBtn;
	private View shareWeiXinBtn;
	private View shareWeiXinCircleBtn;
	private View shareRenRenBtn;
	private View shareCancle;

	OnShareClickListener onShareClickListener;

	public SharePop(Context context) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		initPopuWindows();
		setContentView(commonGv);
	}
	/**
	 * Sets qianqu to true before initPopuWindows runs, so a popup built here shows the QianQu
	 * button and hides RenRen.
	 */
	public SharePop(Context context,boolean qianqu) {
		super(context);
		this.qianqu=true;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		initPopuWindows();
		setContentView(commonGv);
	}

	/**
	 * With a background drawable set, the focusable and outside-touchable settings let a tap
	 * outside the popup or the back key close it. All buttons route to this object's onClick.
	 */
	private void initPopuWindows() {
		setBackgroundDrawable(new ColorDrawable(R.color.detail_pop_bg));
		commonGv = (LinearLayout) inflater.inflate(R.layout.share_pop, null);
		setFocusable(true);
		setAnimationStyle(R.style.menushow);
		setOutsideTouchable(true);
		update();
		commonGv.setFocusableInTouchMode(true);
		shareSinaBtn = commonGv.findViewById(R.id.shareSinaBtn);
		shareTencentBtn = commonGv.findViewById(R.id.shareTencentBtn);
		shareQianQuBtn = commonGv.findViewById(R.id.shareQianQu);
		shareQzoneBtn = commonGv.findViewById(R.id.shareQzone);
		shareWeiXinBtn = commonGv.findViewById(R.id.shareWeiXin);
		shareWeiXinCircleBtn = commonGv.findViewById(R.id.shareWeiXinPengYou);
		shareRenRenBtn = commonGv.findViewById(R.id.shareRenRen);
		shareCancle = commonGv.findViewById(R.id.share_pop_cancel);

		shareQianQuBtn.setOnClickListener(this);
		shareQzoneBtn.setOnClickListener(this);
		shareWeiXinBtn.setOnClickListener(this);
		shareWeiXinCircleBtn.setOnClickListener(this);
		shareRenRenBtn.setOnClickListener(this);
		shareSinaBtn.setOnClickListener(this);
		shareTencentBtn.setOnClickListener(this);
		shareCancle.setOnClickListener(this);
		
		// Exactly one of the QianQu and RenRen buttons is visible. Only the two-argument
		// constructor sets qianqu before this point, so the one-argument constructor always shows
		// RenRen.
		if(qianqu){
			shareQianQuBtn.setVisibility(View.VISIBLE);
			shareRenRenBtn.setVisibility(View.GONE);
		}else{
			shareQianQuBtn.setVisibility(View.GONE);
			shareRenRenBtn.setVisibility(View.VISIBLE);
		}
	}

	public void setPopShowing(boolean isShowing) {
		this.isShowing = isShowing;
	}

	/**
	 * Maps each share id to one ShareType and calls the listener before dismiss, so the callback
	 * runs while the popup is still showing. Any id not listed falls to default and leaves the
	 * popup open.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareWeiXinPengYou:
			if (onShareClickListener != null) {
				onShareClickListener.onShare(Constants.ShareType.WeiXinCircle);
			}
			dismiss();
			break;
		case R.id.shareQzone:
			if (onShareClickListener != null) {
				onShareClickListener.onShare(Constants.ShareType.QQZone);
			}
			dismiss();
			break;
		case R.id.shareSinaBtn:
			if (onShareClickListener != null) {
				onShareClickListener.onShare(Constants.ShareType.SINA);
			}
			dismiss();
			break;
		case R.id.shareQianQu:
			if (onShareClickListener != null) {
				onShareClickListener.onShare(Constants.ShareType.QianQu);
			}
			dismiss();
			break;
		case R.id.shareRenRen:
			if (onShareClickListener != null) {
				onShareClickListener.onShare(Constants.ShareType.RenRen);
			}
			dismiss();
			break;
		case R.id.shareWeiXin:
			if (onShareClickListener != null) {
				onShareClickListener.onShare(Constants.ShareType.WeiXin);
			}
			dismiss();
			break;
		case R.id.shareTencentBtn:
			if (onShareClickListener != null) {
				onShareClickListener.onShare(Constants.ShareType.TENCENT);
			}
			dismiss();
			break;
		case R.id.share_pop_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the chosen target, at most once per tap, just before the popup closes.
	 */
	public static interface OnShareClickListener {
		void onShare(Constants.ShareType type);
	}
}
