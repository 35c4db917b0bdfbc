/*
 * ListView whose rows are SlideViews. On each touch-down it finds the row under the finger, and it
 * hands that row every event until the next touch-down. The list still scrolls and clicks as
 * usual, because super always gets the event too.
 */
package cn.jalmetia.qianqu.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 行为SlideView的列表：把触摸事件转交给按下的那一行
 */
public class ListViewCompat extends ListView {

    /**
     * Row that receives the current gesture; it is null when the touch-down fell outside any row.
     */
    private SlideView mFocusedItemView;

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            // Children index only visible rows. With first visible position 5 and touched position
            // 7, the row is child 2. Every row must be a SlideView or the cast fails.
            mFocusedItemView = position == INVALID_POSITION ? null
                    : (SlideView) getChildAt(position - getFirstVisiblePosition());
        }
        if (mFocusedItemView != null) {
            mFocusedItemView.onRequireTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
