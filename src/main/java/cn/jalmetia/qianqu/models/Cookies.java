/*
 * Bean handed to a WebView as a JavaScript interface. Only the two getters carry
 * @JavascriptInterface, so page script can read pages and sessionId, but only Java can set them.
 */
package cn.jalmetia.qianqu.models;

import android.webkit.JavascriptInterface;

/**
 * 详情页网页读取的当日会话与浏览页数，以cookie注入网页
 */
public class Cookies {

	private int pages;
	private String sessionId;

	@JavascriptInterface
	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	@JavascriptInterface
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
