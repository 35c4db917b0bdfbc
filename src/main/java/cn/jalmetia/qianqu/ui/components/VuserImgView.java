/*
 * User avatar that loads the picture with Universal Image Loader, clipped to rounded corners. A
 * small orange V is overlaid in the bottom-right corner when the user has a verification reason.
 * The loading options are built once per view and reused for every setUser call.
 */
package cn.jalmetia.qianqu.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.User;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 用户头像，认证用户右下角显示V
 */
public class VuserImgView extends FrameLayout {

    private ImageView userImg;
    private TextView vIcon;
    private DisplayImageOptions options;

    public VuserImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        userImg = new ImageView(context);
        userImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(userImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        vIcon = new TextView(context);
        vIcon.setText("V");
        vIcon.setTextColor(Color.WHITE);
        vIcon.setBackgroundColor(Color.rgb(255, 140, 0));
        vIcon.setTextSize(9);
        // Hidden until setUser sees a non-empty verification reason.
        vIcon.setVisibility(GONE);
        addView(vIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        // Corners are rounded with a 6 px radius. The old picture is cleared before each load, so
        // a reused view never shows the previous user. head_default stands in while loading and
        // when the avatar URI is empty. Results are cached in memory and on disc.
        options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(6))
                .resetViewBeforeLoading().cacheInMemory().showStubImage(R.drawable.head_default)
                .showImageForEmptyUri(R.drawable.head_default).cacheOnDisc().build();
    }

    public void setUser(User user) {
        // A null user leaves the current picture and badge as they are.
        if (user == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(user.getAvatar(), userImg, options);
        // The V shows only for a non-null, non-empty reason; an empty string hides it, like null.
        vIcon.setVisibility(TextUtils.isEmpty(user.getVerified_reason()) ? GONE : VISIBLE);
    }

    public ImageView getUserImg() {
        return userImg;
    }
}
