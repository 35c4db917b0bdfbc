/*
 * Base activity extended by the app's screens, such as the search screen below. On creation it
 * locks portrait orientation, lets a swipe from the left edge close the activity, reports errors
 * through MobclickAgent, and registers a local receiver for the app-exit action. exitApp() sends
 * that exit broadcast, so every live BaseActivity that receives it finishes and the process is
 * killed. The login, bind and quit prompts are all ConfirmDialogFragment instances, told apart
 * only by the alertType, msgType and requestCode arguments they are built with. A subclass may
 * assign task so that finish() cancels it while it is still running.
 */
package cn.jalmetia.qianqu.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.ui.fragments.dialog.ConfirmDialogFragment;
import cn.jalmetia.qianqu.utils.ApptypeUtils;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.ScreenModeController;

import com.umeng.analytics.MobclickAgent;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Activity基类
 */
public class BaseActivity extends SwipeBackActivity {
    /**
     * Holds this activity itself, so subclasses and anonymous listeners can use it as the Context
     * for toasts, adapters and intents.
     */
    public Context context;
    /**
     * fm and ft are reassigned by each show* method, because a committed FragmentTransaction
     * cannot be committed again.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;

    /**
     * The previous login and bind dialogs are kept so they can be removed before a replacement is
     * shown; the quit dialog is instead built once and reused.
     */
    private ConfirmDialogFragment loginDialog;
    private ConfirmDialogFragment bindDialog;
    private ConfirmDialogFragment quitDialog;
    public LocalBroadcastManager mLocalBroadcastManager;
    private SwipeBackLayout mSwipeBackLayout;
    /**
     * Set by subclasses; finish() cancels it only if its status is RUNNING.
     */
    public AsyncTask task;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the field is already set while the superclass runs its
        // setup.
        context=this;
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered with the in-process LocalBroadcastManager, so only local broadcasts such as
        // the one from exitApp() reach it; onDestroy unregisters it.
        mLocalBroadcastManager.registerReceiver(exitApp, new IntentFilter("cn.jalmetia.qbrowser.action.EXIT_APP"));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//禁止横屏
        mSwipeBackLayout = getSwipeBackLayout();
        // Limits the swipe-back gesture to drags that start at the left edge.
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
    }


    /**
     * 程序退出广播
     */
    private BroadcastReceiver exitApp = new BroadcastReceiver() {

        @Override

        public void onReceive(Context context, Intent intent) {
        	// This activity finishes first, then the analytics agent is told the process is
        	// ending, then the process is killed; every live BaseActivity holds its own receiver,
        	// and the first one to run ends the process for all.
        	BaseActivity.this.finish();
			MobclickAgent.onKillProcess(BaseActivity.this);
			android.os.Process.killProcess(android.os.Process.myPid()) ;  
			System.exit(0);
        }
    };


    /**
     * 获取自定义的Context
     *
     * @return QianquApplication
     */
    @Override
    public QianquApplication getApplicationContext() {
        // Throws ClassCastException if the application object is not a QianquApplication.
        return (QianquApplication) super.getApplicationContext();
    }

    /**
     * 是否登录
     */
    public boolean isLogin() {
        // Login state is read from the application object, so it is shared by all activities.
        return this.getApplicationContext().isLogin();
    }

    /**
     * 获取authToken
     */
    public String getToken() {
        return this.getApplicationContext().getToken();
    }

    /**
     * 打开qbrowser
     */
    public void goBrowser(Boolean ifFinish, String Action, Bundle bundle) {
        // The caller's action names the target; extras are copied only when a bundle is given.
        Intent intent = new Intent(Action);
        if(bundle != null){
            intent.putExtras(bundle);
        }
        ApptypeUtils app = new ApptypeUtils(this.context);
        // The intent is replaced by whatever ApptypeUtils.goBrowser returns, and only that
        // returned intent is started.
        intent = app.goBrowser(intent);
        startActivity(intent);
        // When ifFinish is true, this activity closes after starting the target.
        if (ifFinish) {
            BaseActivity.this.finish();
        }
    }

    /**
     * 显示登录对话框
     */
    public void showLoginDailog(Integer type, Constants.LoginDialogMsgType msgType) {
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        // The old dialog is removed in the same transaction that shows the new one, so at most one
        // dialog tagged LoginDialog stays attached.
        if (loginDialog != null) {
            ft.remove(loginDialog);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("msgType", msgType);
        bundle.putInt("alertType", type);
        loginDialog = ConfirmDialogFragment.newInstance(bundle);
        loginDialog.show(ft, "LoginDialog");
    }

    /**
     * 带requestCode的显示登录对话框
     */
    public void showLoginDailog(Integer type,int requestCode, Constants.LoginDialogMsgType msgType) {
        // Same as the two-argument overload, except that requestCode is also placed in the dialog
        // arguments.
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        if (loginDialog != null) {
            ft.remove(loginDialog);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("msgType", msgType);
        bundle.putInt("alertType", type);
        bundle.putInt("requestCode",requestCode);
        loginDialog = ConfirmDialogFragment.newInstance(bundle);
        loginDialog.show(ft, "LoginDialog");
    }

    /**
     * 显示绑定对话框
     */
    public void showBindDailog(Integer type,int requestCode,Constants.LoginDialogMsgType msgType) {
        // Same pattern as the login dialog, with its own field and the BindDialog tag.
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        if (bindDialog != null) {
            ft.remove(bindDialog);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("alertType", type);
        bundle.putInt("requestCode", requestCode);
        bundle.putSerializable("msgType", msgType);
        bindDialog = ConfirmDialogFragment.newInstance(bundle);
        bindDialog.show(ft, "BindDialog");
    }

    /**
     * 显示退出对话框
     */
    public void showQuitDailog(){
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        // An existing quit dialog is shown again as it is; alertType 2 is set only when it is
        // first built.
        if(quitDialog!=null){
            quitDialog.show(ft,"quitDialog");
        }else{
            Bundle bundle = new Bundle();
            bundle.putInt("alertType", 2);
            quitDialog = ConfirmDialogFragment.newInstance(bundle);
            quitDialog.show(ft,"quitDialog");
        }
    }


    /**
     * Empty here; subclasses may override it.
     */
    public void setTitle(Integer totla){

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause so the analytics agent can track time spent on each screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        mLocalBroadcastManager.unregisterReceiver(exitApp);
    }

    public void exitApp(){
    	// Brightness and screen mode are restored before the broadcast, because every receiver
    	// kills the process.
    	ScreenModeController.restoreScreenBrightAndMode(BaseActivity.this);
    	mLocalBroadcastManager.sendBroadcast(new Intent("cn.jalmetia.qbrowser.action.EXIT_APP"));
    }

    @Override
    public void finish() {
        super.finish();
        // cancel(true) may interrupt the worker thread; tasks that are pending or finished are
        // left untouched.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
    }

}
