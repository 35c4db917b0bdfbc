/*
 * Browser page fragment: builds a CustomWebView with a progress bar on top and gives the web view
 * to BrowserHomeActivity. It reports page start and finish to the host through WebViewSupport.
 * URLs come from the launching intent or from later processUrl calls. Load errors show an error
 * page, progress drives the bar, and downloads go to Controller.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.jalmetia.qianqu.ui.activity.browser.BrowserHomeActivity;
import cn.jalmetia.qianqu.ui.components.CustomWebView;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Controller;

/**
 * 浏览器的网页页：持有CustomWebView，把页面开始、结束通知给所在的Activity
 */
public class BrowserHomeFragment extends Fragment {
    private CustomWebView webView;
    private ProgressBar mProgressBar;
    /**
     * Last URL requested. If it arrives before the view exists it is loaded when onCreateView
     * runs, and a recreated view reloads it.
     */
    private String url;

    public static BrowserHomeFragment newInstance() {
        return new BrowserHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout v = new FrameLayout(getActivity());
        webView = new CustomWebView(getActivity(), null);
        mProgressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        v.addView(webView);
        v.addView(mProgressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        // The host activity must implement WebViewSupport; the cast fails otherwise.
        final CustomWebView.WebViewSupport support = (CustomWebView.WebViewSupport) getActivity();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The web view's tag holds the URL of the page now loading, so holders of the view
                // can read the current address.
                view.setTag(url);
                support.onPageStarted(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                support.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error replaces the page with the fixed error URL.
                view.loadUrl(Constants.Url.URL_ACCESS_ERROR);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs 0 to 100, which matches the bar's default maximum.
                mProgressBar.setProgress(newProgress);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                // Downloads are handed to Controller instead of being opened in the web view.
                Controller.getInstance().download(url);
            }
        });
        ((BrowserHomeActivity) getActivity()).setWebView(webView);

        // 带网址启动时由本页自己读取，之后的网址由Activity交给processExtraData/processUrl
        if (url != null) {
            webView.loadUrl(url);
        } else if (getActivity().getIntent().getData() != null) {
            processExtraData(getActivity().getIntent());
        }
        return v;
    }

    /** 打开意图中的网址：extra "content"，没有则取data */
    public void processExtraData(Intent intent) {
        String content = intent.getStringExtra(Constants.Url.EXTRA_ID_URL);
        processUrl(content != null ? content : intent.getDataString());
    }

    /**
     * Remembers the URL even with no view yet; onCreateView then loads it.
     */
    public void processUrl(String url) {
        this.url = url;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Null until onCreateView has run.
     */
    public ProgressBar getmProgressBar() {
        return mProgressBar;
    }
}
