/*
 * Gesture listener that also acts as a View touch listener. It feeds every touch event to its own
 * GestureDetector, and subclasses override the SimpleOnGestureListener callbacks they need.
 */
package cn.jalmetia.qianqu.ui.components;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 把View的触摸事件交给手势识别，子类覆盖需要的手势回调
 */
public class MyGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    private GestureDetector gestureDetector;

    public MyGestureListener(Context context) {
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning false lets the view still handle the event itself, so clicks and scrolling
        // keep working alongside gesture detection.
        return false;
    }
}
