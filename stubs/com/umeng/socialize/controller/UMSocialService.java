// Stand-in for Umeng social's UMSocialService (com.umeng.socialize): the platforms' sign-in and share services are not
// rebuilt. Sign-in answers through the listeners, at once, with the account of the chosen platform kept in the app's
// SharedPreferences "umeng_socialize" (keys "<PLATFORM>.uid", ".screen_name", ".profile_image_url", ".access_token";
// preset them to sign in as a given account, else the first verify makes one up). A share is recorded in the
// SocializeEntity (its text, and the path of its picture in brackets) and reported sent (200). Written from this
// project's callers.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.utils.OauthHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class UMSocialService {
	public static final String ACCOUNTS = "umeng_socialize";
	private static final String[] KEYS = { "uid", "screen_name", "profile_image_url", "access_token" };

	private final SocializeConfig config = new SocializeConfig();
	private final SocializeEntity entity = new SocializeEntity();
	private String shareContent, shareImage;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		SharedPreferences accounts = context.getSharedPreferences(ACCOUNTS, 0);
		String uid = accounts.getString(platform + ".uid", String.valueOf(new Random().nextInt(Integer.MAX_VALUE)));
		String[] made = { uid, platform.name().toLowerCase() + "_" + uid, "", UUID.randomUUID().toString() };
		SharedPreferences.Editor editor = accounts.edit();
		for (int i = 0; i < KEYS.length; i++) {
			editor.putString(platform + "." + KEYS[i], accounts.getString(platform + "." + KEYS[i], made[i]));
		}
		editor.commit();
		Bundle value = new Bundle();
		value.putString("uid", uid);
		value.putString("access_token", accounts.getString(platform + ".access_token", null));
		listener.onComplete(value, platform);
	}

	/** Answers 200 and the account (its uid also as "openid") when the platform is authenticated, else 401 and null. */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		if (!OauthHelper.isAuthenticated(context, platform)) {
			listener.onComplete(401, null);
			return;
		}
		SharedPreferences accounts = context.getSharedPreferences(ACCOUNTS, 0);
		Map<String, Object> info = new HashMap<String, Object>();
		for (String key : KEYS) {
			info.put(key, accounts.getString(platform + "." + key, null));
		}
		info.put("openid", info.get("uid"));
		listener.onComplete(200, info);
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		context.getSharedPreferences(ACCOUNTS, 0).edit().remove(platform + ".access_token").commit();
		listener.onComplete(200, entity);
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	/** The picture that goes with the share: the path of an image file, or null for none. */
	public void setShareImage(String imagePath) {
		shareImage = imagePath;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		entity.getShares().add(platform + ": " + shareContent + (shareImage == null ? "" : " [" + shareImage + "]"));
		listener.onComplete(platform, 200, entity);
	}

	public void postShareMulti(Context context, SocializeListeners.MulStatusListener listener, SHARE_MEDIA... platforms) {
		listener.onStart();
		MultiStatus status = new MultiStatus();
		for (SHARE_MEDIA platform : platforms) {
			entity.getShares().add(platform + ": " + shareContent + (shareImage == null ? "" : " [" + shareImage + "]"));
			status.getPlatformCode().put(platform, 200);
		}
		listener.onComplete(status, 200, entity);
	}
}
