/*
 * Logs through android.util.Log under Constants.TAG unless a tag is given; i and d print only when
 * Constants.DEBUG is true, while both e methods always print.
 */
package cn.jalmetia.qianqu.utils;

import android.util.Log;

import java.io.Serializable;

/**
 * 日志，Constants.DEBUG 时输出
 */
public class Lg {

	public static void i(String msg) {
		i(Constants.TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (Constants.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, Serializable msg) {
		if (Constants.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(Object msg) {
		if (msg instanceof Throwable) {
			// A Throwable is logged with its stack trace and its message, or "null" when it has
			// none.
			Log.e(Constants.TAG, String.valueOf(((Throwable) msg).getMessage()), (Throwable) msg);
		} else {
			e(Constants.TAG, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
