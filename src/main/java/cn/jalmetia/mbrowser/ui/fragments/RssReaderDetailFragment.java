/*
 * Shows one RSS item: its title and full-style publication date go into text views, and its body
 * loads into a WebView from a server page built from the feed code and a font-size preference. The
 * feed arrives as a serializable argument set by newInstance and read back in onCreate, which must
 * run before onCreateView because initComponent reads it. A custom WebViewClient swaps a progress
 * layout and the WebView around each page load, and it shows a bundled 404 page when a connection
 * fails. On API 17 and later, page script can call three bridges to open the original article,
 * close the activity or open wireless settings.
 */
package cn.jalmetia.mbrowser.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.controllers.Controller;
import cn.jalmetia.mbrowser.core.api.MbrowserApi;
import cn.jalmetia.mbrowser.core.api.model.RssFeed;
import cn.jalmetia.mbrowser.core.utils.JalmetiaHelper;
import cn.jalmetia.mbrowser.ui.activities.reader.MyWebViewClient;
import cn.jalmetia.mbrowser.ui.activities.reader.RssOriginalActivity;

import com.actionbarsherlock.app.SherlockFragment;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

public class RssReaderDetailFragment extends SherlockFragment{
	private static final String TAG = "RssReaderDetailFragment";
	private RssFeed feed;
	private WebView webview;
	private View progressLayout;
	private TextView rssTitle;
	private TextView rssTime;
	private Context context;
	public RssFeed getFeed() {
		return feed;
	}
	/**
	 * The handler is created during construction on the main thread, so runnables posted from
	 * bridge calls run there.
	 */
	private Handler mHandler = new Handler();
	public static RssReaderDetailFragment newInstance(RssFeed feed){
		 RssReaderDetailFragment f = new RssReaderDetailFragment();

		    Bundle args = new Bundle();
		    args.putSerializable("rssFeed", feed);
		    f.setArguments(args);
		    return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		feed = (RssFeed)getArguments().getSerializable("rssFeed");	
		this.context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rss_content, container, false);// 加载布局文件
		initComponent(view);
		return view;
	}
	private void initComponent(View view){
		this.progressLayout =view.findViewById(R.id.progressLayout);
		this.rssTitle = (TextView)view.findViewById(R.id.rssTitle);
		this.rssTime = (TextView)view.findViewById(R.id.rssTime);
		rssTitle.setText(feed.getTitle());
		// getPubDate is treated as epoch milliseconds and formatted in the default locale's full
		// date style.
		rssTime.setText(DateFormat.getDateInstance(DateFormat.FULL).format(new Date(feed.getPubDate())));
		
		// {0} and {1} are MessageFormat placeholders, filled when the page loads with the feed
		// code and font size. For example, code abc and size 18 give ...?id=abc&fontSize=18.
		String url =MbrowserApi.ht + "/mbrowse/service/feedItem/?id={0}&fontSize={1}";
		// The preference is stored as a string, so the default "18" goes into the URL without
		// parsing.
		String fontSize = Controller.getInstance().getPreferences().getString("DefaultRssTextSizeLevel", "18");
		webview = (WebView)view.findViewById(R.id.webview);
		webview.setWebViewClient(mWebViewClient);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		// 启用或禁用javascript执行
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		// 启用或禁用app缓存
		webSettings.setAppCacheEnabled(true);
		
		// 配置默认的缓存策略
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Image loading follows the RssBrowserEnableImages preference and is on by default.
		webSettings.setLoadsImagesAutomatically(Controller.getInstance().getPreferences().getBoolean("RssBrowserEnableImages", true));
		
		MbrowserApi api = MbrowserApi.getClient(this.getActivity());
		// The template goes through buildHtmlUrl first, and MessageFormat then fills its
		// placeholders.
		webview.loadUrl(MessageFormat.format(api.buildHtmlUrl(url), feed.getCode(), fontSize));
		// Bridges are added only on API 17 and later, where page script can reach only methods
		// marked @JavascriptInterface. On older versions the page gets no bridge at all.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
		webview.addJavascriptInterface(new Object() {
		    @JavascriptInterface
		    public void clickOnAndroid() {
		    // Bridge methods run on a WebView background thread, so starting the activity is
		    // handed to mHandler on the main thread.
		    mHandler.post(new Runnable() {
		           public void run() {
		               // 跳转到原文界面
		    	   Intent intent = new Intent();
					intent.setClass(context,RssOriginalActivity.class);
					Bundle bundle =new Bundle();
					bundle.putSerializable("bean", feed);
					intent.putExtras(bundle);
					startActivity(intent);
		               }
		           });
		       }
		}, "demo");
		
		webview.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {			
					getActivity().finish();
			}
		}, "goback");
		
		webview.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {
		
					Intent mIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(mIntent);
			}
		}, "setting");
		}
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
    
	 private WebViewClient mWebViewClient = new MyWebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressLayout.setVisibility(View.VISIBLE);
				// INVISIBLE, unlike GONE, keeps the WebView's space in the layout while the
				// progress layout shows.
				webview.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onPageFinished(WebView view, String url) {				
				super.onPageFinished(view, url);				
				progressLayout.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);		
				
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only connection failures replace the page. Loading the asset starts a new load,
				// so onPageStarted and onPageFinished run again and the WebView reappears showing
				// the 404 page.
				if(errorCode == WebViewClient.ERROR_CONNECT){
					JalmetiaHelper.getInstance().logi(TAG, errorCode + ": " +description);
					webview.loadUrl("file:///android_asset/404.html");
				}				
			}
		};
}
