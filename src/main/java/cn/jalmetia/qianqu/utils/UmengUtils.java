/*
 * Routes login and sharing through UMSocialService instances fetched under two descriptor strings,
 * one for login and one for sharing. Results go to callbacks held in static fields, so each setter
 * must run before the operation that uses it. Sina, Tencent and RenRen receive the caller's
 * content as is, while QZone, WeChat, WeChat Moments and multi-platform sharing build their text
 * from title, content and URL with shareText.
 */
package cn.jalmetia.qianqu.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 友盟社会化组件：第三方登录（授权、取消授权）和分享。结果交给调用者用setUmeng*CallBack设置的回调
 */
public class UmengUtils {

	public interface UmengOauthCallBack extends SocializeListeners.UMAuthListener {
	}

	public interface UmengDeleteCallBack {
		public void onStart();

		public void onComplete(int status, SocializeEntity entity, SHARE_MEDIA platform);
	}

	public interface UmengShareCallBack extends SocializeListeners.SnsPostListener {
	}

	public interface UmengShareMultiCallBack extends SocializeListeners.MulStatusListener {
	}

	/**
	 * Process-wide: a later setter call replaces the callback for every caller, and a callback
	 * never set stays null.
	 */
	private static UmengOauthCallBack oauthCallBack;
	private static UmengDeleteCallBack deleteCallBack;
	private static UmengShareCallBack shareCallBack;
	private static UmengShareMultiCallBack shareMultiCallBack;

	public static UMSocialService getUMLoginSocialService(Context context) {
		return UMServiceFactory.getUMSocialService("com.umeng.login");
	}

	public static UMSocialService getUMShareSocialService(Context context) {
		return UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	public static void setUmengOauthCallBack(UmengOauthCallBack callBack) {
		oauthCallBack = callBack;
	}

	public static void setUmengDeleteCallBack(UmengDeleteCallBack callBack) {
		deleteCallBack = callBack;
	}

	public static void setUmengShareCallBack(UmengShareCallBack callBack) {
		shareCallBack = callBack;
	}

	public static void setUmengShareMultiCallBack(UmengShareMultiCallBack callBack) {
		shareMultiCallBack = callBack;
	}

	/** 授权登录 */
	public static void oauth(Context context, SHARE_MEDIA platform) {
		// Passes whatever oauthCallBack holds at call time.
		getUMLoginSocialService(context).doOauthVerify(context, platform, oauthCallBack);
	}

	/** 取消授权 */
	public static void deleteOauth(Context context, final SHARE_MEDIA platform) {
		// Adapts Umeng's two-argument listener to UmengDeleteCallBack, adding the platform
		// captured in this call so one callback can tell platforms apart. deleteCallBack is read
		// when each event fires, not when deleteOauth is called, and if it is null then, a
		// NullPointerException is thrown.
		getUMLoginSocialService(context).deleteOauth(context, platform,
				new SocializeListeners.SocializeClientListener() {
					@Override
					public void onStart() {
						deleteCallBack.onStart();
					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
						deleteCallBack.onComplete(status, entity, platform);
					}
				});
	}

	/** 微博类（新浪、腾讯、人人）：content是用户编辑好的全文，原样发出 */
	public static void share2Sina(Context context, String content, String title, String imagePath, String url) {
		share(context, SHARE_MEDIA.SINA, content, imagePath);
	}

	public static void share2Tencent(Context context, String content, String title, String imagePath, String url) {
		share(context, SHARE_MEDIA.TENCENT, content, imagePath);
	}

	public static void share2RenRen(Context context, String content, String title, String imagePath, String url) {
		share(context, SHARE_MEDIA.RENREN, content, imagePath);
	}

	/**
	 * Argument order differs from the microblog methods above: title comes before content here and
	 * in the two WeChat methods.
	 */
	public static void share2QQZone(Context context, String title, String content, String imagePath, String url) {
		share(context, SHARE_MEDIA.QZONE, shareText(title, content, url), imagePath);
	}

	public static void share2WeiXin(Context context, String title, String content, String imagePath, String url) {
		share(context, SHARE_MEDIA.WEIXIN, shareText(title, content, url), imagePath);
	}

	public static void share2weixinCircle(Context context, String title, String content, String imagePath,
			String url) {
		share(context, SHARE_MEDIA.WEIXIN_CIRCLE, shareText(title, content, url), imagePath);
	}

	/** 同时分享到多个平台 */
	public static void share2multi(Context context, String title, String content, String url,
			SHARE_MEDIA[] platforms) {
		UMSocialService service = getUMShareSocialService(context);
		service.setShareContent(shareText(title, content, url));
		// Sets no image for the multi-platform post, whatever an earlier share set on the service.
		service.setShareImage(null);
		service.postShareMulti(context, shareMultiCallBack, platforms);
	}

	/**
	 * Content and image are set on the service before postShare, which posts them; shareCallBack
	 * receives the result.
	 */
	private static void share(Context context, SHARE_MEDIA platform, String text, String imagePath) {
		UMSocialService service = getUMShareSocialService(context);
		service.setShareContent(text);
		service.setShareImage(imagePath);
		service.postShare(context, platform, shareCallBack);
	}

	/** 分享的文字：标题（与内容相同时省略）、内容和网址 */
	private static String shareText(String title, String content, String url) {
		// Title "A", content "B", URL "U" give "A B U"; when title equals content, "B U". A null
		// content throws NullPointerException, and a null title becomes "null ".
		return (content.equals(title) ? "" : title + " ") + content + " " + url;
	}
}
