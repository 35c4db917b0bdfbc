/*
 * Builds a bottom bar from an inflated layout with four tappable sections (jvbao, ding, cai,
 * tiaoguo) and forwards each tap to the registered OnBottomBarFloatClickListener as a
 * DicoverFromBrowserBottomBarType value. The set*Selected methods write the ding and cai counts
 * into the bar. Three of them also show an overlay text view that runs the shared addAnimation.
 * When that animation ends, or 300 ms after setTiaoguoSelected, the sections go back to their
 * normal look and the listener's startWebView is called. setDisable and setEnable switch all four
 * sections together.
 */
package cn.jalmetia.qianqu.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.utils.Constants;

/**
 * Custom implementation of bottom bar for browser.
 *
 */
public class DiscoverFromBrowserBottomBar extends LinearLayout implements View.OnClickListener {

    @SuppressWarnings("unused")
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout commonGv;

    RelativeLayout dicover_from_browse_bar_jvbao_layout;
    RelativeLayout dicover_from_browse_bar_ding_layout;
    RelativeLayout dicover_from_browse_bar_cai_layout;
    RelativeLayout dicover_from_browse_bar_tiaoguo_layout;
    TextView dicover_from_browse_bar_jubao;
    TextView add_dicover_from_browse_bar_jvbao;
    TextView dicover_from_browse_bar_ding;
    TextView add_dicover_from_browse_bar_ding;
    TextView dicover_from_browse_bar_cai;
    TextView add_dicover_from_browse_bar_cai;
    TextView dicover_from_browse_bar_tiaoguo;
    Animation addAnimation;
    Drawable caiNormalDrawable, dingNormalDrawable;
    Drawable caiSelectDrawable, dingSelectDrawable;
    /// 启动书签和历史对话
    protected  static final int OPEN_BOOKMARKS_HISTORY_ACTIVITY = 0;
    /// 启动下载对话框
    protected  static final int OPEN_DOWNLOADS_ACTIVITY = 1;
    /**
     * 弹出分享窗
     */
    private static SharePop pop;
    /**
     * Null until setOnBottomBarFloatClickListener is called; every use checks for null, so taps
     * and animation ends before registration only change the bar itself.
     */
    OnBottomBarFloatClickListener onBottomBarClickListener;

    public DiscoverFromBrowserBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public DiscoverFromBrowserBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DiscoverFromBrowserBottomBar(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Shared by all three constructors. The animation and drawables are loaded before inflation,
     * so every field is set before any click listener is attached.
     */
    private void initView(Context context) {
        inflater = (LayoutInflater) LayoutInflater.from(context);
        // One Animation instance serves all three overlay views. Whichever section started it, its
        // end resets jvbao, ding and cai together.
        addAnimation = AnimationUtils.loadAnimation(context, R.anim.add_1);
        addAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                setJvbaoNoraml();
                setDingNormal();
                setCaiNormal();
                // Runs only after the sections are reset, so the bar is back in its normal state
                // when the listener reacts.
                if (onBottomBarClickListener != null)onBottomBarClickListener.startWebView();
            }
        });
        // Loaded once and swapped in and out as the left compound drawable for the normal and
        // selected states.
        caiNormalDrawable = context.getResources().getDrawable(R.drawable.qianqu_detailbar_cai_normal);
        caiSelectDrawable = context.getResources().getDrawable(R.drawable.qianqu_detailbar_cai_selected);
        dingNormalDrawable = context.getResources().getDrawable(R.drawable.qianqu_detailbar_zan_normal);
        dingSelectDrawable = context.getResources().getDrawable(R.drawable.qianqu_detailbar_zan_selected);
        // With this bar as root and attachment on, inflate returns the root itself, so commonGv is
        // this bar and the layout's children become its children.
        commonGv = (LinearLayout) inflater.inflate(R.layout.view_discover_from_browser_bottom_bar, this);
        dicover_from_browse_bar_jubao = (TextView) commonGv.findViewById(R.id.dicover_from_browse_bar_jubao);
        add_dicover_from_browse_bar_jvbao = (TextView) commonGv.findViewById(R.id.add_dicover_from_browse_bar_jvbao);
        dicover_from_browse_bar_ding = (TextView) commonGv.findViewById(R.id.dicover_from_browse_bar_ding);
        add_dicover_from_browse_bar_ding = (TextView) commonGv.findViewById(R.id.add_dicover_from_browse_bar_ding);
        dicover_from_browse_bar_cai = (TextView) commonGv.findViewById(R.id.dicover_from_browse_bar_cai);
        add_dicover_from_browse_bar_cai = (TextView) commonGv.findViewById(R.id.add_dicover_from_browse_bar_cai);
        dicover_from_browse_bar_tiaoguo = (TextView) commonGv.findViewById(R.id.dicover_from_browse_bar_tiaoguo);
        // Looked up on this bar, which is the same view tree as commonGv.
        dicover_from_browse_bar_jvbao_layout = (RelativeLayout) findViewById(R.id.dicover_from_browse_bar_jubao_layout);
        dicover_from_browse_bar_ding_layout = (RelativeLayout) findViewById(R.id.dicover_from_browse_bar_ding_layout);
        dicover_from_browse_bar_cai_layout = (RelativeLayout) findViewById(R.id.dicover_from_browse_bar_cai_layout);
        dicover_from_browse_bar_tiaoguo_layout = (RelativeLayout) findViewById(R.id.dicover_from_browse_bar_tiaoguo_layout);
        // All four sections share this one handler; onClick tells them apart by view id.
        dicover_from_browse_bar_jvbao_layout.setOnClickListener(this);
        dicover_from_browse_bar_ding_layout.setOnClickListener(this);
        dicover_from_browse_bar_cai_layout.setOnClickListener(this);
        dicover_from_browse_bar_tiaoguo_layout.setOnClickListener(this);
    }

    /**
     * Example: setDingSelected(12, 3) shows "12" on ding and "3" on cai, switches ding to its
     * selected icon and plays the overlay. The animation end puts back the label text, which
     * replaces the counts.
     */
    public void setDingSelected(int dingNum, int caiNum) {
        dicover_from_browse_bar_cai.setText(caiNum + "");
        dicover_from_browse_bar_ding.setText(dingNum + "");
        dicover_from_browse_bar_ding.setCompoundDrawablesWithIntrinsicBounds(dingSelectDrawable, null, null, null);
        add_dicover_from_browse_bar_ding.setVisibility(View.VISIBLE);
        add_dicover_from_browse_bar_ding.startAnimation(addAnimation);
    }

    /**
     * Replaces any count shown on ding with the fixed label and hides the overlay.
     */
    public void setDingNormal() {
        dicover_from_browse_bar_ding.setText("顶");
        dicover_from_browse_bar_ding.setCompoundDrawablesWithIntrinsicBounds(dingNormalDrawable, null, null, null);
        add_dicover_from_browse_bar_ding.setVisibility(View.GONE);
    }

    /**
     * Changes only the jubao text colour, a fully opaque ARGB value. The counts go into the ding
     * and cai views, not into jubao.
     */
    public void setJvbaoSelected(int dingNum, int caiNum) {
        dicover_from_browse_bar_jubao.setTextColor(0xffbe2525);
        dicover_from_browse_bar_ding.setText(dingNum + "");
        dicover_from_browse_bar_cai.setText(caiNum + "");
        add_dicover_from_browse_bar_jvbao.setVisibility(View.VISIBLE);
        add_dicover_from_browse_bar_jvbao.startAnimation(addAnimation);

    }

    /**
     * Restores the jubao colour and hides its overlay. Its text is never changed, so there is no
     * text to restore.
     */
    public void setJvbaoNoraml() {
        dicover_from_browse_bar_jubao.setTextColor(0xffa5a5a5);
        add_dicover_from_browse_bar_jvbao.setVisibility(View.GONE);
    }

    /**
     * Same flow as setDingSelected, applied to the cai icon and overlay.
     */
    public void setCaiSelected(int dingNum, int caiNum) {
        dicover_from_browse_bar_ding.setText(dingNum + "");
        dicover_from_browse_bar_cai.setText(caiNum + "");
        dicover_from_browse_bar_cai.setCompoundDrawablesWithIntrinsicBounds(caiSelectDrawable, null, null, null);
        add_dicover_from_browse_bar_cai.setVisibility(View.VISIBLE);
        add_dicover_from_browse_bar_cai.startAnimation(addAnimation);
    }

    public void setCaiNormal() {
        add_dicover_from_browse_bar_cai.setVisibility(View.GONE);
        dicover_from_browse_bar_cai.setText("踩");
        dicover_from_browse_bar_cai.setCompoundDrawablesWithIntrinsicBounds(caiNormalDrawable, null, null, null);
        add_dicover_from_browse_bar_cai.setVisibility(View.GONE);
    }

    /**
     * Plays no animation. The new Handler binds to the calling thread's Looper, so this must be
     * called from a thread that has one, such as the main thread.
     */
    public void setTiaoguoSelected(int dingNum, int caiNum) {
        dicover_from_browse_bar_ding.setText(dingNum + "");
        dicover_from_browse_bar_cai.setText(caiNum + "");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets only ding and cai, because this path never changes jvbao.
                setDingNormal();
                setCaiNormal();
                if (onBottomBarClickListener != null) onBottomBarClickListener.startWebView();
            }
        }, 300);
    }

    /**
     * Reverses setDisable for all four sections at once.
     */
    public void setEnable() {
        dicover_from_browse_bar_jvbao_layout.setEnabled(true);
        dicover_from_browse_bar_ding_layout.setEnabled(true);
        dicover_from_browse_bar_cai_layout.setEnabled(true);
        dicover_from_browse_bar_tiaoguo_layout.setEnabled(true);
    }

    /**
     * Disabled sections stop delivering clicks, which blocks repeat taps while a result is shown.
     */
    public void setDisable() {
        dicover_from_browse_bar_jvbao_layout.setEnabled(false);
        dicover_from_browse_bar_ding_layout.setEnabled(false);
        dicover_from_browse_bar_cai_layout.setEnabled(false);
        dicover_from_browse_bar_tiaoguo_layout.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored. Only the four section layouts register this handler.
        switch (v.getId()) {
            case R.id.dicover_from_browse_bar_jubao_layout:
                if (onBottomBarClickListener != null) onBottomBarClickListener.onClick(Constants.DicoverFromBrowserBottomBarType.JVBAO);
                break;
            case R.id.dicover_from_browse_bar_ding_layout:
                if (onBottomBarClickListener != null) onBottomBarClickListener.onClick(Constants.DicoverFromBrowserBottomBarType.DING);
                break;
            case R.id.dicover_from_browse_bar_cai_layout:
                if (onBottomBarClickListener != null) onBottomBarClickListener.onClick(Constants.DicoverFromBrowserBottomBarType.CAI);
                break;
            case R.id.dicover_from_browse_bar_tiaoguo_layout:
                if (onBottomBarClickListener != null) onBottomBarClickListener.onClick(Constants.DicoverFromBrowserBottomBarType.TIAOGUO);
                break;
        }

    }

    /**
     * Replaces any earlier listener. Passing null turns off both callbacks.
     */
    public void setOnBottomBarFloatClickListener(OnBottomBarFloatClickListener mClickListener) {
        this.onBottomBarClickListener = mClickListener;
    }

    /**
     * onClick reports which section was tapped. startWebView is called after the bar has reset.
     */
    public interface OnBottomBarFloatClickListener {
        public void onClick(Constants.DicoverFromBrowserBottomBarType type);
        public void startWebView();
    }

}
