/*
 * Shows an RSS item's original web page in a WebView, with a bottom bar for back and forward
 * navigation, sharing, going home and toggling the item as a favorite. onCreate reads the feed
 * from the intent. initView then binds the views and action bar, posts a lookup in the favorite
 * table and configures the WebView through initializeCurrentWebView, after which the feed link is
 * loaded. Favorite state lives in favRssFeed: non-null means a stored row whose id is known.
 * Database work is posted to the handler, and its outcome comes back as message 0 or 1 to switch
 * the favorite icon.
 */
package cn.jalmetia.mbrowser.ui.activities.reader;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.core.api.model.RssFeed;
import cn.jalmetia.mbrowser.core.utils.JalmetiaHelper;
import cn.jalmetia.mbrowser.db.MyDbHelper;
import cn.jalmetia.mbrowser.ui.activities.browser.BaseActivity;
import cn.jalmetia.mbrowser.ui.components.CustomWebView;
import cn.jalmetia.mbrowser.ui.components.CustomWebViewClient;
import cn.jalmetia.mbrowser.ui.components.WebViewSupport;
import cn.jalmetia.mbrowser.utils.ApplicationUtils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class RssOriginalActivity extends BaseActivity implements
		View.OnClickListener, WebViewSupport {

	/**
	 * Comes from the "bean" extra and must be non-null, since its link, title and code are read
	 * during setup.
	 */
	private RssFeed currentFeed;
	private String url;
	private ActionBar actionBar;
	private CustomWebView webview;
	private View progressLayout;

	/**
	 * Non-null only while the item is stored as a favorite; it holds the row id used to build the
	 * delete URI.
	 */
	private RssFeed favRssFeed;
	private ImageView shareBtn;
	private ImageView favBtn;
	private ImageView previousBtn;
	private ImageView nextBtn;
	private ImageView homeBtn;
	protected static final String TAG = "v";
	/**
	 * Message codes for the handler: 0 shows the pressed favorite icon and 1 shows the plain one.
	 */
	protected static final int RSS_IN_FAV = 0;
	protected static final int RSS_NOT_IN_FAV = 1;
	private String type;
	
	private Handler handler;
	/**
	 * Columns read back by the favorite lookup in initView.
	 */
	final String[] projection = new String[] { "_id",
			"code",
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.rss_original);
		
		url = getIntent().getStringExtra("url");
		type = getIntent().getStringExtra("type");
		currentFeed = (RssFeed) getIntent().getSerializableExtra("bean");
		// Help pages hide the whole bottom bar, so favorite and share are unreachable there.
		if ("help".equals(type)) {
			findViewById(R.id.BottomBarLayout).setVisibility(View.GONE);
		}
		
		initView();
		// initView has already assigned webview and configured its clients, so the page loads with
		// them in place.
		webview.loadUrl(currentFeed.getLink());
	}

	/**
	 * Create the menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.module_action_menu, menu);

		// The refresh item reloads the current page, and the add item is hidden.
		MenuItem addMenuItem = menu.findItem(R.id.action_refresh);
		menu.findItem(R.id.action_add).setVisible(false);
		addMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				webview.reload();
				return true;
			}
		});

		return true;
	}

	/**
	 * Initialize the WebView
	 */
	private void initializeCurrentWebView() {
		webview.setWebViewClient(new CustomWebViewClient(this));
		webview.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {
				// Once progress passes 20 while the WebView is still hidden, the loading overlay
				// is swapped for the page, so a partly loaded page shows without waiting for 100.
				if (newProgress > 20 && webview.getVisibility() == View.GONE) {
					progressLayout.setVisibility(View.GONE);
					webview.setVisibility(View.VISIBLE);
				}
				// WebView reports progress from 0 to 100, while the window progress bar uses 0 to
				// 10000, so 45 becomes 4500.
				setSupportProgress(newProgress * 100);
				if (newProgress == 10)
					setSupportProgressBarVisibility(false);
			}

			public boolean onCreateWindow(WebView view, boolean dialog,
					boolean userGesture, Message resultMsg) {
				// A page asking for a new window gets a fresh layout; after addTab, webview points
				// at the new view, which is handed back through the transport message.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				addTab();
				transport.setWebView(webview);
				resultMsg.sendToTarget();
				return false;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {

				// The dialog is not cancelable and has only an OK button, so leaving it goes
				// through result.confirm(), which lets the page script continue.
				new AlertDialog.Builder(RssOriginalActivity.this)
						.setTitle(R.string.Commons_JavaScriptDialog)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new AlertDialog.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										result.confirm();
									}
								}).setCancelable(false).create().show();

				return true;

			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				// OK confirms and Cancel cancels, so the page's confirm() receives true or false.
				new AlertDialog.Builder(RssOriginalActivity.this)
						.setTitle(R.string.Commons_JavaScriptDialog)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new AlertDialog.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										result.confirm();
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										result.cancel();
									}
								}).create().show();

				return true;
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, final JsPromptResult result) {

				LayoutInflater factory = LayoutInflater
						.from(RssOriginalActivity.this);

				final View v = factory.inflate(
						R.layout.javascript_prompt_dialog, null);

				((TextView) v.findViewById(R.id.JavaScriptPromptMessage))
						.setText(message);

				((EditText) v.findViewById(R.id.JavaScriptPromptInput))
						.setText(defaultValue);

				// OK returns the typed text, while Cancel and dismissing the dialog both cancel,
				// so the page's prompt() is resolved either way.
				new AlertDialog.Builder(RssOriginalActivity.this)
						.setTitle(R.string.Commons_JavaScriptDialog)
						.setView(v)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										String value = ((EditText) v
												.findViewById(R.id.JavaScriptPromptInput))
												.getText().toString();
										result.confirm(value);
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										result.cancel();
									}
								})
						.setOnCancelListener(
								new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface dialog) {
										result.cancel();
									}
								}).show();

				return true;
			}
		});
		/*
		 * 提供给网页 调用Android Activity API
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
		webview.addJavascriptInterface(new Object() {
		
	    @SuppressWarnings("unused")
	    @JavascriptInterface
		public void clickOnAndroid() {
	            RssOriginalActivity.this.finish();
	        }
	    
	    }, "goback");
	
	    webview.addJavascriptInterface(new Object() {
			
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void clickOnAndroid() {
				// setting.clickOnAndroid() opens the system wireless settings screen through an
				// explicit component.
				Intent intent = new Intent("/");
				ComponentName cm = new ComponentName("com.android.settings",
						"com.android.settings.WirelessSettings");
				intent.setComponent(cm);
				intent.setAction("android.intent.action.VIEW");
				startActivityForResult(intent, 0);//调用系统的设置
		    }
			
	    }, "setting");
		}
	    

	}

	/**
	 * 添加一个新的 Tab
	 */
	private void addTab() {
		// Replaces the whole content view with a fresh copy of the layout; initView then rebinds
		// every view, reruns the favorite lookup and configures the new WebView.
		RelativeLayout newRelative = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.rss_original, null);
		webview = (CustomWebView) newRelative.findViewById(R.id.webview);
		setContentView(newRelative);
		initView();
		initializeCurrentWebView();
	}

	/**
	 * Binds the bottom bar, action bar and WebView of the current content view; it runs from
	 * onCreate and again from addTab after setContentView, so each field refers to the newest
	 * layout.
	 */
	private void initView() {
		progressLayout = findViewById(R.id.progressLayout);
		shareBtn = (ImageView) findViewById(R.id.bottom_share_btn);
		shareBtn.setOnClickListener(this);
		favBtn = (ImageView) findViewById(R.id.bottom_fav_btn);
		favBtn.setOnClickListener(this);
		previousBtn = (ImageView) findViewById(R.id.bottom_previous_btn);
		// Previous starts enabled because navigateBack finishes the activity when there is no
		// history; next stays unclickable until viewBackAndForward finds forward history.
		previousBtn.setImageResource(R.drawable.bottom_menu_previous_available_selector);
		previousBtn.setClickable(true);
		previousBtn.setOnClickListener(this);
		nextBtn = (ImageView) findViewById(R.id.bottom_next_btn);
		nextBtn
				.setClickable(false);
		nextBtn.setOnClickListener(this);
		homeBtn = (ImageView) findViewById(R.id.browse_home_btn);
		homeBtn.setOnClickListener(this);

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle(currentFeed.getTitle());

		webview = (CustomWebView) findViewById(R.id.webview);
		
		// The handler uses the creating thread's looper, and its messages only change the favBtn
		// icon.
		handler = new Handler(new Handler.Callback() {			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					favBtn.setImageResource(R.drawable.bottom_icon_fav_pressed);
					break;

				case 1:
					favBtn.setImageResource(R.drawable.bottom_icon_fav);
					break;
				default:
					break;
				}
				return true;
			}
		});
		
		// The lookup is posted rather than run inline, so it runs on the same thread after the
		// current setup returns.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				Cursor cursor = getContentResolver().query(MyDbHelper.TableFavoriteRss.CONTENT_URI,
						projection,
						"code = ?" ,
						new String[] { currentFeed.getCode() }, null);
				
				// A row with a matching code means the item is already a favorite; only the id and
				// code are copied, since deleting needs just the id.
				if (cursor.moveToNext()) {
					favRssFeed = new RssFeed();
					favRssFeed.setId(cursor.getInt(cursor
							.getColumnIndex("_id")));
					favRssFeed.setCode(cursor.getString(cursor
							.getColumnIndex("code")));
					handler.sendEmptyMessage(RSS_IN_FAV);//已收藏
				} else {
					favRssFeed = null;
					handler.sendEmptyMessage(RSS_NOT_IN_FAV);//未收藏
				}

				if (cursor != null) {
					cursor.close();
				}
			}
		});
		

		initializeCurrentWebView();
	}

	/**
	 * On key down
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back steps through the page history, except on the bundled 404 page, where it falls
		// through to default key handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()
				&& !webview.getUrl().equals("file:///android_asset/404.html")) {
			webview.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The previous button goes back; the next button goes forward through navigatePrevious.
		case R.id.bottom_previous_btn:
			navigateBack();
			break;
		case R.id.bottom_next_btn:
			navigatePrevious();
			break;
		case R.id.bottom_fav_btn:
			// With no stored row, a tap inserts the item; otherwise it deletes the row by id.
			if (favRssFeed == null) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						Uri uri = null;
						ContentValues values = new ContentValues();
						values.put("code", currentFeed.getCode());
						values.put("author", currentFeed.getAuthor());
						values.put("createDate", System.currentTimeMillis());
						values.put("description", currentFeed.getDescription());
						values.put("link", currentFeed.getLink());
						values.put("paserDate", currentFeed.getPaserDate());
						values.put("pubDate", currentFeed.getPubDate());
						values.put("thumbnail", currentFeed.getThumbnail());
						values.put("title", currentFeed.getTitle());
						
						// If an insert with a duplicate code throws a constraint exception, uri
						// stays null and favRssFeed stays null, yet the icon is still set to
						// favorite.
						try {
							uri = getContentResolver().insert(MyDbHelper.TableFavoriteRss.CONTENT_URI, values);
						} catch (SQLiteConstraintException e) {
							JalmetiaHelper.getInstance(RssOriginalActivity.this).loge(TAG, "该收藏已存在！");
						} catch (Exception e) {
							JalmetiaHelper.getInstance(RssOriginalActivity.this).loge(TAG, "插入收藏错误！", e);
						}
						
						if (uri != null) {
							favRssFeed = currentFeed;
							// The id is parsed from the second path segment of the returned URI;
							// for example, segments [table, "42"] give id 42. favRssFeed becomes
							// the same object as currentFeed, so currentFeed also gets the id.
							favRssFeed.setId(Integer.parseInt(uri.getPathSegments().get(1)));
						}
						handler.sendEmptyMessage(RSS_IN_FAV);//已收藏
					}
				});

				// The toast appears at once, before the posted insert has run.
				Toast.makeText(this, "已加入到收藏！", Toast.LENGTH_SHORT).show();
			} else {
				// The icon is reset at once, and message 1 later sets the same icon.
				favBtn.setImageResource(R.drawable.bottom_icon_fav);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// Deletes the row at CONTENT_URI/id, then clears favRssFeed so the next
						// tap inserts again.
						getContentResolver().delete(
								MyDbHelper.TableFavoriteRss.CONTENT_URI.buildUpon()
										.appendPath(String.valueOf(favRssFeed.getId()))
										.build(), null, null);
						handler.sendEmptyMessage(RSS_NOT_IN_FAV);
						favRssFeed = null;
					}
				});
				Toast.makeText(this, "已取消收藏！", Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.bottom_share_btn:
			share();
			break;
		case R.id.browse_home_btn:
			goHomeAndClearTop();
			break;
		default:
			break;
		}
	}

	/**
	 * 向前
	 */
	private void navigatePrevious() {
		// Goes forward, then refreshes the next button's state.
		webview.goForward();
		viewBackAndForward();
	}

	/**
	 * 向后
	 */
	private void navigateBack() {
		// With no back history, the activity finishes instead.
		if (!webview.canGoBack()) {
			finish();
		} else {
			webview.goBack();
			viewBackAndForward();
		}
	}

	/**
	 * View back and forward
	 */
	private void viewBackAndForward() {
		// The next button is clickable only when forward history exists.
		if (webview.canGoForward()) {
			nextBtn.setImageResource(R.drawable.bottom_menu_next_available_selector);
			nextBtn.setClickable(true);
		} else {
			nextBtn.setImageResource(R.drawable.bottom_menu_next_selector);
			nextBtn.setClickable(false);
		}
	}

	/**
	 * 分享
	 */
	private void share() {
		// Shares the feed's title and link, not the URL of the page currently shown.
		ApplicationUtils.shareRss(this, currentFeed.getTitle(), currentFeed
				.getLink());
	}

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... param) {
	}

	@Override
	public void onPageFinished(String url) {
		// The loaded page's title replaces the feed title that initView set.
		actionBar.setTitle(webview.getTitle());
	}

	@Override
	public void onPageStarted(String url) {
	}

	@Override
	public void onExternalApplicationUrl(String url) {
	}
}
