/*
 * Shows a full-screen splash and, after two seconds, opens HomeActivity if this screen is the only
 * activity in the app's task. The splash image is a stored landing page taken from PrefHelper. It
 * is used when its image file exists in the landing-page folder and today falls within its start
 * and end dates; otherwise the bundled welcome drawable is shown. During startup the code also
 * rebuilds the default user-agent string from the device model, build display id and screen pixel
 * size, and resets NightMode to false.
 */
package cn.jalmetia.mbrowser.ui.activities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.core.api.model.LandingPage;
import cn.jalmetia.mbrowser.core.utils.JalmetiaHelper;
import cn.jalmetia.mbrowser.ui.activities.browser.BaseActivity;
import cn.jalmetia.mbrowser.utils.ApplicationUtils;
import cn.jalmetia.mbrowser.utils.Constants;
import cn.jalmetia.mbrowser.utils.IOUtils;
import cn.jalmetia.mbrowser.utils.PrefHelper;

import java.io.File;
import java.util.Date;
import java.util.List;

public class WelcomeActivity extends BaseActivity{

	/**
	 * Filled from the package info in onCreate; they stay 0 and null if the lookup fails.
	 */
	int versionCode;
	String versionName;
	protected static final String TAG = "WelcomeActivity";
	protected static final int NEED_UPDATE = 10;
	PackageManager packageManager;
	public static final int DOWN_ERROR = 12;
	public static final int DOWN_FINISHED = 13;
	protected static final int UPDATE_ERROR = 11;
	AlertDialog dialog;
	Handler handler;
	private JalmetiaHelper helper;
	private File landingPageDir;
	private LandingPage landingPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which is why the title bar is
		// removed first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
                WindowManager.LayoutParams.FLAG_FULLSCREEN);    
		setContentView(R.layout.welcome);
		helper = JalmetiaHelper.getInstance(this);
		landingPageDir = IOUtils.getLandingPageFolder();
		// Must run after helper and landingPageDir are set, because checkLandingPage logs through
		// helper and builds the image path from landingPageDir.
		initLandingPage();
		packageManager = getPackageManager();  
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo("cn.jalmetia.mbrowser", PackageManager.GET_INSTRUMENTATION);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// For a 720x1280 screen the device part ends in "720*1280)". If the package lookup
			// throws, this string is not rebuilt.
			Constants.USER_AGENT_DEFAULT = "Mozilla/5.0 (Linux; U;" +
					"Android 2.3.5;" +
					"zh-cn;" +
					Build.MODEL + "/" + Build.DISPLAY + ";" +
					 Integer.toString(dm.widthPixels)+"*"+Integer.toString(dm.heightPixels)+")" 
				    + " AppleWebKit/533.1 (KHTML,like Gecko) Version/4.0 Mobile Safari/533.1";
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Night mode is switched off on every launch, regardless of its earlier value.
		ApplicationUtils.setSharedPreference(this, "NightMode", false);
		// If another activity of this app sits in the same task, nothing is scheduled and this
		// screen never opens HomeActivity by itself.
		if (needStartApp()){
	    	handler = new Handler();
	    	// The Handler is created on the main thread, so loadMainUI runs there after 2000 ms.
	    	handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					 loadMainUI();
				}
			}, 2000);
		} 	
	}
	
	/**
	 * Returns true only when a landing page is stored, its image file exists and the current time
	 * is within its date range. A null landing page or a missing file gives false.
	 */
	private boolean checkLandingPage() {
		landingPage = PrefHelper.getLandingPage(this);
		if(landingPage != null){
			helper.logi(TAG, "LandingPage init: check sharedprefrence LandingPage => " + (landingPage != null));
			boolean isStart = false;
			boolean isEnd = false;
			boolean isInDateRange = false;
			Date date = new Date(System.currentTimeMillis());
			Date startDate = new Date(landingPage.getStartDate());
			Date endDate = new Date(landingPage.getEndDate());
			// Both ends are inclusive by day. Take a start of yesterday 12:00 and an end of today
			// 08:00, with now being today 15:00. isStart is true because now is after the start,
			// and isEnd is true because the end date is today, even though 08:00 has already
			// passed.
			isStart = DateUtils.isToday(landingPage.getStartDate()) || date.after(startDate);
			isEnd = DateUtils.isToday(landingPage.getEndDate()) || date.before(endDate);
			isInDateRange = isStart && isEnd;
			// Same path as the one decoded in initLandingPage, so both places must build it the
			// same way.
			File file = new File(landingPageDir.getAbsoluteFile() + "/" +landingPage.getFileName());
			if(!file.exists()){
				helper.logi(TAG, "LandingPage init: check sdcard image file => " + file.exists());
				return false;
			}else {
				helper.logi(TAG, "LandingPage init: check start => " + (isStart));
				helper.logi(TAG, "LandingPage init: check end => " + ( isEnd));
				helper.logi(TAG, "LandingPage init: check Date Range => " + isInDateRange);
				return  isInDateRange ? true : false;
			}
		}
		return false;
	}
	
	private void initLandingPage(){
		ImageView v = (ImageView) findViewById(R.id.background);
		if(checkLandingPage()){
			// decodeFile returns null for an unreadable image, and the bundled welcome drawable is
			// shown instead.
			Bitmap bitmap = BitmapFactory.decodeFile(landingPageDir.getAbsolutePath() + "/" +landingPage.getFileName());
			if(bitmap != null){
				v.setImageBitmap(bitmap);
			}else {
				v.setImageResource(R.drawable.welcome);
			}
			helper.logi(TAG, "LandingPage init: init landingPage from sdcard => " + landingPageDir.getAbsolutePath() + "/" +landingPage.getFileName());
		}else {
			helper.logi(TAG, "LandingPage init: init default landingPage!");
			v.setImageResource(R.drawable.welcome);
		}
	}
	
	public void loadMainUI(){
		Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Empty. BaseActivity.onStart calls init on every start, so init and refresh need no work for
	 * the splash.
	 */
	@Override
	public void refresh(Object... param) {
	}

	@Override
	public void init() {
		
	}
	
	/**
	 * Scans up to 1024 running tasks and stops at the first whose base activity belongs to this
	 * package. It returns true when that task holds exactly one activity, or when no such task is
	 * found. If HomeActivity is already beneath the splash, numActivities is 2 and the result is
	 * false.
	 */
	private boolean needStartApp() {
	    boolean flag = true;
	    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    // 只有本应用任务中仅剩启动页时才需要进入主界面
	    List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1024);
	    if (!list.isEmpty()) {
	    	String ourAppPackageName = getPackageName();
	         int size = list.size();
	         for (int i=0; i < size; i++) {
	             ActivityManager.RunningTaskInfo info = list.get(i);
	             if (ourAppPackageName.equals(info.baseActivity.getPackageName())) { 
	            	 if (info.numActivities == 1) {
	            		 flag = true; 
	            	 } else {
	            		 flag = false;
	            	 }
	            	 break;
	             }
	         }
	     }
	    return flag;
	}
}
