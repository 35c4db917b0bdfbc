/*
 * WebView for the browser page with JavaScript, built-in zoom, and wide-viewport overview mode on.
 * Pages are laid out at full width and first shown zoomed out. It also declares the callback its
 * owner implements to hear when a page starts and finishes.
 */
package cn.jalmetia.qianqu.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 浏览器页的WebView
 */
public class CustomWebView extends WebView {

    /**
     * WebView通知其所有者的回调
     */
    public interface WebViewSupport {
        public void onPageStarted(String url);
        public void onPageFinished(String url);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * Reloads the page that is currently shown.
     */
    public void refresh() {
        reload();
    }
}
