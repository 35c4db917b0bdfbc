/*
 * Reads and writes the app's private SharedPreferences file: login token, first-use and one-shot
 * flags, a binding flag per social platform, night mode, read and liked id lists stored as
 * comma-separated strings, and per-user counters whose keys append the token to a Constants.Pref
 * prefix. Setters go through put, which picks the typed editor call from the value's runtime type
 * and commits; the defaults the getters pass decide what an unset key means.
 */
package cn.jalmetia.qianqu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 千趣的偏好设置 (Constants.PREF_NAME)，键见 Constants.Pref
 */
public class PrefHelper {

	private static final String READED_IDS = "readed_ids";
	private static final String ZAN_IDS = "zan_ids";

	/**
	 * Android keeps one SharedPreferences instance per name in a process, so repeated calls share
	 * state.
	 */
	public static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Booleans, Integers and Longs get typed entries; anything else is cast to String, so another
	 * type throws ClassCastException, and a null value removes the key. A key read with getLong
	 * must be written with a Long, as setNewTlCount does by casting.
	 */
	private static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, (String) value);
		}
		// commit writes to disk synchronously on the calling thread.
		editor.commit();
	}

	/** 读取 application 的 meta-data */
	public static String getMetaDataValue(String key, Context context) {
		try {
			// Only an unknown package becomes null here; an absent key also gives null, and so
			// does a meta-data value the manifest parsed as a number, since Bundle.getString
			// returns null for non-String values.
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getToken(Context context) {
		// null when no token is stored or after removeToken deleted the key.
		return getPreference(context).getString(Constants.Pref.TOKEN, null);
	}

	public static void setToken(Context context, String token) {
		put(context, Constants.Pref.TOKEN, token);
	}

	public static void removeToken(Context context) {
		getPreference(context).edit().remove(Constants.Pref.TOKEN).commit();
	}

	public static boolean getFirstUse(Context context) {
		// Defaults to true, so a fresh install counts as first use until setFirstUse stores false.
		return getPreference(context).getBoolean(Constants.Pref.Is_FIRST_USE, true);
	}

	public static void setFirstUse(Context context) {
		put(context, Constants.Pref.Is_FIRST_USE, false);
	}

	/** 安装统计是否已发送 */
	public static boolean getTianYiCount(Context context) {
		// Defaults to false until setTianYiCount stores true.
		return getPreference(context).getBoolean(Constants.Pref.TianYi_Count, false);
	}

	public static void setTianYiCount(Context context) {
		put(context, Constants.Pref.TianYi_Count, true);
	}

	public static boolean isSinaBinds(Context context) {
		return getPreference(context).getBoolean(Constants.Pref.IS_SINABINDS, false);
	}

	public static void setSinaBinds(Context context, boolean binds) {
		put(context, Constants.Pref.IS_SINABINDS, binds);
	}

	public static boolean isTencentBinds(Context context) {
		return getPreference(context).getBoolean(Constants.Pref.IS_TENCENTBINDS, false);
	}

	public static void setTencentBinds(Context context, boolean binds) {
		put(context, Constants.Pref.IS_TENCENTBINDS, binds);
	}

	public static void setQQBinds(Context context, boolean binds) {
		put(context, Constants.Pref.IS_QQBINDS, binds);
	}

	public static boolean isRenRenBinds(Context context) {
		return getPreference(context).getBoolean(Constants.Pref.IS_RENRENBINDS, false);
	}

	public static void setRenRenBinds(Context context, boolean binds) {
		put(context, Constants.Pref.IS_RENRENBINDS, binds);
	}

	public static boolean getNightMode(Context context) {
		return getPreference(context).getBoolean(Constants.Pref.NIGHT_MODE, false);
	}

	public static void setNightMode(Context context, boolean nightMode) {
		put(context, Constants.Pref.NIGHT_MODE, nightMode);
	}

	public static ArrayList<Integer> loadArray(Context context) {
		return loadIds(context, READED_IDS);
	}

	/**
	 * TextUtils.join uses each element's toString: [3, 15, 42] is stored as "3,15,42", and an
	 * empty list as "".
	 */
	public static void saveArray(Context context, ArrayList<Integer> ids) {
		put(context, READED_IDS, TextUtils.join(",", ids));
	}

	public static ArrayList<Integer> loadZanArray(Context context) {
		return loadIds(context, ZAN_IDS);
	}

	public static void saveZanArray(Context context, ArrayList<Integer> ids) {
		put(context, ZAN_IDS, TextUtils.join(",", ids));
	}

	/**
	 * Shared by the read and liked lists; order and duplicates are kept as saved.
	 */
	private static ArrayList<Integer> loadIds(Context context, String key) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		String saved = getPreference(context).getString(key, "");
		// An unset key reads as ""; TextUtils.split returns an empty array for it, unlike
		// String.split, so the list is empty. A part that isn't an integer throws
		// NumberFormatException.
		for (String id : TextUtils.split(saved, ",")) {
			ids.add(Integer.valueOf(id));
		}
		return ids;
	}

	/**
	 * Counters are per user: the key is the prefix followed by the token, so token "abc" reads
	 * NEW_MSG_COUNT + "abc"; a null token appends "null".
	 */
	public static int getNewMsgCount(Context context, String token) {
		return getPreference(context).getInt(Constants.Pref.NEW_MSG_COUNT + token, 0);
	}

	public static void setNewMsgCount(Context context, String token, int count) {
		put(context, Constants.Pref.NEW_MSG_COUNT + token, count);
	}

	public static void resetNewMsgCount(Context context, String token) {
		setNewMsgCount(context, token, 0);
	}

	/** 用户的新动态数是否还从未更新过 */
	public static boolean getFristUpdate(Context context, String token) {
		// Defaults to true until setNewTlCount first stores false for this token.
		return getPreference(context).getBoolean(Constants.Pref.IS_UPDATE + token, true);
	}

	public static int getNewTlCount(Context context, String token) {
		return getPreference(context).getInt(Constants.Pref.NEW_TIMELINE_COUNT + token, 0);
	}

	/** 新动态数：角标用的计数和动态页显示的计数 */
	public static void setNewTlCount(Context context, String token, int count) {
		// Writes three keys, each with its own commit, so they are not stored atomically: the int
		// count that resetNewTlCount zeroes, a long copy it leaves alone, and the flag marking
		// that an update has happened.
		put(context, Constants.Pref.NEW_TIMELINE_COUNT + token, count);
		put(context, Constants.Pref.NEW_TIMELINE_COUNT_CONSTANTS + token, (long) count);
		put(context, Constants.Pref.IS_UPDATE + token, false);
	}

	/**
	 * Only the int count is zeroed; the long copy and the update flag stay.
	 */
	public static void resetNewTlCount(Context context, String token) {
		put(context, Constants.Pref.NEW_TIMELINE_COUNT + token, 0);
	}

	/**
	 * That key holds a long from setNewTlCount's cast; reading it with getInt would throw
	 * ClassCastException.
	 */
	public static long getNewTlCountConstants(Context context, String token) {
		return getPreference(context).getLong(Constants.Pref.NEW_TIMELINE_COUNT_CONSTANTS + token, 0);
	}

	public static int getPages(Context context) {
		return getPreference(context).getInt(Constants.Pref.PAGES, 0);
	}

	public static void setPages(Context context, int pages) {
		put(context, Constants.Pref.PAGES, pages);
	}

	public static String getDate(Context context) {
		return getPreference(context).getString(Constants.Pref.DATE, null);
	}

	public static void setDate(Context context, String date) {
		put(context, Constants.Pref.DATE, date);
	}

	public static String getSessionId(Context context) {
		return getPreference(context).getString(Constants.Pref.SESSIONID, null);
	}

	public static void setSessionId(Context context, String sessionId) {
		put(context, Constants.Pref.SESSIONID, sessionId);
	}

	public static String getUVData(Context context) {
		return getPreference(context).getString(Constants.Pref.UVDATA, null);
	}

	public static void setUVData(Context context, String data) {
		put(context, Constants.Pref.UVDATA, data);
	}

	public static long getChannelNextCursor(String key, Context context) {
		// The caller passes the full key; 0 when nothing is stored under it.
		return getPreference(context).getLong(key, 0);
	}

	/** 首次启动时显示一次封面引导 */
	public static boolean shouldDisplayHomeCover(Context context) {
		// Reads and then clears the flag, so the first call returns true and every later one
		// false, even if the caller does not show the cover.
		boolean show = getPreference(context).getBoolean(Constants.Pref.SHOW_HOME_COVER, true);
		put(context, Constants.Pref.SHOW_HOME_COVER, false);
		return show;
	}
}
