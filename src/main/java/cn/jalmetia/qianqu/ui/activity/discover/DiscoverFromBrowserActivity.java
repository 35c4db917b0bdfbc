package cn.jalmetia.qianqu.ui.activity.discover;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.exceptions.EmptyDataException;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.DiscoverFromContent;
import cn.jalmetia.qianqu.models.UserContent;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.activity.browser.BrowserHomeActivity;
import cn.jalmetia.qianqu.ui.components.DiscoverFromBrowserBottomBar;
import cn.jalmetia.qianqu.ui.components.EmptyDatePage;
import cn.jalmetia.qianqu.ui.components.ErrorPage;
import cn.jalmetia.qianqu.ui.components.TitleButtonView;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

@SuppressLint({"ParserError", "ParserError"})
public class DiscoverFromBrowserActivity extends BaseActivity implements DiscoverFromBrowserBottomBar.OnBottomBarFloatClickListener, ErrorPage.OnErrorClickListener {
    protected static final String TAG = "DiscoverFromBrowserActivity";
    private QianquApi api;
    private DiscoverFromBrowserBottomBar bottom_bar_view;
    private ProgressBar progressBar1;
    private RelativeLayout layout1;
    private RelativeLayout layout2;
    private View pendingView1;
    private View pendingView2;
    private int currentPage;
    private Constants.DicoverFromBrowserBottomBarType type;
    private WebView webView1;
    private WebView webView2;
    private ProgressBar progressBar2;
    private ErrorPage errorLayout;
    private EmptyDatePage noDataLayout;
    private static String contentId = null;
    public Constants.Error responseError;
    DiscoverFromContent currentDiscoverFromContent;
    TextView titleView;
    TitleButtonView leftBtn;TitleButtonView rightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_discover_frombrowser_detail);
        api = getApplicationContext().getApi();
        initView();
        new DiscoverTask().execute("review");
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.base_title_tv);
        titleView.setText("审核新趣事");
        leftBtn = (TitleButtonView) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.back);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        errorLayout = (ErrorPage) findViewById(R.id.errorLayout);
        errorLayout.setmListener(this);
        noDataLayout = (EmptyDatePage) findViewById(R.id.noDataLayout);
        noDataLayout.setEmptyText("", "没有需要您审核的新鲜事了，谢谢支持", false);
        pendingView1 = findViewById(R.id.pending_view_1);
        pendingView2 = findViewById(R.id.pending_view_2);
        layout1 = (RelativeLayout) findViewById(R.id.layout_1);
        layout2 = (RelativeLayout) findViewById(R.id.layout_2);
        webView1 = (WebView) findViewById(R.id.webView_1);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar_1);
        webView1.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                boolean result = true;
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if (hitTestResult == null) {
                    if (s.startsWith("http")) {
                        webView.loadUrl(s);
                    }
                } else {
                    if (s.startsWith("http")) {
                        Intent intent = new Intent();
                        intent.setClass(context, BrowserHomeActivity.class);
                        Uri content_url = Uri.parse(s);
                        intent.setData(content_url);
                        context.startActivity(intent);
                    } else {
                        result = false;
                    }
                }

                return result;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {

            }
        });
        webView1.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if (newProgress == 100) {
                    progressBar1.setVisibility(View.GONE);
                } else {
                    if (progressBar1.getVisibility() == View.GONE)
                        progressBar1.setVisibility(View.VISIBLE);
                    progressBar1.setProgress(newProgress);
                }
            }
        });
        webView2 = (WebView) findViewById(R.id.webView_2);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar_2);
        webView2.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                boolean result = true;
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if (hitTestResult == null) {
                    if (s.startsWith("http")) {
                        webView.loadUrl(s);
                    }
                } else {
                    if (s.startsWith("http")) {
                        Intent intent = new Intent();
                        intent.setClass(context, BrowserHomeActivity.class);
                        Uri content_url = Uri.parse(s);
                        intent.setData(content_url);
                        context.startActivity(intent);
                    } else {
                        result = false;
                    }
                }

                return result;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {

            }
        });
        webView2.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if (newProgress == 100) {
                    progressBar2.setVisibility(View.GONE);
                } else {
                    if (progressBar2.getVisibility() == View.GONE)
                        progressBar2.setVisibility(View.VISIBLE);
                    progressBar2.setProgress(newProgress);
                }
            }
        });
        webViewSettings();
        bottom_bar_view = (DiscoverFromBrowserBottomBar) findViewById(R.id.bottom_bar_view);
        bottom_bar_view.setOnBottomBarFloatClickListener(this);
        bottom_bar_view.setVisibility(View.GONE);
        currentPage = 1;
    }

    private void webViewSettings() {
        WebSettings settings = webView1.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        removeZoomControl(settings);
        settings = webView2.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        removeZoomControl(settings);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeZoomControl(WebSettings settings) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
    }

    @Override
    public void onClick(Constants.DicoverFromBrowserBottomBarType type) {
        bottom_bar_view.setDisable();
        this.type = type;
        UserContent userContent = currentDiscoverFromContent.getUserContent();
        switch (type) {
            case JVBAO:
                bottom_bar_view.setJvbaoSelected(userContent.getVotesUpCount(), userContent.getVotesDownCount());
                break;
            case DING:
                bottom_bar_view.setDingSelected(userContent.getVotesUpCount(), userContent.getVotesDownCount());
                break;
            case CAI:
                bottom_bar_view.setCaiSelected(userContent.getVotesUpCount(), userContent.getVotesDownCount());
                break;
            case TIAOGUO:
                bottom_bar_view.setTiaoguoSelected(userContent.getVotesUpCount(), userContent.getVotesDownCount());
                break;
        }
    }

    private void webViewAnim() {
        TranslateAnimation animation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        TranslateAnimation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation1.setDuration(1000);
        animation2.setDuration(1000);
        if (currentPage == 1) {
            currentPage = 2;
            animation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layout1.setVisibility(View.GONE);
                    webView1.loadUrl("about:blank");
                }
            });
            layout2.setVisibility(View.VISIBLE);
            layout1.startAnimation(animation1);
            layout2.startAnimation(animation2);
        } else {
            currentPage = 1;
            animation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layout2.setVisibility(View.GONE);
                    webView2.loadUrl("about:blank");
                }
            });
            layout1.setVisibility(View.VISIBLE);
            layout2.startAnimation(animation1);
            layout1.startAnimation(animation2);
        }
    }


    private void initData(DiscoverFromContent discoverFromContent) {
        currentDiscoverFromContent = discoverFromContent;
        if (!(bottom_bar_view.getVisibility() == View.VISIBLE))
            bottom_bar_view.setVisibility(View.VISIBLE);
        if (currentPage == 1) {
            if (!(webView1.getVisibility() == View.VISIBLE))
                webView1.setVisibility(View.VISIBLE);
            contentId = discoverFromContent.getUserContent().getId();
            webView1.loadUrl(discoverFromContent.getUserContent().getUrl());
        } else {
            if (!(webView2.getVisibility() == View.VISIBLE))
                webView2.setVisibility(View.VISIBLE);
            contentId = discoverFromContent.getUserContent().getId();
            webView2.loadUrl(discoverFromContent.getUserContent().getUrl());
        }
    }

    @Override
    public void Click() {
        if (contentId != null && type != null) {
            switch (type) {
                case JVBAO:
                    new DiscoverTask().execute("-1");
                    break;
                case DING:
                    new DiscoverTask().execute("1");
                    break;
                case CAI:
                    new DiscoverTask().execute("2");
                    break;
                case TIAOGUO:
                    new DiscoverTask().execute("3");
                    break;
            }
        } else {
            new DiscoverTask().execute("review");
        }
    }

    @Override
    public void startWebView() {
        webViewAnim();
        switch (type) {
            case JVBAO:
                new DiscoverTask().execute("-1");
                break;
            case DING:
                new DiscoverTask().execute("1");
                break;
            case CAI:
                new DiscoverTask().execute("2");
                break;
            case TIAOGUO:
                new DiscoverTask().execute("3");
                break;
        }
    }

    class DiscoverTask extends AsyncTask<String, Void, DiscoverFromContent> {
        DiscoverFromContent discoverFromContent = null;

        @Override
        protected void onPreExecute() {
            errorLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            responseError = null;
            if (currentPage == 1) {
                pendingView1.setVisibility(View.VISIBLE);
            } else {
                pendingView2.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }

        @Override
        protected DiscoverFromContent doInBackground(String... typeParam) {
            try {
                if ("review".equals(typeParam[0])) {
                    discoverFromContent = api.discoverOperations().getDiscoverFromBrowser(1);
                } else {
                    discoverFromContent = api.discoverOperations().submitDiscoverFromBrowser(contentId, typeParam[0]);
                }
            } catch (EmptyDataException e) {
                Lg.e(e);
                responseError = Constants.Error.EMPTY_DATA;
            } catch (Exception e) {
                Lg.e(e);
                responseError = Constants.Error.COMMON_ERROR;
            }
            return discoverFromContent;
        }

        @Override
        protected void onPostExecute(DiscoverFromContent discoverFromContent) {
            super.onPostExecute(discoverFromContent);
            bottom_bar_view.setEnable();
            if (currentPage == 1) {
                pendingView1.setVisibility(View.GONE);
            } else {
                pendingView2.setVisibility(View.GONE);
            }
            if (responseError == null) {
                if (discoverFromContent != null && discoverFromContent.getUserContent() != null) {
                    initData(discoverFromContent);
                } else if (discoverFromContent != null && discoverFromContent.getUserContent() != null) {
                    errorLayout.setVisibility(View.VISIBLE);
                    bottom_bar_view.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    bottom_bar_view.setVisibility(View.GONE);
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.GONE);
                }
            } else {
                switch (responseError) {
                    case EMPTY_DATA:
                        noDataLayout.setVisibility(View.VISIBLE);
                        bottom_bar_view.setVisibility(View.GONE);
                        break;
                    case COMMON_ERROR:
                        errorLayout.setVisibility(View.VISIBLE);
                        bottom_bar_view.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }
}
