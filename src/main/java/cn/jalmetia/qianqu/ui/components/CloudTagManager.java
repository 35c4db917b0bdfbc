/*
 * Scatters the fed tags over this layout as coloured text views of random size. Each tag gets its
 * own row and a random left offset. Each view plays either a sideways fly-in or a
 * grow-from-nothing animation. Call feedKeyword for each tag, then go2Show after layout;
 * rubKeywords and rubAllViews clear the list and the views separately.
 */
package cn.jalmetia.qianqu.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 云标签：把喂入的标签随机散布在界面上，带飞入动画
 */
public class CloudTagManager extends FrameLayout {

    /** 动画类型：1 从两侧飞入，2 由小放大 */
    public static final int ANIMATION_IN = 1;

    /**
     * Animation length in ms for every tag; it stays 0 until setDuration is called.
     */
    private long duration;
    private View.OnClickListener itemClickListener;
    /**
     * Tags waiting to be shown; go2Show reads them but does not remove them.
     */
    private List<Tag> keywords = new ArrayList<Tag>();
    private Random random = new Random();

    public CloudTagManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void feedKeyword(Tag tag) {
        keywords.add(tag);
    }

    public void rubKeywords() {
        keywords.clear();
    }

    public void rubAllViews() {
        removeAllViews();
    }

    /**
     * Needs a laid-out view, since it reads getWidth and getHeight. It adds views without removing
     * earlier ones.
     */
    public void go2Show(int animType) {
        int width = getWidth();
        // Splits the height evenly, one row per tag. For example 600 px and 5 tags gives 120 px
        // rows, so tag 3 sits 360 px down. Math.max keeps an empty list from dividing by zero.
        int rowHeight = getHeight() / Math.max(keywords.size(), 1);
        for (int i = 0; i < keywords.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(keywords.get(i).getName());
            // Size is 14 to 23 sp. Each colour channel is 0 to 199, which keeps the text from
            // being too light.
            tv.setTextSize(14 + random.nextInt(10));
            tv.setTextColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            // Stores the Tag under this resource id so the shared click listener can read it back
            // from the clicked view.
            tv.setTag(R.layout.activity_main, keywords.get(i));
            tv.setOnClickListener(itemClickListener);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The left edge falls in 0..width/2. The +1 keeps nextInt's bound positive when width
            // is 0.
            lp.leftMargin = random.nextInt(width / 2 + 1);
            lp.topMargin = rowHeight * i;
            addView(tv, lp);

            Animation animation;
            if (animType == ANIMATION_IN) {
                // Tags starting in the left quarter fly in from one full width to the left; all
                // others come from the right.
                animation = new TranslateAnimation(lp.leftMargin < width / 4 ? -width : width, 0, 0, 0);
            } else {
                // Any type other than ANIMATION_IN grows the text from zero size about its own
                // centre.
                animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
            }
            animation.setDuration(duration);
            tv.startAnimation(animation);
        }
    }
}
