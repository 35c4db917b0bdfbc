/*
 * Sets up process-wide state when the app starts: it records the first launch in the "jalmetia"
 * preferences, gives the default shared preferences to Controller, configures the global
 * ImageLoader and starts the landing-page and data sync services by action name. It then keeps an
 * ActivityManager that other code can read or replace through the getter and setter. In onCreate,
 * Controller's preferences and the image loader are set up before either service is started.
 */
package cn.jalmetia.mbrowser;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.jalmetia.mbrowser.controllers.Controller;
import cn.jalmetia.mbrowser.core.utils.ActivityManager;
import cn.jalmetia.mbrowser.core.utils.JalmetiaHelper;
import cn.jalmetia.mbrowser.receivers.UpdateReceiver;
import cn.jalmetia.mbrowser.services.ServiceHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MbrowserApplication extends Application {


    private static final String TAG = "JalmetiaApplication";
    private UpdateReceiver updateReceiver;
    private JalmetiaHelper helper;
    private ActivityManager activityManager;

    public ActivityManager getActivityManager() {
        return activityManager;
    }

    public void setActivityManager(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // first install
        isFirstInstall();

        // init jalmetia helper
        helper = JalmetiaHelper.getInstance(this);
        helper.logi(TAG, "app init : ################" + System.currentTimeMillis());


        // set preference before anything uses preferences
        Controller.getInstance().setPreferences(PreferenceManager.getDefaultSharedPreferences(this));

        // Five loader threads run at priority NORM_PRIORITY - 2, which is 5 - 2 = 3, so image work
        // stays below normal threads. The memory cache is about 15 MB, the disc cache about 50 MB,
        // and reads time out after 20000 ms. Only one decoded size of each image is kept in
        // memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(15000000)
                .discCacheSize(50000000)
                .httpReadTimeout(20000) // 20s
                .denyCacheImageMultipleSizesInMemory()
                .build();
        // ImageLoader is a singleton that has to be initialised with this config before it loads
        // any image.
        ImageLoader.getInstance().init(config);

        ServiceHelper.getInstance(this).startService("cn.jalmetia.mbrowser.action.sync_landing_page");
        // auto sync
        ServiceHelper.getInstance(this).startService("cn.jalmetia.mbrowser.action.sync_data");


        activityManager = ActivityManager.getScreenManager();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this only unregisters once a receiver has been set.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
    }

    /**
     * 判断是否是第一次安装
     */
    private void isFirstInstall() {
        // On the very first run the key is absent, so getBoolean returns the default true and the
        // flag is then written as false. Every later run reads false and skips the write. commit()
        // writes synchronously on the main thread.
        boolean isFirstInstall = (getSharedPreferences("jalmetia", MODE_PRIVATE).getBoolean("isFirstInstall", true));
        if (isFirstInstall) {
            SharedPreferences sPreferences = getSharedPreferences("jalmetia", MODE_PRIVATE);
            SharedPreferences.Editor editor = sPreferences.edit();
            editor.putBoolean("isFirstInstall", false);
            editor.commit();
        }
    }
}
