/*
 * List row that holds a content view plus a red delete button 100 dp wide to its right. The owning
 * list forwards touches here. Horizontal drags scroll the row left to uncover the button. On
 * release the row snaps fully open or shut with a Scroller animation driven from computeScroll.
 * Each gesture start and each final state is reported to the OnSlideListener.
 */
package cn.jalmetia.qianqu.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;

/**
 * 列表行：向左滑动露出右侧的删除按钮(id为holder)
 */
public class SlideView extends LinearLayout {

    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;

    private Scroller mScroller;
    /**
     * Button width in pixels, which is also the furthest the row can scroll. For example 100 dp is
     * 200 px at density 2.
     */
    private int mHolderWidth;
    /**
     * Position of the previous event; it is updated after every event, including touch-down, so
     * the first move is measured from the down point.
     */
    private int mLastX;
    private int mLastY;
    private OnSlideListener mOnSlideListener;

    public interface OnSlideListener {
        public void onSlide(View view, int status);
    }

    public SlideView(Context context) {
        super(context);
        mScroller = new Scroller(context);
        mHolderWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                getResources().getDisplayMetrics()));
    }

    /**
     * Content fills the row and the button sits beyond its right edge, visible only while the row
     * is scrolled.
     */
    public void setContentView(View view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView holder = new TextView(getContext());
        holder.setId(R.id.holder);
        holder.setText("删除");
        holder.setTextColor(Color.WHITE);
        holder.setBackgroundColor(Color.RED);
        holder.setGravity(Gravity.CENTER);
        addView(holder, new LayoutParams(mHolderWidth, LayoutParams.MATCH_PARENT));
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mOnSlideListener = listener;
    }

    public void shrink() {
        if (getScrollX() != 0) {
            smoothScrollTo(0, 0);
        }
    }

    /** 由列表转交的触摸事件 */
    public void onRequireTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    // A new touch stops any snap animation still running, so the finger takes over
                    // from the current position.
                    mScroller.abortAnimation();
                }
                mOnSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - mLastX;
                // Only drags mostly sideways scroll the row: the x change must exceed twice the y
                // change, which leaves vertical moves to the list.
                if (Math.abs(deltaX) > Math.abs(y - mLastY) * 2) {
                    // Moving left gives a negative deltaX and raises scrollX. With a 200 px
                    // button, scrollX 50 and deltaX -30 give 80. The result is clamped to 0..200.
                    scrollTo(Math.max(0, Math.min(getScrollX() - deltaX, mHolderWidth)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The row snaps to whichever end is nearer. With a 200 px button, scrollX 120
                // opens fully to 200 and reports ON, while 90 closes to 0 and reports OFF.
                int newScrollX = getScrollX() > mHolderWidth / 2 ? mHolderWidth : 0;
                smoothScrollTo(newScrollX, 0);
                mOnSlideListener.onSlide(this, newScrollX == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
                break;
        }
        mLastX = x;
        mLastY = y;
    }

    /**
     * Duration is 3 ms per pixel travelled, so closing from 200 px takes 600 ms. invalidate starts
     * the computeScroll cycle.
     */
    public void smoothScrollTo(int destX, int destY) {
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current offset and asks for another frame until the
        // Scroller reports it is done.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
