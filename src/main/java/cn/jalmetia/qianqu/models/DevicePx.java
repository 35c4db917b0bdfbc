/*
 * Holds a single width value that WebView script can read only through getWidth.
 */
package cn.jalmetia.qianqu.models;

import android.webkit.JavascriptInterface;

/**
 * 屏幕宽度（像素），以dp注入详情页网页，用来限制图片宽度
 */
public class DevicePx {

	private int width;

	@JavascriptInterface
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
