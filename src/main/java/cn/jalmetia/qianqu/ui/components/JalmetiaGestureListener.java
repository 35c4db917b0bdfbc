/*
 * Turns system gesture callbacks into four simpler ones. The horizontal direction of a fling or
 * drag becomes flingLeft or flingRight, and long presses and confirmed single taps are passed on.
 * scrollFlung is reset in onDown and set once a drag has reported a direction. Because onScroll
 * fires many times during one drag, this keeps each drag to at most one direction callback.
 */
package cn.jalmetia.qianqu.ui.components;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 封装系统的手势系统
 *
 */
public class JalmetiaGestureListener extends GestureDetector.SimpleOnGestureListener {

    GestureCallBack gesture;

    boolean scrollFlung;

    public interface GestureCallBack {
        public void flingLeft();
        public void flingRight();
        public void longPress();
        public void singleTap();
    }

    public JalmetiaGestureListener(GestureCallBack gesture) {
        this.gesture = gesture;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        float x1 = e1.getX();
        float x2 = e2.getX();
        Log.e("gesture","gesture-onfling");
        // Only the direction of motion counts and velocity is ignored; when the two x values are
        // equal, the gesture counts as flingRight.
        if (x1 > x2) {
            gesture.flingLeft();
        } else {
            gesture.flingRight();
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        scrollFlung = false;
        return super.onDown(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        gesture.longPress();
        super.onLongPress(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        gesture.singleTap();
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        boolean is;
        float x1 = e1.getX();
        float x2 = e2.getX();
        Log.e("gesture","gesture-onScroll");
        // Once this drag has reported a direction, later scroll events are consumed silently until
        // the next onDown.
        if (scrollFlung) {
            is = true;
        } else if((x1 - x2) > 10) {
            gesture.flingLeft();
            scrollFlung = true;
            is = true;
        } else if((x2 - x1) > 10){
            gesture.flingRight();
            scrollFlung = true;
            is = true;
        } else {
            is = super.onScroll(e1, e2, distanceX, distanceY);
        }
        return is;
    }

}
