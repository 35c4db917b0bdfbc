/*
 * Small red rounded label for an unread count, white 10sp text, hidden when created. Callers set
 * the text and call show or hide.
 */
package cn.jalmetia.qianqu.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 未读数气泡，默认隐藏
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // A corner radius of 20 px rounds the ends of a short label into a pill.
        background.setCornerRadius(20);
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setPadding(8, 0, 8, 0);
        // Starts hidden, so a badge with no count takes no space until show is called.
        hide();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
