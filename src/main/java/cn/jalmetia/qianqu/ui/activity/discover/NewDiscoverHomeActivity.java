/*
 * Hosts the home screen: onCreate puts a HomeFragment in the main container, attaches a left
 * SlidingMenu holding a PrefrenceFragment, and starts an update check through ApptypeUtils.
 * Version checks run in UpdateTask, which fetches an Update off the main thread, compares its
 * version code with the installed one and adds a ConfirmDialogFragment when the server's is
 * higher. Activity results and every resume refresh the user photo through homeFragment, so it
 * must be set in onCreate before those callbacks arrive. The back key closes an open menu first,
 * then either exits after a second press or just finishes, depending on Constants.QIANQU_APPTYPE.
 */
package cn.jalmetia.qianqu.ui.activity.discover;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Update;
import cn.jalmetia.qianqu.models.UserTag;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.fragments.HomeFragment;
import cn.jalmetia.qianqu.ui.fragments.UserProfileFragment;
import cn.jalmetia.qianqu.ui.fragments.dialog.ConfirmDialogFragment;
import cn.jalmetia.qianqu.ui.fragments.prefrence.PrefrenceFragment;
import cn.jalmetia.qianqu.utils.ApplicationUtils;
import cn.jalmetia.qianqu.utils.ApptypeUtils;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;
import cn.jalmetia.qianqu.utils.PrefHelper;
import cn.jalmetia.qianqu.utils.ToastTool;

import com.slidingmenu.lib.SlidingMenu;

public class NewDiscoverHomeActivity extends BaseActivity {

    private SlidingMenu menu;
    // About sliding menu
    private PrefrenceFragment menuFragment;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private HomeFragment homeFragment;
    public UserProfileFragment userProfileFragment;

    /**
     * Static, so all instances of this activity share one API reference; each onCreate replaces it
     * with the one from the application object.
     */
    private static QianquApi api;
    private ApptypeUtils app;
    ToastTool toast;
    private DownloadManager downloadManager;
    private ProgressDialog updateProgress;
    private ConfirmDialogFragment updateDialog;


    /**
     * Request code paired with CHANNELRESULT below; onActivityResult only logs when both match.
     */
    public static final int CHANNELREQUEST = 1;
    public static final int CHANNELRESULT = 10;

    public void toggleMenu() {
        menu.toggle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout, toast and fragment manager are set up before super.onCreate, so
        // BaseActivity's onCreate runs with the content view already in place.
        setContentView(R.layout.activity_new_main);
        toast = ToastTool.getToast(this);
        fm = getSupportFragmentManager();
        super.onCreate(savedInstanceState);
        this.setSwipeBackEnable(false);
        api = ((BaseActivity) context).getApplicationContext().getApi();
        downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
        initSlidingMenu();
        //检测更新
        app = new ApptypeUtils(this);
        app.qianquUpdate();

        // HomeFragment receives the menu, so initSlidingMenu must run first or it would get null.
        homeFragment = HomeFragment.newInstance(menu);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.new_discover_container, homeFragment);
        ft.commit();

        // A launch carrying this flag set to true opens DiscoverFromBrowserActivity on top of the
        // home screen straight away.
        if(getIntent().getBooleanExtra("startDiscoverFromBrowserActivity",false)){
            Intent intent=new Intent(context,DiscoverFromBrowserActivity.class);
            startActivity(intent);
        }
        Log.e("tag", "----->onCreate");
    }

    /**
     * Builds a left, full-screen-swipe menu over the whole window and fills its menu_frame with
     * menuFragment.
     */
    private void initSlidingMenu() {
        Bundle bundle = new Bundle();
        UserTag tag = new UserTag();
        tag.setId(0);
        tag.setTagId(0);
        bundle.putSerializable("userTag", tag);
        menuFragment = new PrefrenceFragment();
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);

        //set menu width
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;// 屏幕宽度（像素）
        float density = getResources().getDisplayMetrics().density;
        int screenWdith = (int) (screenWidth / density + 0.5f);

        // Converts 48 dp to pixels with rounding, e.g. density 2.0 gives 96.5, cast to 96, so 96
        // px of the home content stay visible while the menu is open.
        int dpSize = (int) (48 * density + 0.5f);
        menu.setBehindOffset(dpSize);

        menu.setFadeDegree(0.75f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);
        // Clears the shadow drawable set above, so no shadow is drawn beside the content.
        menu.setShadowDrawable(null);
        // prefrence fragment
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame,
                        menuFragment).commit();
    }

    @Override
    public void onAttachFragment(final Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CHANNELREQUEST: {
                if (resultCode == CHANNELRESULT) {
                    Log.i("tag", "----->onActivityResult");
                }
            }
            break;

        }
        // Runs for every request code, so results of activities started from the preference menu
        // reach menuFragment and the photo is refreshed after any returning activity.
        setUserPhoto();
        menuFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setUserPhoto() {
        homeFragment.setUserPhoto();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.menu.isMenuShowing()) {
                this.menu.toggle();
            } else {
                if (Constants.QIANQU_APPTYPE) {
                    // Exits only when ToastTool reports a second press; before exiting, the read
                    // and liked ids held by the application are written to preferences.
                    if (toast.isDoubleClick("再点一次返回键退出")) {
                        PrefHelper.saveArray(this,
                                getApplicationContext().getIsReadedIds());
                        PrefHelper.saveZanArray(this,
                                getApplicationContext().getIsZanIds());
                        exitApp();
                        finish();
                    }
                } else {
                    finish();
                    overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                }

            }
        }
        // Returns false for every key, back included, without calling super.
        return false;
    }


    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * Lazily creates one non-cancelable dialog and reuses it on later calls.
     */
    public void showLoadingDialog() {
        if (updateProgress == null) {
            updateProgress = new ProgressDialog(this);
            updateProgress.setCancelable(false);
            updateProgress.setMessage("更新数据中，请稍后");
        }
        updateProgress.show();
    }

    /**
     * Does nothing when the dialog was never created or is hidden, so onPostExecute can call it
     * even for home checks that never showed it.
     */
    public void dismissLoadingDialog() {
        if (updateProgress != null && updateProgress.isShowing()) {
            updateProgress.dismiss();
        }
    }
    /**
     * 升级
     */
    public class UpdateTask extends AsyncTask<String, Void, Update> {
        /**
         * True for checks started from home: no progress dialog and no "latest version" toast,
         * only the update dialog when a newer version exists.
         */
        Boolean isHome;

        public UpdateTask(Boolean isHome) {
            this.isHome = isHome;
        }

        @Override
        protected void onPreExecute() {
            if (!isHome)
                showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected Update doInBackground(String... params) {
            // Any exception leaves u null, which onPostExecute treats the same as having no newer
            // version.
            Update u = null;
            try {
                // 版本检测
                u = app.updateApi(api);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return u;
        }

        @Override
        protected void onPostExecute(Update version) {
            dismissLoadingDialog();
            if (version != null) {
                // A dialog appears only for a strictly higher code, e.g. server 12 against
                // installed 11; an equal code of 11 falls to the "latest" toast when not from
                // home.
                if (version.getVersionCode() > ApplicationUtils.getApplicationVersionCode(context)) {
                    showUpdateDailog(version);
                } else {
                    if (!isHome)
                        Toast.makeText(context, "已经是最新版本", Toast.LENGTH_LONG)
                                .show();
                }
            } else {
                if (!isHome)
                    Toast.makeText(context, "已经是最新版本", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(version);
        }

    }

    /**
     * Adds a ConfirmDialogFragment carrying the Update under "updateInfo" together with an
     * alertType value.
     */
    public void showUpdateDailog(Update update) {
        ft = ((BaseActivity) context).getSupportFragmentManager()
                .beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("alertType", 6);
        bundle.putSerializable("updateInfo", update);
        updateDialog = ConfirmDialogFragment.newInstance(bundle);
        try {
            ft.add(updateDialog, "");
            // commitAllowingStateLoss lets the dialog be added even after the activity saved its
            // state, such as when the task finishes in the background; other failures are logged.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            Lg.e(e);
        }
    }

    /**
     * Starts a fresh UpdateTask on each call; an AsyncTask instance can run only once.
     */
    public void update(Boolean isFormHome) {
        new UpdateTask(isFormHome).execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls read it; the browser-flag check in
        // onCreate does not run again here.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the photo each time the activity returns to the foreground.
        setUserPhoto();
    }
}
