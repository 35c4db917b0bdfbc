/*
 * Object exposed to a WebView's JavaScript; share() runs on a bridge thread, so it posts sharePage
 * with the page URL to the given Handler's thread.
 */
package cn.jalmetia.qianqu.utils;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * 详情页网页中的“分享”，以shareUtils注入网页
 */
public class ShareUtils {

	private Activity activity;
	private Handler handler;
	private String url;

	public ShareUtils(Activity activity, Handler handler, String url) {
		this.activity = activity;
		this.handler = handler;
		this.url = url;
	}

	@JavascriptInterface
	public void share() {
		handler.post(new Runnable() {
			public void run() {
				ApplicationUtils.sharePage(activity, null, url);
			}
		});
	}
}
