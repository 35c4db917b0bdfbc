/*
 * Bottom menu tab that stacks an icon above its title. Tabs built with a message type also carry a
 * BadgeView in the top-right corner for unread counts. Callers swap the icon and title colour
 * through setSelected when the tab's state changes.
 */
package cn.jalmetia.qianqu.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.utils.Constants;

/**
 * 底部菜单的一个标签：图标加文字，消息类标签右上角带未读数气泡
 */
public class TabIndicator extends FrameLayout {

    private ImageView icon;
    private TextView title;
    private BadgeView meBadge;

    public TabIndicator(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        layout.addView(icon);
        layout.addView(title);
        // Centres the icon-and-title column in the tab, leaving the rest of the frame free for the
        // badge overlay.
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public TabIndicator(Context context, Constants.UserMsgType type) {
        this(context);
        meBadge = new BadgeView(context);
        // Added after the column so it is drawn on top of the icon, pinned to the top-right
        // corner.
        addView(meBadge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
    }

    public void setView(String text, int iconRes, boolean selected) {
        title.setText(text);
        setSelected(selected, iconRes);
    }

    /**
     * The caller passes the icon for the new state each time. The selected title uses title_red
     * and any other uses gray. This overload does not change the View's own selected flag.
     */
    public void setSelected(boolean selected, int iconRes) {
        icon.setImageResource(iconRes);
        title.setTextColor(selected ? getResources().getColor(R.color.title_red) : Color.GRAY);
    }

    /**
     * Returns null for tabs built with the one-argument constructor.
     */
    public BadgeView getMeBadge() {
        return meBadge;
    }
}
