/*
 * Keeps one landing page record in the app's private preferences as four keys, which the set, get
 * and remove methods always handle together, all through the same file from getPreference.
 */
package cn.jalmetia.mbrowser.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jalmetia.mbrowser.core.api.model.LandingPage;

public class PrefHelper {
	
	/**
	 * 存入应用程序的落地页信息
	 * 
	 * @param landingPage
	 */
	public static void setLandingPage(Context context, LandingPage landingPage) {
		// A null landing page leaves any stored record unchanged.
		if (landingPage != null) {
			SharedPreferences.Editor editor = PrefHelper.getPreference(context).edit();
			editor.putInt("landingPageId", landingPage.getId());
			editor.putString("landingPageFileName", landingPage.getFileName());
			editor.putLong("landingPageBegin", landingPage.getStartDate());
			editor.putLong("landingPageEnd", landingPage.getEndDate());
			// commit writes the changes synchronously before returning.
			editor.commit();
		}
	}

	public static LandingPage getLandingPage(Context context) {
		int langingPageId = PrefHelper.getPreference(context).getInt("landingPageId", 0);
		LandingPage landingPage = null;
		// An id of 0 or below, including a missing key that defaults to 0, means no stored page,
		// so null is returned; after removeLandingPage, for example, the id reads back as 0.
		if (langingPageId > 0) {
			landingPage = new LandingPage();
			landingPage.setId(langingPageId);
			landingPage.setFileName(PrefHelper.getPreference(context).getString("landingPageFileName", ""));
			landingPage.setStartDate(PrefHelper.getPreference(context).getLong("landingPageBegin", 0));
			landingPage.setEndDate(PrefHelper.getPreference(context).getLong("landingPageEnd", 0));
		}
		return landingPage;
	}

	public static void removeLandingPage(Context context) {
		SharedPreferences.Editor editor = PrefHelper.getPreference(context).edit();
		editor.remove("landingPageId");
		editor.remove("landingPageFileName");
		editor.remove("landingPageBegin");
		editor.remove("landingPageEnd");
		editor.commit();
	}
	
	public static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences("MBROWSER_PREF", Context.MODE_PRIVATE);
	}

}
