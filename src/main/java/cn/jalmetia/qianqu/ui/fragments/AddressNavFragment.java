/*
 * Navigation page: a JavaScript-enabled WebView loads the navigation site. Every link the user
 * follows is handed to the hosting BrowserHomeActivity instead of loading here.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jalmetia.qianqu.ui.activity.browser.BrowserHomeActivity;
import cn.jalmetia.qianqu.utils.Constants;

/**
 * 网址导航页：显示导航网页，点击的网址在浏览器页打开
 */
public class AddressNavFragment extends Fragment {

    public static AddressNavFragment newInstance() {
        return new AddressNavFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ((BrowserHomeActivity) getActivity()).openUrlInBrowser(url);
                // True stops this WebView from navigating, so it always keeps showing the
                // navigation page.
                return true;
            }
        });
        webView.loadUrl(Constants.Url.NAV_URL);
        return webView;
    }
}
