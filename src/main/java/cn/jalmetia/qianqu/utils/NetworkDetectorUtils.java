/*
 * Asks the platform ConnectivityManager for the active network. Both no active network (null) and
 * one that is not yet connected give false.
 */
package cn.jalmetia.qianqu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkDetectorUtils {

	/** 当前是否有可用的网络连接 */
	public static boolean detect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
