// Stand-in for Umeng social's OauthHelper (com.umeng.socialize): a platform is authenticated once
// UMSocialService.doOauthVerify gave it an access token, until deleteOauth removes it. Written from this project's callers.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

public class OauthHelper {
	public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		return context.getSharedPreferences(UMSocialService.ACCOUNTS, 0).contains(platform + ".access_token");
	}
}
