package cn.jalmetia.mbrowser.ui.components;

/**
 * Callbacks through which a WebView notifies its owner.
 * 
 * <ul>
 * <li>{@link WebViewSupport#onPageStarted(String)}: the WebView started to load a page.</li>
 * <li>{@link WebViewSupport#onPageFinished(String)}: the WebView finished loading a page.</li>
 * <li>{@link WebViewSupport#onExternalApplicationUrl(String)}: the WebView tried to open a url
 * it does not handle itself.</li>
 * </ul>
 * 
 */
public interface WebViewSupport {
    // See Callbacks in WebViewClient
    public void onPageStarted(String url);
    public void onPageFinished(String url);
    // See Callback in WebViewClient
    public void onExternalApplicationUrl(String url);
}
