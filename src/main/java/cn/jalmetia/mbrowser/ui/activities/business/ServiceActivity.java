/*
 * Shows one subscribable web module in a WebView, using the Nav passed in the intent extra
 * "serviceModule" for the title and the start URL. onCreate works out whether the module is
 * already on the home page and stores it in isAdd. The options menu reads isAdd through
 * setAddItemState and changes it when the user adds the module. WebView callbacks drive the action
 * bar progress indicator, swap out the loading layout and send non-web URLs to other apps.
 */
package cn.jalmetia.mbrowser.ui.activities.business;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.qianqu.models.CustomNav;
import cn.jalmetia.qianqu.models.Nav;
import cn.jalmetia.qianqu.services.SubscribeService;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class ServiceActivity extends SherlockFragmentActivity {

	private ActionBar actionBar;
	/**
	 * Whether the module is already subscribed; it decides whether the add menu item is enabled.
	 */
	private Boolean isAdd;
	private String url;
	private WebView webview;
	private Nav module;
	private MenuItem refreshItem;
	private MenuItem addItem;
	protected View progressLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requests the progress bar window feature.
		requestWindowFeature(2L);
		setContentView(R.layout.business_service);
		setProgressBarVisibility(false);

		module = (Nav) getIntent().getSerializableExtra("serviceModule");
		// A CustomNav always counts as added; a plain Nav counts as added only when it has a
		// custom module attached.
		if (module instanceof CustomNav) {
			isAdd = true;
		} else if (module instanceof Nav) {
			isAdd = (module.getCustomModule() != null);
		}
		url = module.getUrl();
		initView();

		webview.loadUrl(url);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		getSupportMenuInflater().inflate(R.menu.module_action_menu, menu);
		refreshItem = menu.findItem(R.id.action_refresh);

		refreshItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				webview.reload();
				return true;
			}
		});
		addItem = menu.findItem(R.id.action_add);
		addItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// After subscribing, isAdd is set and the menu is invalidated so
				// onPrepareOptionsMenu runs again and disables the add item.
				SubscribeService.subscribe(ServiceActivity.this, module);
				Toast.makeText(ServiceActivity.this, "已添加至首页!",
						Toast.LENGTH_SHORT).show();
				isAdd = true;
				invalidateOptionsMenu();
				
				return true;
			}
		});

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// This runs after onCreateOptionsMenu, so addItem is already set when setAddItemState uses
		// it.
		setAddItemState();
		return true;
	}

	public void init() {

	}

	public void refresh(Object... param) {

	}

	private void initView() {
		actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle(module.getName());

		webview = (WebView) findViewById(R.id.webview);

		initWebView();
	}

	private void initWebView() {
		progressLayout = findViewById(R.id.progressLayout);
		WebSettings webSettings = webview.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webview.setInitialScale(100);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		webSettings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				ServiceActivity.this.setSupportProgressBarVisibility(false);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				ServiceActivity.this.setSupportProgressBarVisibility(true);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				final boolean ret;
				// http and https pages load inside the WebView; any other scheme is handed to an
				// external app through ACTION_VIEW.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					ret = false;
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					try {
						ServiceActivity.this.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// No installed app handles this scheme.
					}
					// Returning true stops the WebView from loading the non-web URL itself, even
					// when no app could open it.
					ret = true;
				}
				return ret;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error replaces the page with the bundled 404 page, which onKeyDown
				// checks for.
				view.loadUrl("file:///android_asset/404.html");
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The first progress report above 20 percent hides the loading layout and shows
				// the WebView; the GONE check stops this from repeating.
				if (newProgress > 20) {
					if (webview.getVisibility() == View.GONE) {
						progressLayout.setVisibility(View.GONE);
						webview.setVisibility(View.VISIBLE);
						webview.requestFocus();
						webview.requestFocusFromTouch();
					}
				}

				// WebView progress runs from 0 to 100, while window progress runs from 0 to 10000,
				// so for example 45 becomes 4500.
				ServiceActivity.this.setSupportProgress(newProgress * 100);
				if (newProgress == 10) {
					ServiceActivity.this.setSupportProgressBarVisibility(false);
				}
			}
		});

		// Page JavaScript can call goback.clickOnAndroid() to close this activity, or
		// setting.clickOnAndroid() to open the wireless settings screen.
		this.webview.addJavascriptInterface(new Object() {
			public void clickOnAndroid() {
				ServiceActivity.this.finish();
			}
		}, "goback");
		webview.addJavascriptInterface(new Object() {
			public void clickOnAndroid() {
				ServiceActivity.this.startActivity(new Intent(
						android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			}
		}, "setting");
	}

	/**
	 * Needs addItem, so it must only run once the options menu has been created.
	 */
	private void setAddItemState() {
		if (isAdd) {
			addItem.setIcon(R.drawable.ic_added);
			addItem.setEnabled(false);
		} else {
			addItem.setIcon(R.drawable.ic_add);
			addItem.setEnabled(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			// On the error page, Back uses the default handling instead of going back to the page
			// that failed.
			if (webview.getUrl().equals("file:///android_asset/404.html")) {
				return super.onKeyDown(keyCode, event);
			}
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
