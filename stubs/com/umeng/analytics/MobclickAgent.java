// Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics): analytics is not rebuilt, so the calls do nothing.
// Written from this project's callers.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onKillProcess(Context context) {
	}
}
