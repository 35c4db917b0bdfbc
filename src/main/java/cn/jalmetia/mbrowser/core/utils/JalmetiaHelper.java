/*
 * Provides logging helpers that write under one shared tag only while Constants.DEBUG is on, plus
 * a network connectivity check. getInstance builds a fresh helper on every call and overwrites the
 * static reference, so no state carries over between callers.
 */
package cn.jalmetia.mbrowser.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * 提供一些公共的内部函数。
 */
public class JalmetiaHelper {

    private static final String TAG = "JalmetiaHelper";
    private static JalmetiaHelper helper;
    private Context context;

    /**
     * Each call returns a new object; synchronized only serialises the replacement of the static
     * field.
     */
    public static synchronized JalmetiaHelper getInstance() {
        helper = new JalmetiaHelper();
        return helper;
    }

    /**
     * Same as the no-argument form, but also stores the given Context on the new instance.
     */
    public static synchronized JalmetiaHelper getInstance(Context context) {
        helper = new JalmetiaHelper();
        helper.context = context;
        return helper;
    }

    private JalmetiaHelper(){}

    /**
     * Empty or null messages are dropped before the DEBUG check. Otherwise the line reads [tag]
     * message under Constants.TAG, so tag Net and message down give [Net] down. The tag must be
     * non-null because toString is called on it.
     */
    public void loge(CharSequence tag, CharSequence debugInfo) {
        if (TextUtils.isEmpty(debugInfo))
            return;
        if (Constants.DEBUG){
            String logTag=Constants.TAG;
            String string = "[" + tag.toString() + "] " + debugInfo.toString();
            Log.e(logTag, string);
        }

    }

    /**
     * Same format as the two-argument form, with the Throwable's stack trace appended by Log.e.
     */
    public void loge(CharSequence tag, CharSequence debugInfo, Throwable e) {
        if (TextUtils.isEmpty(debugInfo))
            return;
        if (Constants.DEBUG){
            String logTag=Constants.TAG;
            String string = "[" + tag.toString() + "] " + debugInfo.toString();
            Log.e(logTag, string, e);
        }

    }

    public void logd(CharSequence tag, CharSequence debugInfo) {
        if (TextUtils.isEmpty(debugInfo))
            return;
        if (Constants.DEBUG){
            String logTag=Constants.TAG;
            String string = "[" + tag.toString() + "] " + debugInfo.toString();
            Log.d(logTag, string);
        }

    }

    public void logw(CharSequence tag, CharSequence debugInfo) {
        if (TextUtils.isEmpty(debugInfo))
            return;
        if (Constants.DEBUG){
            String logTag=Constants.TAG;
            String string = "[" + tag.toString() + "] " + debugInfo.toString();
            Log.w(logTag, string);
        }

    }

    public void logi(CharSequence tag, CharSequence debugInfo) {
        if (TextUtils.isEmpty(debugInfo))
            return;
        if (Constants.DEBUG){
            String logTag=Constants.TAG;
            String string = "[" + tag.toString() + "] " + debugInfo.toString();
            Log.i(logTag, string);
        }

    }

    public void logv(String tag, String infov){
        if (TextUtils.isEmpty(infov))
            return;
        if (Constants.DEBUG){
            String logTag=Constants.TAG;
            String string = "[" + tag.toString() + "] " + infov.toString();
            Log.v(logTag, string);
        }
    }

    /**
     * Uses the passed Context, not the stored one. Returns false when there is no active network,
     * and true while it is connected or still connecting.
     */
    public boolean isInternetAvailable(Context activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null ? connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting() : false;
    }

}
