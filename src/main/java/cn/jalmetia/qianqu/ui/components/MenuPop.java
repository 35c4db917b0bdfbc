/*
 * Shows a full-width browser menu as a popup holding one grid of items built by AppInit.initComm,
 * and runs the action that matches the tapped item's icon resource. Toggle items for full screen
 * and night mode rewrite their own label and icon in place and refresh the adapter, so the next
 * tap on the same cell reaches the opposite branch. Full-screen changes are saved to shared
 * preferences and announced by a local broadcast, while night mode changes screen brightness and a
 * preference. Several actions cast the context to Activity or BaseActivity, so the popup must be
 * built with such a context. Every tap closes the popup, whether or not it matched an action.
 */
package cn.jalmetia.qianqu.ui.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.AppInit;
import cn.jalmetia.qianqu.models.PopItemBean;
import cn.jalmetia.qianqu.models.adapters.GridViewAdapter;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.activity.browser.BookmarksHistoryActivity;
import cn.jalmetia.qianqu.ui.activity.browser.DownloadActivity;
import cn.jalmetia.qianqu.ui.activity.browser.EditBookmarkActivity;
import cn.jalmetia.qianqu.utils.ApplicationUtils;
import cn.jalmetia.qianqu.utils.PrefHelper;
import cn.jalmetia.qianqu.utils.ScreenModeController;

import com.google.zxing.CaptureActivity;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;

public class MenuPop extends PopupWindow {

    private static MenuPop pop;
    /**
     * Kept up to date by hand through setPopShowing; the key listener reads it to decide whether
     * the menu key should dismiss the popup.
     */
    private boolean isShowing;
    private Context context;
    private LayoutInflater inflater;

    private GridView commonGv;

    protected static final int OPEN_BOOKMARKS_HISTORY_ACTIVITY = 0;
    protected static final int OPEN_DOWNLOADS_ACTIVITY = 1;
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Page used by refresh and by the bookmark dialog; refresh calls it without a null check, so
     * it must be set when a refresh item can be tapped.
     */
    private CustomWebView mCurrentWebView;
    private ViewPager mPager;
    UMSocialService mController;

    /**
     * initPopuWindows must run before setContentView because it is what inflates commonGv;
     * swapping the two calls would set a null content view.
     */
    public MenuPop(Context context, CustomWebView mCurrentWebView, ViewPager mPager, UMSocialService mController) {
        super(context);
        this.context = context;
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        this.mCurrentWebView = mCurrentWebView;
        this.mPager = mPager;
        this.mController = mController;
        inflater = LayoutInflater.from(this.context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup spans the screen width and is
        // only as tall as the grid.
        setWidth(-1);
        setHeight(-2);
        initPopuWindows();
        setContentView(commonGv);
    }

    /**
     * Binds the item list to the grid and dispatches taps by each item's icon id rather than its
     * position, so the order AppInit returns does not matter, but two items sharing an icon run
     * the same action.
     */
    private void initGridView(final GridView gridView, final ArrayList<PopItemBean> popItem) {
        gridView.setAdapter(new GridViewAdapter(context, popItem));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                final PopItemBean pop = popItem.get(position);
                int picId = pop.getPic();

                // Example: after the full-screen cell is tapped its pic becomes
                // fullscreen_back_selector, so the next tap on that cell lands in the
                // backfullScreen case. Icons with no case only close the menu.
                switch (picId){
                    case R.drawable.book_selector:
                        openBookmarksHistoryActivity();
                        break;
                    case R.drawable.download_selector:
                        openDownloadsList();
                        break;
                    case R.drawable.shared_selector://分享
                        share(mController);
                        break;
                    case R.drawable.addbook_selector://书签
                        openAddBookmarkDialog();
                        break;
                    case R.drawable.browser_qr_menu_selector:
                        qrCode();
                        break;
                    case R.drawable.refresh_selector:
                        refresh();
                        break;
                    case R.drawable.frush_selector:
                        refresh();
                        break;
                    case R.drawable.fullscreen_selector:
                        fullScreen(pop,gridView);
                        break;
                    case R.drawable.fullscreen_back_selector:
                        backfullScreen(pop,gridView);
                        break;
                    case R.drawable.night_selector:
                        nightMode(pop,gridView);
                        break;
                    case R.drawable.day_selector:
                        dayMode(pop,gridView);
                        break;

                }
                // Runs after every branch, so the menu closes and is marked hidden even when the
                // tap matched no case.
                dismiss();
                setPopShowing(false);
            }
        });
    }

    private void initPopuWindows() {
        // PopupWindow needs a non-null background to close on outside touches; colour 0 makes it
        // fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        commonGv = (GridView) inflater.inflate(R.layout.gridview_menu, null);
        initGridView(commonGv, AppInit.initComm(context,mPager));
        setFocusable(true);
        setAnimationStyle(R.style.menushow);
        setOutsideTouchable(true);
        update();
        commonGv.setFocusableInTouchMode(true);
        // The menu key closes the popup only while it is marked shown; any other key event marks
        // it shown. Returning false leaves every event to default handling.
        commonGv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_MENU) && isShowing) {
                    dismiss();
                    setPopShowing(false);
                } else {
                    setPopShowing(true);
                }
                return false;
            }
        });
    }

    public void setPopShowing(boolean isShowing) {
        this.isShowing = isShowing;
    }

    private void openLockWindowDialog() {
    }

    /**
     * Restores the full-screen entry's label and icon, writes true to the GeneralFullScreen
     * preference and broadcasts the same value as an extra keyed by the action name. fullScreen
     * below mirrors it with false.
     */
    private void backfullScreen(PopItemBean pop, GridView gridView) {
        pop.setName("全屏");
        pop.setPic(R.drawable.fullscreen_selector);
        ((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
        ApplicationUtils.setSharedPreference(context,"GeneralFullScreen", true);
        toast("全屏模式已关闭");
        Intent intent = new Intent("cn.jalmetia.qbrowser.action.fullScreenReceiver");
        intent.putExtra("cn.jalmetia.qbrowser.action.fullScreenReceiver", true);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Swaps the cell to the exit entry so its next tap routes to backfullScreen, then stores and
     * broadcasts false.
     */
    private void fullScreen(PopItemBean pop, GridView gridView){
        pop.setName("退出全屏");
        pop.setPic(R.drawable.fullscreen_back_selector);
        ((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
        ApplicationUtils.setSharedPreference(context,"GeneralFullScreen", false);
        toast("全屏模式已开启");
        Intent intent = new Intent("cn.jalmetia.qbrowser.action.fullScreenReceiver");
        intent.putExtra("cn.jalmetia.qbrowser.action.fullScreenReceiver", false);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Swaps the cell to the day-mode entry, dims the window to brightness level 10 through
     * ScreenModeController and saves the night flag. The Activity cast means a non-Activity
     * context would throw here.
     */
    private void nightMode(PopItemBean pop, GridView gridView){
        pop.setName("日间模式");
        pop.setPic(R.drawable.day_selector);
        ((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
        ScreenModeController.setBrightness((Activity) context, 10);
        PrefHelper.setNightMode(context, true);
        toast("夜间模式开启");
    }
    /**
     * Undoes nightMode by restoring the screen's brightness and mode through ScreenModeController
     * and clearing the night flag.
     */
    private void dayMode(PopItemBean pop, GridView gridView){
        pop.setName("夜间模式");
        pop.setPic(R.drawable.night_selector);
        ((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
        ScreenModeController.restoreScreenBrightAndMode(context);
        PrefHelper.setNightMode(context, false);
        toast("日间模式开启");
    }

    protected void toast(final String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }


    /**
     * Opens the bookmark editor in add mode with id -1. Title and URL are prefilled only when a
     * page exists, its URL is non-empty, and it is neither the bundled 404 asset nor the
     * navigation start page. Otherwise both extras are empty strings.
     */
    private void openAddBookmarkDialog() {
        Intent i = new Intent(context, EditBookmarkActivity.class);
        i.putExtra("INTENT_EDIT_FLAG", "add");
        i.putExtra("EXTRA_ID_BOOKMARK_ID", -1L);
        if (mCurrentWebView != null && !TextUtils.isEmpty(mCurrentWebView.getUrl())
                && mCurrentWebView.getUrl().indexOf("file:///android_asset/404.html") < 0
                && mCurrentWebView.getUrl().indexOf("http://www.maker.example/nav/index.html") < 0) {
            i.putExtra("EXTRA_ID_BOOKMARK_TITLE", mCurrentWebView.getTitle());
            // Sends getOriginalUrl, the address before redirects, and not the getUrl value tested
            // above.
            i.putExtra("EXTRA_ID_BOOKMARK_URL", mCurrentWebView.getOriginalUrl());
        } else {
            i.putExtra("EXTRA_ID_BOOKMARK_TITLE", "");
            i.putExtra("EXTRA_ID_BOOKMARK_URL", "");
        }
        context.startActivity(i);
    }


    /**
     * Starts the activity for a result with request code 0 so the hosting activity can react when
     * it returns. The context must be a BaseActivity for the slide-up transition call.
     */
    private void openBookmarksHistoryActivity() {
        Intent i = new Intent(context, BookmarksHistoryActivity.class);
        ((Activity) context).startActivityForResult(i, OPEN_BOOKMARKS_HISTORY_ACTIVITY);
        ((BaseActivity) context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }


    public void qrCode() {
        Intent intent = new Intent(context, CaptureActivity.class);
        context.startActivity(intent);
    }

    private void share(UMSocialService mController) {
    }


    private void refresh() {
        mCurrentWebView.refresh();
    }


    /**
     * Opens the download list with the same slide-up transition, which again requires a
     * BaseActivity context.
     */
    private void openDownloadsList() {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(intent);
        ((BaseActivity) context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    private void help() {
    }

    /**
     * Pager adapter over a fixed list of views. Each page object is the view itself, added to the
     * pager on instantiate and removed on destroy, which is why isViewFromObject compares by
     * identity.
     */
    class MyPageAdapter extends PagerAdapter {
        private ArrayList<View> listViews;

        public MyPageAdapter(ArrayList<View> listViews) {
            this.listViews = listViews;
        }

        public void destroyItem(View arg0, int position, Object arg2) {
            ((ViewPager) arg0).removeView(listViews.get(position));
        }
        public void finishUpdate(View arg0) {
        }


        public int getCount() {
            return listViews.size();
        }


        public Object instantiateItem(View arg0, int position) {
            ((ViewPager) arg0).addView(listViews.get(position));
            return listViews.get(position);
        }


        public boolean isViewFromObject(View arg0, Object arg1){
            return arg0 == arg1;
        }


        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }


        /**
         * No state is saved, so restoreState has nothing to read back.
         */
        public Parcelable saveState() {
            return null;
        }


        public void startUpdate(View arg0) {
        }

    }
}
