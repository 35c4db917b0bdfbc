/*
 * A browser bottom bar of five image buttons inflated from bottom_bar. Each click is forwarded to
 * the hosting context, cast to OnBottomBarClickListener. updateUI decides which buttons are
 * enabled from the ViewPager's current page, its page count and the web view's forward history.
 * updateRecommandStatus swaps the like icon between pressed and normal.
 */
package cn.jalmetia.qianqu.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.UrlHistory;
import cn.jalmetia.qianqu.utils.Lg;

@SuppressLint("ParserError")
public class BottomBar extends LinearLayout implements View.OnClickListener {
	OnBottomBarClickListener mListener;
	private LayoutInflater inflater;
	private View localView;
	public interface OnBottomBarClickListener {
		public void onBackClick();

		public void onForwardClick();

		public void onMenuClick();

		public void onBookMarkClick();

		public void onLikeClick();

	}

	ImageView browse_back_btn;
	ImageView browse_forward_btn;
	private ImageView browse_like_btn;
	private ImageView browse_menu_btn;
	private ImageView browse_bookmark_btn;

	LinearLayout likebarlayout;
	private UrlHistory currentUrlHistory;

	Context context;

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// If the context does not implement the listener, the cast fails, the error is logged and
		// mListener stays null.
		try {
			mListener = (OnBottomBarClickListener) context;
		} catch (Exception e) {
			Lg.e(TAG, "context must implements OnLikeBarClickListener");
		}
		this.inflater = LayoutInflater.from(context);

		// Inflating with this as the root attaches the layout's views directly to this bar, so the
		// lookups below find them.
		localView = inflater.inflate(R.layout.bottom_bar, this);


		browse_back_btn = (ImageView) localView
				.findViewById(R.id.browse_back_btn);

		browse_forward_btn = (ImageView) localView
				.findViewById(R.id.browse_forward_btn);
		browse_like_btn = (ImageView) localView
				.findViewById(R.id.browse_like_btn);
		browse_menu_btn = (ImageView) localView
				.findViewById(R.id.browse_menu_btn);
		browse_bookmark_btn = (ImageView) localView
				.findViewById(R.id.browse_bookmark_btn);
		
		browse_back_btn.setOnClickListener(this);
		browse_forward_btn.setOnClickListener(this);
		browse_like_btn.setOnClickListener(this);
		browse_menu_btn.setOnClickListener(this);
		browse_bookmark_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Maps each button id to one listener callback.
		switch (v.getId()) {
		case R.id.browse_back_btn:
			mListener.onBackClick();
			break;
		case R.id.browse_forward_btn:
			mListener.onForwardClick();
			break;
		case R.id.browse_like_btn:
			mListener.onLikeClick();
			break;
		case R.id.browse_menu_btn:
			mListener.onMenuClick();
			break;
		case R.id.browse_bookmark_btn:
			mListener.onBookMarkClick();
		default:
			break;
		}
	}
	

	/**
	 * @param isStart  是否是开始条，如果是的话，按钮的行为稍微不同
	 */
	public void updateUI(ViewPager page,CustomWebView webView,Boolean isStart) {
		// When isStart is true, forward shows the close icon, back and forward are both enabled,
		// and like is untouched. Otherwise it goes by page: 0 disables back and like; 1 enables
		// back and enables forward only when the adapter holds exactly 3 pages, so 2 pages disable
		// it. On page 2 forward follows webView.canGoForward when webView is present; any later
		// page does the same and needs a non-null webView.
		if (isStart) {
			browse_forward_btn.setImageResource(R.drawable.close);
			browse_back_btn.setEnabled(true);
			browse_forward_btn.setEnabled(true);
		} else {
			Lg.i("page.getCurrentItem() =" + page.getCurrentItem());
			if (page.getCurrentItem() == 0) {
				browse_back_btn.setEnabled(false);
				browse_forward_btn.setEnabled(true);
				browse_like_btn.setEnabled(false);
			} else if (page.getCurrentItem() == 1) {
				browse_back_btn.setEnabled(true);
				if (page.getAdapter().getCount() == 3) {
					browse_forward_btn.setEnabled(true);
				} else {
					browse_forward_btn.setEnabled(false);
				}
				browse_like_btn.setEnabled(false);
			} else if (page.getCurrentItem() == 2) {
				browse_back_btn.setEnabled(true);
				if(webView != null){
					browse_forward_btn.setEnabled(webView.canGoForward());
				}
				browse_like_btn.setEnabled(true);
			} else {
				browse_back_btn.setEnabled(true);
				browse_forward_btn.setEnabled(webView.canGoForward());
				browse_like_btn.setEnabled(true);
			}
		}
	}

	/**
	 * Changes only the icon; enabling is left to disableRecommandBtn and enableRecommandBtn.
	 */
	public void updateRecommandStatus(boolean recommanded) {
		if (recommanded) {
			browse_like_btn.setImageResource(R.drawable.browser_like_press);
		} else {
			browse_like_btn.setImageResource(R.drawable.browser_like_normal);
		}

	}

	public void disableRecommandBtn() {
		browse_like_btn.setEnabled(false);
	}

	public void enableRecommandBtn() {
		browse_like_btn.setEnabled(true);
	}

	/**
	 * Log tag for the message written when the constructor's cast fails.
	 */
	private static final String TAG = "BottomBar";
}
