/*
 * Base class for the browser's screens. Each instance adds itself to the application's activity
 * stack when created, locks the screen to portrait, reports resume and pause to MobclickAgent, and
 * removes itself from the stack on back press. Subclasses supply init(), which runs on every
 * onStart, and refresh(). Static fields hold the web views, the view flipper and a context that
 * are shared across screens; exitApp and cleraViewFillpper tear these down. The navigation helpers
 * start the browser screen by intent action, with slide animations.
 */
package cn.jalmetia.mbrowser.ui.activities.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.jalmetia.mbrowser.MbrowserApplication;
import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.controllers.ScreenModeController;
import cn.jalmetia.mbrowser.ui.components.CustomWebView;
import cn.jalmetia.mbrowser.ui.fragments.PopMenuFragment;
import cn.jalmetia.mbrowser.utils.ApplicationUtils;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.mobclick.android.MobclickAgent;

import java.util.List;

public abstract class BaseActivity extends SherlockFragmentActivity{
    private static final String TAG = "BaseActivity";
	protected FragmentManager fragmentManager;
	protected static final int FLIP_PIXEL_THRESHOLD = 200;
	protected static final int FLIP_TIME_THRESHOLD = 400;
	
	protected static final int OPEN_BOOKMARKS_HISTORY_ACTIVITY = 0;
	protected static final int OPEN_DOWNLOADS_ACTIVITY = 1;
	protected static final int OPEN_FILE_CHOOSER_ACTIVITY = 2;
	protected static final int OPEN_MutiWindow_ACTIVITY = 3;
	
	protected ImageView multiBtn;
	protected TextView multiText;
	
	/*更新相关*/
	protected static final int NEED_UPDATE = 10;
	protected static final int NEED_NOUPDATE = 14;
	protected static final int  UPDATE_ERROR = 11;
	int versionCode;
	String versionName;
	PackageManager packageManager;
	AlertDialog dialog;
	LayoutInflater inflater;
	ProgressDialog pd;
	public static final int DOWN_ERROR = 12;
	public static final int DOWN_FINISHED = 13;
	
	
	
	/**
	 * Static, so these are shared by every subclass and outlive any single activity instance.
	 */
	protected static CustomWebView mCurrentWebView;
	protected static List<CustomWebView> mWebViews;
	public static ViewFlipper mViewFlipper;
	
	public static boolean getPreference(String key){
		return ApplicationUtils.getSharedPreference(key);
	}
	
	protected PopMenuFragment mFragment;
	/**
	 * exitApp casts this to Activity, so it must hold an Activity and not some other Context.
	 */
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MbrowserApplication mba = (MbrowserApplication)getApplication();
		mba.getActivityManager().pushActivity(this);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		 MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public ProgressDialog getPd() {
		return pd;
	}
	
	/**
	 * Views are taken off the flipper before the list is emptied and then set to null, so later
	 * code must create a new list before adding web views.
	 */
	public static void cleraViewFillpper() {
		if(mViewFlipper != null) {
			mViewFlipper.removeAllViews();
		}
		if(mWebViews != null) {
			// 清除所有的webview
			mWebViews.clear();
		}
		mWebViews = null;
	}
	
	/**
	 * This does nothing unless context is set. Brightness is restored before the activity manager
	 * exits the app. Context is nulled in every case, so a second call is a no-op.
	 */
	public static void exitApp() {
		if(context != null) {
			MbrowserApplication mba = (MbrowserApplication)((Activity) context).getApplication();
		
			ScreenModeController.restoreScreenBrightAndMode(context);
		
			mba.getActivityManager().exitApp();
			BaseActivity.cleraViewFillpper();
		}
		context = null;
	}
	
	@Override
	public void onBackPressed() {
		// The default handling finishes this activity first; popping it afterwards keeps the
		// application's stack in line with the real back stack.
		super.onBackPressed();
		MbrowserApplication mba = (MbrowserApplication)getApplication();
		mba.getActivityManager().popActivity(this);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including a return from the background, so each subclass's init()
		// must tolerate being called again.
		init();
	}
	
	public abstract void init();
	public abstract void refresh(Object... param);
	
	public void goHome(){
		Intent intent = new Intent("cn.jalmetia.mbrowser.action.web_from_home");
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	public void goHome(boolean isFinish){
		Intent intent = new Intent("cn.jalmetia.mbrowser.action.web_from_home");
		// REORDER_TO_FRONT brings an existing instance of the target forward instead of creating a
		// new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		if(isFinish)finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	public void goHomeAndClearTop(){
		Intent intent = new Intent("cn.jalmetia.mbrowser.action.web_from_home");
		// CLEAR_TOP together with SINGLE_TOP finishes the screens above an existing home instance
		// and hands it the intent through onNewIntent, instead of recreating it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
	public void goBrowser(boolean isFinish) {
		Intent intent = new Intent("cn.jalmetia.mbrowser.action.web_from_home");
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in1, R.anim.push_left_out1);
		if(isFinish) this.finish();
	}
	
	public void goBrowser(boolean isFinish, Bundle bundle){
		// This uses a different action from the other helpers. Extras are added only when a bundle
		// is given.
		Intent intent = new Intent("cn.jalmetia.mbrowser.ui.activities.MainActivity");
		if(bundle != null)
			intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in1, R.anim.push_left_out1);
		if(isFinish) this.finish();
	}
	
	public void goBrowser(boolean isFinish,Intent intent){
		// setFlags replaces any flags already set on the caller's intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in1, R.anim.push_left_out1);
		if(isFinish) this.finish();
	}
}
