// Stand-in for SlidingMenu (com.slidingmenu.lib): attached to an activity's window, it holds the menu layout behind
// the content; toggle() or a sideways drag (when sliding is enabled) opens and closes it. Written from this project's callers.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_WINDOW = 0;

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private final int touchSlop;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private boolean showing;
	private boolean slidingEnabled = true;
	private OnClosedListener onClosedListener;
	private float downX;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behind = new FrameLayout(context);
		behind.setVisibility(INVISIBLE);
		above = new FrameLayout(context);
		addView(behind, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(above, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/** The menu is always on the left (LEFT). */
	public void setMode(int mode) {
	}

	/** Drags start anywhere on the content (TOUCHMODE_FULLSCREEN, the only mode asked for). */
	public void setTouchModeAbove(int mode) {
	}

	/** The menu opens at once, so there is no fade in between. */
	public void setFadeDegree(float degree) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		setShadowDrawable(getResources().getDrawable(resId));
	}

	public void setShadowDrawable(Drawable d) {
		shadow = d;
		invalidate();
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		behind.setPadding(0, 0, offset, 0);
	}

	/**
	 * slideStyle is ignored and the decor's first child is always moved above the menu, as
	 * SLIDING_WINDOW does in SlidingMenu; there SLIDING_CONTENT moves only the content view.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		above.addView(content);
		decor.addView(this);
	}

	public void setMenu(int layoutId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, behind);
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return showing;
	}

	/**
	 * Opens or closes at once, whereas SlidingMenu's toggle animates the slide by default.
	 */
	public void toggle() {
		showing = !showing;
		behind.setVisibility(showing ? VISIBLE : INVISIBLE);
		above.setTranslationX(showing ? Math.max(0, getWidth() - behindOffset) : 0);
		invalidate();
		if (!showing && onClosedListener != null) {
			onClosedListener.onClosed();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			return showing && downX >= above.getTranslationX();
		}
		return isDrag(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP
				&& (isDrag(ev) || showing && Math.abs(ev.getX() - downX) < touchSlop)) {
			toggle();
		}
		return true;
	}

	private boolean isDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		return slidingEnabled && (showing ? dx < -touchSlop : dx > touchSlop);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (showing && shadow != null) {
			int x = (int) above.getTranslationX();
			shadow.setBounds(x - shadowWidth, 0, x, getHeight());
			shadow.draw(canvas);
		}
	}
}
