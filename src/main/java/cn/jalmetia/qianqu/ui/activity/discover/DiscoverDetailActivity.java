/*
 * Displays one discover item: onCreate resolves its id from the intent, builds the views and a
 * per-day cookie, then either runs FetchDiscoverByIdTask or, when offline, reads the item saved in
 * the xUtils database. An item with status 2 is rendered through a packaged HTML template that
 * reads Java objects bridged into the WebView; any other item is loaded from its own URL with
 * those bridges removed. Each finished page load fills the recommend, pengyou and comment lists
 * placed under the page. A bottom float bar, shown and hidden by touch gestures and a timer,
 * drives zan, collect, recommend and share. Platform sharing goes through Umeng oauth, then a
 * sign-in or bind service whose local broadcast brings the user on to UserShareActivity.
 */
package cn.jalmetia.qianqu.ui.activity.discover;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.AllComments;
import cn.jalmetia.qianqu.models.ChannelItem;
import cn.jalmetia.qianqu.models.Cookies;
import cn.jalmetia.qianqu.models.DetailFriendsRecommend;
import cn.jalmetia.qianqu.models.DetailHotRecommend;
import cn.jalmetia.qianqu.models.DevicePx;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.models.NewDiscover;
import cn.jalmetia.qianqu.models.NewUser;
import cn.jalmetia.qianqu.models.RecommendMode;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.UserBind;
import cn.jalmetia.qianqu.models.adapters.HotRecommendListAdapter;
import cn.jalmetia.qianqu.models.adapters.PengyouRecommendListAdapter;
import cn.jalmetia.qianqu.models.view.LinearListView;
import cn.jalmetia.qianqu.services.ServiceHelper;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.activity.UserRecommendActivity;
import cn.jalmetia.qianqu.ui.activity.UserShareActivity;
import cn.jalmetia.qianqu.ui.components.BottomBarFloatView;
import cn.jalmetia.qianqu.ui.components.ErrorPage;
import cn.jalmetia.qianqu.ui.components.ExtendedWebView;
import cn.jalmetia.qianqu.ui.components.SharePop;
import cn.jalmetia.qianqu.ui.fragments.dialog.ConfirmDialogFragment;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.DateUtil;
import cn.jalmetia.qianqu.utils.IOUtils;
import cn.jalmetia.qianqu.utils.Lg;
import cn.jalmetia.qianqu.utils.NetworkDetectorUtils;
import cn.jalmetia.qianqu.utils.PrefHelper;
import cn.jalmetia.qianqu.utils.ShareUtils;
import cn.jalmetia.qianqu.utils.UmengUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity holding the detail page; it is also the listener for its own buttons, the bottom float
 * bar, the error page retry and the share popup.
 */
@SuppressLint({ "ParserError", "ParserError" })
public class DiscoverDetailActivity extends BaseActivity implements
		View.OnClickListener, BottomBarFloatView.OnBottomBarFloatClickListener,
		ErrorPage.OnErrorClickListener, SharePop.OnShareClickListener {

	protected static final String TAG = "DiscoverDetailActivity";
	private ImageView leftBtn, rightbtn,plusImage;
	private TextView titleTextView,zanNumTextView;
	private ConfirmDialogFragment cleanDialog;
	// Only read in onCreate to take the item id; the page content itself comes from the network or
	// database copy.
	private Discover intentDiscover;
	private BottomBarFloatView bottomBarFloatView = null;
	private ErrorPage errorLayout;
	private View progressLayout;
	private ExtendedWebView detailView;
	// Null until FetchDiscoverByIdTask or the database lookup supplies an item; zan and onShare
	// check for null before using it.
	private Discover currentDiscover = null;
	// Whole server response; it is bridged into the page as "discover", and on the cache path it
	// is rebuilt around the database copy.
	private NewDiscover newDiscover;
	private ProgressBar webviewProgress;
	// Share payload filled by initshare just before each share, then passed to the Umeng share
	// calls and to UserShareActivity.
	private String content, title, url, filepath;
	// Related items from the server response; they are read each time the page finishes loading to
	// build the recommend list.
	private List<RecommendMode> recommends;
	private LinearListView linearListViewRecommend;
	private WebViewClient urlJumpClient;
	private WebChromeClient urlChromeClient;
	private long start_time;
	// Y position of the last ACTION_DOWN; ACTION_MOVE compares against it to pick the swipe
	// direction.
	private float ty = 0;
	private TranslateAnimation animBottomPopIn, animBottomPopOut;
	// Tracks whether the float bar is meant to be on screen; showFloatView and hideFloatView are
	// the only writers.
	private boolean show = false;
	private final Handler handler = new Handler();
	private SharePop sharePop;
	public LocalBroadcastManager mLocalBroadcastManager;
	private UserSignInReceiver userLoginReceiver;
	// Platform kept from getAccesstoken until UserSignInReceiver gets the sign-in or bind result,
	// which then opens the share screen for it.
	private SHARE_MEDIA share_bean;
	private ProgressDialog loginProgressBar;
	private Button pengyou_share;
	private TextView no_pengyou_recommend_tip, no_hot_recommend_tip,hot_recommend;
	private ListView pengyou_recommend_lsitview, hot_recommend_lsitview;
	private int startx, starty;
	private List<DetailFriendsRecommend> listFriends;
	private List<DetailHotRecommend> listAllComment;
	private QianquApi api;
	private Cookies cookie;
	private Button weibo_share,zan;
	// assistTotal is the zan count shown on screen, which may already include this user's local
	// zan not yet reflected by the server.
	private int discoverId,assistTotal;
	private LinearLayout parent_layout,layout_pending;
	private ScrollView scrollview;
	// True when the share popup was opened from the empty pengyou tip, which makes initshare share
	// the app instead of the item.
	private boolean share_flag;
	// Shared with the application object, so ids recorded by zan here are seen by other screens
	// and by later detail pages.
	ArrayList<Integer> isZanIds;
	// Application-wide list of read ids; it is used to grey out recommend rows.
	ArrayList<Integer> isReadedIds;
	private ChannelItem channelItem;
	private ShareUtils shareUtils;
	private DbUtils db;
	private HotRecommendListAdapter mRecommendListAdapter;
	private FragmentManager fm;
	private FragmentTransaction ft;
	// Order matters: the receiver and Umeng callbacks are set first, views and cookie next, and
	// the database before the cache path can run.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_detail);
		// Listens for sign-in and bind results from the service started in getAccesstoken; the
		// receiver is unregistered in onDestroy.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
		userLoginReceiver = new UserSignInReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.jalmetia.qbrowser.action.user_sign_in");
		filter.addAction("cn.jalmetia.qbrowser.action.user_already_bind");
		filter.addAction("cn.jalmetia.qbrowser.action.user_bind");
		mLocalBroadcastManager.registerReceiver(userLoginReceiver, filter);

		// Routes oauth and share outcomes from UmengUtils back to this activity's inner classes.
		UmengUtils.setUmengOauthCallBack(new UmengOauth());
		UmengUtils.setUmengShareCallBack(new UmengShare());
		
		api= getApplicationContext().getApi();
		
		intentDiscover = (Discover) getIntent().getSerializableExtra("discover");
		
		channelItem = (ChannelItem)getIntent().getSerializableExtra("channel");
		
		// Prefers the serialized Discover extra; otherwise an int "id" extra is used, with -1 as
		// the absent value, and with neither the activity is finished.
		if (intentDiscover != null) {
			discoverId = ((Discover) getIntent().getSerializableExtra("discover")).getId();
		} else
			if (getIntent().getIntExtra("id", -1) != -1) {
			discoverId = getIntent().getIntExtra("id", -1);
		} else {
			finish();
		}
		initView();
		// The cookie must exist before the fetch or cache path, since both bridge it into the
		// WebView.
		initCookies();
		db=DbUtils.create(this);
		db.configAllowTransaction(true);  //支持事务
		db.configDebug(true);
		// Read before loading, because initZanView and zan both test these lists against the
		// current id.
		isZanIds = getApplicationContext().getIsZanIds();
		isReadedIds = getApplicationContext().getIsReadedIds();
		
		// Online opens the item through the network task with the spinner showing; offline goes
		// straight to the saved copy.
		if(NetworkDetectorUtils.detect(this)){
			task= new FetchDiscoverByIdTask().execute();
			errorLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
		}
		else{
			getDiscoverFromCache();
		}
	}

	// Counts pages viewed per day in preferences. Same date: the stored count rises, e.g. 3
	// becomes 4, and the stored session id is reused. New date: a fresh random session id is made
	// and the count restarts at 1.
	private void initCookies() {
		cookie = new Cookies();

		String data = DateUtil.formatDateb(new Date());
		String preData = PrefHelper.getDate(this);

		if (data.equals(preData)) {
			int pages = PrefHelper.getPages(this);
			String sessionId = PrefHelper.getSessionId(this);
			pages = pages + 1;
			PrefHelper.setPages(this, pages);
			cookie.setPages(pages);
			cookie.setSessionId(sessionId);
		} else {// 新的一天
			String sessionId = UUID.randomUUID().toString();
			PrefHelper.setSessionId(this, sessionId);
			cookie.setSessionId(sessionId);

			int pages = 1;
			PrefHelper.setPages(this, pages);
			cookie.setPages(pages);
			PrefHelper.setDate(this, data);
		}
	}
	// Marks the bottom bar collect icon when the server reports the item as a favorite; an
	// unfavorited item leaves the icon as it is.
	private void initFavority(){
		if (currentDiscover.getIsFavorites()==1) {
			bottomBarFloatView.setCollectSelected();
		}
	}
	// Shows zan as selected when the id is in the local list or the server says this user already
	// gave zan.
	private void initZanView() {
		if ((isZanIds != null && isZanIds.size() > 0 && isZanIds
				.contains(currentDiscover.getId()))
				|| 1 == currentDiscover.getIsAssist()) {
			bottomBarFloatView.setZanSelected();
			zan.setSelected(true);
			zan.setTextColor(Color.RED);
		}
		// Adds one to the server count only for a local zan the server does not yet reflect:
		// server total 12, id in isZanIds, isAssist 0, gives 13; if isAssist is 1 it stays 12.
		if (isZanIds != null && isZanIds.size() > 0
				&& isZanIds.contains(currentDiscover.getId())
				&& 1 != currentDiscover.getIsAssist()) {
			assistTotal = currentDiscover.getAssistTotal() + 1;
		} else {
			assistTotal = currentDiscover.getAssistTotal();
		}
		// A zero count shows the text label instead of "0" on the button, while the small counter
		// still shows 0.
		if (assistTotal == 0) {
			zan.setText("顶");
		} else {
			zan.setText(assistTotal +"");
		}
		zanNumTextView.setText(assistTotal+"");
	}
	// Offline or failed-fetch path: loads the saved row for discoverId and renders it with the
	// cache template, or shows the error page.
	private void getDiscoverFromCache(){
		try {
			// Only the first matching row is used.
			List<Discover> ds=db.findAll(Selector.from(Discover.class).where("id", "=", discoverId));
			 if(ds!=null&&ds.size()>0) 
		        {
				 currentDiscover=ds.get(0);
		        }
			// Without a saved copy the error page and float bar are shown so the user can retry
			// through Click.
			if (currentDiscover != null) {
				progressLayout.setVisibility(View.GONE);
				newDiscover = new NewDiscover();
				newDiscover.setInformation(currentDiscover);
				
				// The screen width in pixels is passed to the page through the "dp" bridge.
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				DevicePx dp=new DevicePx();
				dp.setWidth(dm.widthPixels);
				
				
				shareUtils = new ShareUtils(DiscoverDetailActivity.this, handler,
						currentDiscover.getUrl());
				// These four names are the objects the packaged template reads; removeJsInterfaces
				// removes the same four.
				detailView.addJavascriptInterface(cookie, "cookie");
				detailView.addJavascriptInterface(dp, "dp");
				detailView.addJavascriptInterface(newDiscover, "discover");
				detailView.addJavascriptInterface(shareUtils, "shareUtils");
				Map<String, String> extraHeaders = new HashMap<String, String>();  
				extraHeaders.put("Referer", "www.funapp.example");  
				// Loads the offline template with a Referer header; only the main item is
				// available here, so the lists stay as last set.
				detailView.loadUrl("file:///android_asset/discover_cache.html",extraHeaders);
				initZanView();
				rightbtn.setClickable(true);
				
			} else {
				errorLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				showFloatView();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// Finds all views; the layout holding the lists under the page is inflated detached and
	// attached later by setRecommendAdapter.
	private void initView() {
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		layout_pending = (LinearLayout) View.inflate(this,
				R.layout.layout_discover_pending, null);
		parent_layout = (LinearLayout) findViewById(R.id.parent_layout);
		linearListViewRecommend =  (LinearListView) layout_pending.findViewById(R.id.linearlist_recommend);
		hot_recommend =  (TextView) layout_pending.findViewById(R.id.hot_recommend);
		pengyou_recommend_lsitview = (ListView) layout_pending
				.findViewById(R.id.pengyou_recommend_lsitview);
		hot_recommend_lsitview = (ListView) layout_pending
				.findViewById(R.id.hot_recommend_lsitview);
		no_pengyou_recommend_tip = (TextView) layout_pending
				.findViewById(R.id.no_pengyou_recommend_tip);
		no_hot_recommend_tip = (TextView) layout_pending
				.findViewById(R.id.no_hot_recommend_tip);
		pengyou_share = (Button) layout_pending.findViewById(R.id.pengyou_share);
		pengyou_share.setOnClickListener(this);
		zan = (Button) layout_pending.findViewById(R.id.zan);
		zan.setOnClickListener(this);
		weibo_share = (Button) layout_pending.findViewById(R.id.weibo_share);
		weibo_share.setOnClickListener(this);
		plusImage=(ImageView) findViewById(R.id.zan_plus);
		leftBtn = (ImageView) findViewById(R.id.leftbtn);
		leftBtn.setOnClickListener(this);
		rightbtn = (ImageView) findViewById(R.id.rightbtn);
		rightbtn.setOnClickListener(this);
		// Disabled until an item is shown, so zan from the title bar cannot act on a missing item.
		rightbtn.setClickable(false);
		titleTextView = (TextView)findViewById(R.id.base_title_tv);
		// The title comes from the "channel" extra, which must therefore be present.
		titleTextView.setText(channelItem.getName());
		zanNumTextView=(TextView) findViewById(R.id.zan_num_txt);
		errorLayout = (ErrorPage) findViewById(R.id.errorLayout);
		errorLayout.setmListener(this);
		progressLayout = findViewById(R.id.pendingView);
		webviewProgress = (ProgressBar) findViewById(R.id.webviewProgress);
		detailView = (ExtendedWebView) findViewById(R.id.discover_detail_webview);
		// Drives the thin progress bar from WebView loading progress and logs titles and icons.
		urlChromeClient= new WebChromeClient(){  
			  
			//当WebView进度改变时更新进度条  
			@Override  
			public void onProgressChanged(WebView view, int newProgress) {  
				webviewProgress.setProgress(newProgress);
				// At 100 percent the bar is made invisible, keeping its space, while
				// onPageFinished later sets it to GONE.
				if (newProgress == 100) {  
					webviewProgress.setVisibility(View.INVISIBLE);
					Lg.e("onProgressChanged");  
				}  
			}  
			  
			// Console messages from the page are dropped.
			@Override  
			public void onConsoleMessage(String message, int lineNumber,  
						String sourceID) {  
			 // js 信息  
			}
			  	
			@Override  
			public void onReceivedTitle(WebView view, String title) {  
			 // 网页标题  
				super.onReceivedTitle(view, title); 
			 	Lg.e("qianqu","received-"+title); 
			}
			
			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) { 
				super.onReceivedIcon(view, icon); 
				Lg.i("icon is null ? : "
						+ (icon == null));
				Lg.e("qianqu","received-"+icon); 
			}
			
			// Grants twice the space asked for: a request for 5 MB updates the quota to 10 MB.
			@Override 
			public void onReachedMaxAppCacheSize(long spaceNeeded,
					     long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) { 
					  quotaUpdater.updateQuota(spaceNeeded * 2); 
			}
			
		};
		
		
		// Keeps navigation inside the WebView and removes the Java bridges as soon as the page
		// leaves the packaged assets.
		urlJumpClient = new WebViewClient(){
			  
			@Override  
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webviewProgress.setVisibility(View.VISIBLE);
				if (!isAssetUrl(url)) {
					removeJsInterfaces(view);
				}
				// Returning false lets the WebView itself load the URL rather than handing it to
				// another app.
				return false;
			 	
			}// 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载  
			  
			@Override  
			public void onPageStarted(WebView view, String url, Bitmap favicon) {  
			 
			super.onPageStarted(view, url, favicon);  
			// Checked again here because a page can start without passing through
			// shouldOverrideUrlLoading, such as a direct loadUrl.
			if (!isAssetUrl(url)) {
				removeJsInterfaces(view);
			}
			webviewProgress.setVisibility(View.VISIBLE);
			// Each page start shows the float bar and sets fresh gesture listeners on both the
			// WebView and the scroll view.
			showFloatView();
			detailView.setOnTouchListener(new DiscoverTouchListenner());
			scrollview.setOnTouchListener(new DiscoverTouchListenner());
			}  
			  
			// Runs after every page, so the three lists below are rebuilt from the latest response
			// each time.
			@Override  
			public void onPageFinished(WebView view, String url) {  
				super.onPageFinished(view, url);  
				webviewProgress.setVisibility(View.GONE);
				bottomBarFloatView.setClickable(true);
				setRecommendAdapter();
				setFriendRecommendAdapter();
				setHotRecommendAdapter();
				Lg.e("onPageFinished"); 
			}
			
			@Override  
			public void onReceivedError(WebView view, int errorCode,  
			 					String description, String failingUrl) {  
				super.onReceivedError(view, errorCode, description, failingUrl); 
				Lg.e("qianqu","error-"+description); 
			}  
		};
		detailView.setWebViewClient(urlJumpClient);
		detailView.setWebChromeClient(urlChromeClient);
		initFloatView();
	}

	// Null counts as not an asset URL, so the bridges are removed for it.
	private boolean isAssetUrl(String url) {
		return url != null && url.startsWith("file:///android_asset/");
	}

	@SuppressLint("NewApi")
	private void removeJsInterfaces(WebView view) {
		view.removeJavascriptInterface("cookie");
		view.removeJavascriptInterface("dp");
		view.removeJavascriptInterface("discover");
		view.removeJavascriptInterface("shareUtils");
	}

	// Handles the title bar and the buttons inside the list area below the page.
	@Override
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.leftbtn:
			finish();
			break;
		case R.id.rightbtn:
			zan();
			break;
		case R.id.pengyou_share:
				// initshare must run first so title, content, filepath and url match the current
				// share mode.
				initshare();
			UmengUtils.share2weixinCircle(DiscoverDetailActivity.this, title, content,
					filepath, url);
			break;
		case R.id.zan:
			zan();
			break;
		case R.id.weibo_share:
				initshare();
			// Not yet authorized starts oauth, whose UmengOauth callback continues to the share
			// screen; authorized goes straight there.
			if (!OauthHelper.isAuthenticated(context, SHARE_MEDIA.SINA)) {
				UmengUtils.oauth(DiscoverDetailActivity.this, SHARE_MEDIA.SINA);
			} else {
				startUserShareActivity(SHARE_MEDIA.SINA);
			}
			break;
		}
	}

	// Saves the first image referenced in the item HTML, not a render of the view, to the share
	// image path. For content containing src="pic/a.jpg" the lazy group stops at the closing quote
	// and yields pic/a.jpg; unquoted values stop at a space or a closing bracket.
	public void saveWebViewScreenshot() {
		String s = currentDiscover.getContent();  
        String regex = "src\\s*=\\s*\"?(.*?)(\"|>|\\s+)";  
        Pattern pattern = Pattern.compile(regex);  
        Matcher matcher = pattern.matcher(s);  
        if(matcher.find()) {  
        	String path=matcher.group(1);
        	Lg.i(path);
        	IOUtils.saveShareBitmap(path, Constants.SAVEFILEPAHT);
        }else{  
            Lg.i("no matches!!");  
        } 
	}
	
	// Run before each fetch so an image saved for a previous item is not shared with this one.
	private void delImg(){
		File saveFile = new File(Constants.SAVEFILEPAHT);
		if (saveFile.exists()) {
			saveFile.delete();
		}
	}
	
	// share_flag true shares the app with fixed text and the saved icon; false shares this item's
	// title and url, with the title also used as content and the first article image as the
	// picture.
	private void initshare(){
		if (share_flag) {
			url="http://www.funapp.example";
			content=getString(R.string.share_content).toString();
			title="千趣";
			filepath = Constants.SAVEICONPAHT;
		}else{
			title = currentDiscover.getTitle();
			url = currentDiscover.getUrl();
			content = title;
			filepath = Constants.SAVEFILEPAHT;
		}
	}
	
	// With no item loaded, a share tap retries the fetch instead of sharing; otherwise SINA,
	// TENCENT and RENREN go through oauth and the others share directly.
	@Override
	public void onShare(Constants.ShareType type) {
		if (currentDiscover == null) {
			errorLayout.setVisibility(View.GONE);
			if (NetworkDetectorUtils.detect(this)) {
				task= new FetchDiscoverByIdTask().execute();
			}
		} else {
			initshare();
			switch (type) {
			case SINA:
				if (!OauthHelper.isAuthenticated(context, SHARE_MEDIA.SINA)) {
					UmengUtils.oauth(DiscoverDetailActivity.this, SHARE_MEDIA.SINA);
				} else {
					startUserShareActivity(SHARE_MEDIA.SINA);
				}
				break;
			case TENCENT:
				if (!OauthHelper.isAuthenticated(context, SHARE_MEDIA.TENCENT)) {
					UmengUtils.oauth(DiscoverDetailActivity.this, SHARE_MEDIA.TENCENT);
				} else {
					startUserShareActivity(SHARE_MEDIA.TENCENT);
				}
				break;
			case QQZone:
				UmengUtils.share2QQZone(DiscoverDetailActivity.this, title, content,
						filepath, url);
				break;
			case WeiXinCircle:
				UmengUtils.share2weixinCircle(DiscoverDetailActivity.this, title,
						content, filepath, url);
				break;
			case RenRen:
				if (!OauthHelper.isAuthenticated(context, SHARE_MEDIA.RENREN)) {
					UmengUtils.oauth(DiscoverDetailActivity.this, SHARE_MEDIA.RENREN);
				} else {
					startUserShareActivity(SHARE_MEDIA.RENREN);
				}
				break;
			case WeiXin:
				UmengUtils.share2WeiXin(DiscoverDetailActivity.this, title, content,
						filepath, url);
				break;
			}
		}
	}

	// Opens the share editor with request code 10010; onActivityResult handles only 10011 itself,
	// so 10010 results go on to the SSO handler lookup.
	private void startUserShareActivity(SHARE_MEDIA bean) {
		Intent intent = new Intent();
		intent.putExtra("id", currentDiscover.getId());
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("content", content);
		intent.putExtra("source", bean);
		intent.putExtra("filepath", filepath);
		intent.setClass(this, UserShareActivity.class);
		startActivityForResult(intent, 10010);
		// Closes the progress dialog opened by the oauth start callback.
		dismissLoginDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10011 is the code used to start UserRecommendActivity; a returned comment list replaces
		// the hot list and redraws it.
		if (requestCode==10011&&data!=null) {
			AllComments comment = (AllComments) data.getSerializableExtra("comments");
			if (comment!=null&&comment.isComment()) {
				listAllComment=comment.getListAllComment();
				setHotRecommendAdapter();
			}
		}else{
			// All other codes go to Umeng so an SSO login started from here can finish; the
			// handler is null for codes it does not own.
			UMSsoHandler ssoHandler = UmengUtils.getUMLoginSocialService(
					DiscoverDetailActivity.this).getConfig()
					.getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
	
	// Attaches the list area once; the parent check keeps repeated page loads from adding the same
	// view twice, which addView rejects.
	private void setRecommendAdapter() {
		
		if (layout_pending.getParent() == null) {
			parent_layout.addView(layout_pending);
		}
		// A missing or empty list hides only the header; the list view itself keeps its old
		// adapter, if any.
		if (recommends != null && recommends.size()>0) {
			linearListViewRecommend.setAdapter(new RecommendAdapter());
			linearListViewRecommend
					.setOnItemClickListener(new LinearListView.OnItemClickListener() {
						@Override
						public void onItemClick(LinearListView parent,
								View view, int position, long id) {
							// Opens another instance of this same activity for the tapped item,
							// passing its content id and a ChannelItem made from the item's
							// channel fields.
							Intent intent = new Intent();
							intent.setClass(context, DiscoverDetailActivity.class);
							intent.putExtra("id", recommends.get(position).getContentId());
							// Records the item id as read and greys the tapped row at once,
							// without waiting for a rebind.
							isReadedIds.add(recommends.get(position).getId());
							((TextView)view).setTextColor(getResources().getColor(R.color.user_label_default));
							ChannelItem item=new ChannelItem();
							item.setName(recommends.get(position).getChannelName());
							item.setId(recommends.get(position).getChannelId());
							intent.putExtra("channel", item);
							context.startActivity(intent);
						}
					});
		}else{
			hot_recommend.setVisibility(View.GONE);
		}
		
	}

	// Reads recommends directly, so the adapter must only be created when that list is non-null;
	// getItem returns the position, not the item.
	public class RecommendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return recommends.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_recommend, parent, false);
			}
			TextView text = (TextView) convertView;
			text.setText(recommends.get(position).getTitle());
			
			// Rows whose content id is in the shared read list are greyed; all others are reset to
			// black, because rows are reused.
			if (isReadedIds != null && isReadedIds.size() > 0
					&& isReadedIds.contains(recommends.get(position).getContentId())) {
				text.setTextColor(getResources().getColor(R.color.user_label_default));
			}else{
				text.setTextColor(Color.BLACK);
			}	
			return convertView;
		}
	}

	/**
	 * 创建悬浮框
	 */
	private void initFloatView() {
		createRightFloatView();
		// In-animation moves the bar from one own height below its place up to it; out-animation
		// moves it down by one own height, both over 300 ms.
		animBottomPopIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
				0.0f);
		animBottomPopIn.setDuration(300);
		animBottomPopOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1f);
		animBottomPopOut.setDuration(300);
		// Visibility is only switched to GONE when the slide-out ends, so the bar stays visible
		// while it moves away.
		animBottomPopOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (bottomBarFloatView.getVisibility() != View.VISIBLE) {
					bottomBarFloatView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(bottomBarFloatView.getVisibility() != View.GONE)
					bottomBarFloatView.setVisibility(View.GONE);
			}
		});
	}

	// The bar is declared in the layout; this only finds it and sets the activity as its click
	// listener.
	@SuppressLint("NewApi")
	private void createRightFloatView() {
		bottomBarFloatView = (BottomBarFloatView) findViewById(R.id.share_float_view);
		bottomBarFloatView
				.setOnBottomBarFloatClickListener(this);
		
	}

	// Makes the bar visible first so the slide-in can be seen, then marks it shown.
	private void showFloatView()
	{
		Log.i("tag","showFloatView");
        if(bottomBarFloatView.getVisibility() != View.VISIBLE) {
            bottomBarFloatView.setVisibility(View.VISIBLE);
        }
        bottomBarFloatView.startAnimation(animBottomPopIn);
        show = true;
	}
	
	// The GONE state is applied by the animation listener when the slide finishes.
	private void hideFloatView()
	{
		bottomBarFloatView.startAnimation(animBottomPopOut);
		show = false;
	}

	/**
	 * 手势监听
	 */
	public class DiscoverTouchListenner implements View.OnTouchListener {
		/**
		 * Returns false for every event so the WebView and scroll view still scroll; the listener
		 * only watches gestures to move the float bar.
		 */
		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch cancels any pending auto-hide and starts the tap timer.
				ty = event.getY();
				startx = (int) event.getX();
				starty = (int) ty;
				handler.removeCallbacks(hide);
				start_time = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_UP:
				// Counts as a tap when released within 500 ms of the press and no move went past 5
				// px, which zeroes start_time; a tap toggles the bar.
				if (start_time > 0 && System.currentTimeMillis() < 500 + start_time) {
					if (!show) {
						showFloatView();
					} else {
						hideFloatView();
					}
				}
				// While shown, the bar hides itself 3 seconds after the finger lifts unless a new
				// touch cancels it.
				if (show) {
					handler.postDelayed(hide, 3000);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (startx == 0) {
					startx = (int) event.getX();
				}
				if (starty == 0) {
					starty = (int) event.getY();
				}
				// Movement over 5 px from the press point turns the gesture into a drag, so the
				// release will not toggle the bar.
				if (Math.abs(ty - event.getY()) > 5) {
					start_time = 0;
				}
				// Dragging down shows the bar and dragging up hides it; each fires only when the
				// state differs, and both compare against the press point.
				if (ty < event.getY() && !show) {
					showFloatView();
					return false;
				} else if (ty > event.getY() && show) {
					hideFloatView();
				}
				break;
			}
			return false;
		}
	}

	// Posted with a delay by the touch listener and removed on the next touch.
	Runnable hide = new Runnable() {
		@Override
		public void run() {
			hideFloatView();
		}
	};

	// Pairs with the registration in onCreate so the local broadcast manager no longer holds this
	// activity.
	@Override
	public void onDestroy() {
		super.onDestroy();
		mLocalBroadcastManager.unregisterReceiver(userLoginReceiver);
	}

	// Bottom float bar actions; COLLECT and RECOMMENT need a stored login token and otherwise open
	// the login dialog.
	@Override
	public void onClick(Constants.BottomBarType type) {
		switch (type) {
		case COLLECT:
			// Collect does nothing once the icon is selected, so it cannot be sent twice from this
			// screen.
			if(!bottomBarFloatView.isCollect()){
				String token = PrefHelper.getToken(this);
				// alertType 3 with a message type is the bundle ConfirmDialogFragment receives to
				// show the login prompt for this source.
				if (token == null || token.equals("")) {
					fm = getSupportFragmentManager();
					ft = fm.beginTransaction();
					Bundle bundle = new Bundle();
					bundle.putInt("alertType", 3);
					bundle.putSerializable("msgType",
							Constants.LoginDialogMsgType.LOGIN_FROM_DETAIL_COLLECTED);// 文案
					cleanDialog = ConfirmDialogFragment.newInstance(bundle);
					cleanDialog.show(ft, "LoginDialog");
				} else {
					// The icon is selected before the request, and a success toast appears only if
					// the reply text contains "true".
					bottomBarFloatView.setCollectSelected();
					if (NetworkDetectorUtils.detect(this)) {
						// Network work runs on a plain thread; the toast is posted back through
						// handler to the main thread.
						new Thread(){
							@Override
							public void run() {
								if (api.discoverOperations()
										.addFavorite(currentDiscover.getId())
										.contains("true")) {
									handler.post(new Runnable() {
										
										@Override
										public void run() {
											Toast.makeText(DiscoverDetailActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						}.start();
					}else{
						Toast.makeText(this, "网络不给力！", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		// Opens the recommend editor with the whole item and code 10011 so new comments come back
		// to onActivityResult.
		case RECOMMENT:
			String token = PrefHelper.getToken(this);
			if (token == null || token.equals("")) {
				fm = getSupportFragmentManager();
				ft = fm.beginTransaction();
				Bundle bundle = new Bundle();
				bundle.putInt("alertType", 3);
				bundle.putSerializable("msgType",
						Constants.LoginDialogMsgType.LOGIN_FROM_DETAIL_RECOMMEND);// 文案
				cleanDialog = ConfirmDialogFragment.newInstance(bundle);
				cleanDialog.show(ft, "LoginDialog");
			} else {
				Intent intent = new Intent();
				intent.setClass(context, UserRecommendActivity.class);
				intent.putExtra("currentDiscover", currentDiscover);
				startActivityForResult(intent, 10011);
			}
			break;
		case ZAN:
			zan();
			break;
		// Clears share_flag so this popup shares the item, not the app.
		case SHARE:
			share_flag = false;
			// The popup is built once and reused; the empty pengyou tip can also create it.
			if (sharePop == null) {
				sharePop = new SharePop(this);
				sharePop.setOnShareClickListener(this);
				sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
			}
			sharePop.showAtLocation(bottomBarFloatView, Gravity.BOTTOM, 0, 0);
			hideFloatView();
			break;
		}
	}
	// Gives zan once per item: it updates the button, counter and shared id list right away, then
	// reports to the server in the background when a network is present.
	private void zan(){
		if (currentDiscover == null) {
			return;
		}
		// The same test as initZanView, so a local or server-side earlier zan only shows a toast.
		if ((isZanIds != null && isZanIds.size() > 0 && isZanIds
				.contains(currentDiscover.getId()))
				|| 1 == currentDiscover.getIsAssist()) {
			Toast.makeText(context, "已经顶过了喔！", Toast.LENGTH_SHORT).show();
		} else {
			 bottomBarFloatView.setZanSelected();
			 zan.setSelected(true);
			 zan.setTextColor(Color.RED);
			 // The two numbers add before joining the empty string: assistTotal 12 shows "13", not
			 // "121".
			 zan.setText(assistTotal+1+"");
			 // Stored back in the application so the selected state survives into other screens.
			 isZanIds.add(currentDiscover.getId());
			 getApplicationContext().setIsZanIds(isZanIds);
			// Hidden plus image: shown now, and r hides it after 1 s. Already visible: hidden now,
			// r shows it again after 100 ms and hides it 1 s later, restarting the flash.
			if(plusImage != null && plusImage.getVisibility() != View.VISIBLE) {
				plusImage.setVisibility(View.VISIBLE);
				handler.removeCallbacks(r);
				handler.postDelayed(r, 1000);
			}else{
				plusImage.setVisibility(View.GONE);
				handler.removeCallbacks(r);
				handler.postDelayed(r, 100);
			}
			// The small counter is set from the server total plus one, independent of assistTotal.
			zanNumTextView.setText(currentDiscover.getAssistTotal() + 1+"");
			if(NetworkDetectorUtils.detect(this)){
				new Thread(){
					public void run() {
						super.run();
						api.discoverOperations().saveAssist(currentDiscover.getId());
					};
				}.start(); 
			}
		}
	}
	// Toggles the plus image; turning it on schedules one more run after 1 s to turn it off again.
	private Runnable r = new Runnable() {
		@Override
		public void run() {
			if(plusImage.getVisibility()==View.VISIBLE){
				plusImage.setVisibility(View.GONE);
			}else{
				plusImage.setVisibility(View.VISIBLE);
				handler.postDelayed(r, 1000);
			}
		}
	};
	/**
	 * 获取令牌
	 */
	public void getAccesstoken(final SHARE_MEDIA bean) {
		// Fetches the platform profile after oauth and starts the sign-in service when no token is
		// stored, or the bind service with the token otherwise.
		UmengUtils.getUMLoginSocialService(this).getPlatformInfo(context, bean,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {

						// Only status 200 with a profile map continues; anything else shows a
						// toast and closes the progress dialog.
						if (status == 200 && info != null) {
							StringBuilder sb = new StringBuilder();
							Set<String> keys = info.keySet();
							for (String kStr : keys) {
								sb.append(kStr + "=" + info.get(kStr).toString()
										+ "\r\n");
							}
							final Bundle userbundle = new Bundle();
							userbundle.putString("source", bean.name());
							// TENCENT profiles give the user id under "openid"; other platforms
							// under "uid".
							if (bean.name().equalsIgnoreCase(
									SHARE_MEDIA.TENCENT.name())) {
								userbundle.putString("uid",
										String.valueOf(info.get("openid")));
							} else {
								userbundle.putString("uid",
										String.valueOf(info.get("uid")));
							}
							userbundle.putString("screenName",
									(String) info.get("screen_name"));
							userbundle.putString("imageUrl",
									(String) info.get("profile_image_url"));
							userbundle.putString("access_token",
									(String) info.get("access_token"));
							userbundle.putString("access_token_secret",
									(String) info.get("access_token_secret"));
							// Tags the request so UserSignInReceiver in this activity reacts only
							// to results started from the detail screen.
							userbundle.putSerializable("receiver",
									Constants.RECEIVER_FROM.DETAIL);
							// Saved so the receiver knows which platform to open the share screen
							// for once the service replies.
							share_bean = bean;
							String token = PrefHelper.getToken(DiscoverDetailActivity.this);
							// Only a null token leads to sign-in; any stored string, even empty,
							// leads to bind.
							if (token == null) {
								ServiceHelper.getInstance(context).startService(
										"cn.jalmetia.qbrowser.action.user_sign_in", userbundle);
							} else {
								userbundle.putString("token",token);
								ServiceHelper.getInstance(context).startService(
										"cn.jalmetia.qbrowser.action.user_bind", userbundle);
							}
						} else {
							Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
									.show();
							dismissLoginDialog();
						}
					}
				});
	}

	// Handles sign-in and bind results: for requests tagged DETAIL it opens the share screen, then
	// updates local binding state.
	class UserSignInReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Constants.RECEIVER_FROM r = (Constants.RECEIVER_FROM) intent.getSerializableExtra("receiver");
			if (r == Constants.RECEIVER_FROM.DETAIL) {
				startUserShareActivity(share_bean);
				// Skipped for the already-bound action and when bindSuccess is false; a missing
				// flag counts as success.
				if (!intent.getAction().equals(
						"cn.jalmetia.qbrowser.action.user_already_bind")
						&& intent.getBooleanExtra("bindSuccess", true)) {
					// The reply must carry a NewUser with a user, whose avatar is saved as the
					// profile photo.
					NewUser newUser = (NewUser) intent
							.getSerializableExtra("newUser");
					User user = newUser.getUser();
					ArrayList<UserBind> userbinds = newUser.getUserbinds();
					IOUtils.saveShareBitmap(user.getAvatar(),
							Constants.SAVEPHOTOPAHT);
					// All four binding flags are cleared and then set again from the returned
					// list, so bindings missing from the reply end up false.
					PrefHelper.setSinaBinds(context, false);
					PrefHelper.setTencentBinds(context, false);
					PrefHelper.setQQBinds(context, false);
					PrefHelper.setRenRenBinds(context, false);
					if (userbinds != null && userbinds.size() > 0) {
						for (int i = 0; i < userbinds.size(); i++) {
							UserBind ub = userbinds.get(i);
							if (ub != null) {
								String source = ub.getSource();
								if (source.equalsIgnoreCase("sina")) {
									PrefHelper.setSinaBinds(context, true);
									IOUtils.saveShareBitmap(ub.getAvatar(),
											Constants.SAVESINAPHOTOPAHT);
								} else if (source.equalsIgnoreCase("tencent")) {
									PrefHelper.setTencentBinds(context, true);
									IOUtils.saveShareBitmap(ub.getAvatar(),
											Constants.SAVETENCENTPHOTOPAHT);
								} else if (source.equalsIgnoreCase("qq")) {
									PrefHelper.setQQBinds(context, true);
									IOUtils.saveShareBitmap(ub.getAvatar(),
											Constants.SAVEQQPHOTOPAHT);
								} else if (source.equalsIgnoreCase("renren")) {
									PrefHelper.setRenRenBinds(context, true);
									IOUtils.saveShareBitmap(ub.getAvatar(),
											Constants.SAVERENRENPHOTOPAHT);
								}
							}
						}
					}
				}
			}
		}
	}

	// Continues sharing after oauth: shows a progress dialog at start, closes it on cancel or
	// error, and on success decides between binding and sharing.
	class UmengOauth implements UmengUtils.UmengOauthCallBack {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			showLoginDialog();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(context, "取消授权", Toast.LENGTH_SHORT).show();
			dismissLoginDialog();
		}

		@Override
		public void onComplete(Bundle value, SHARE_MEDIA platform) {
			// A result without a uid is treated as a failed bind.
			if (value != null
					&& !TextUtils.isEmpty(value.getString("uid"))) {
				String token = PrefHelper.getToken(DiscoverDetailActivity.this);
				// Logged in: an unbound platform goes through getAccesstoken to bind it; one
				// already bound goes straight to the share screen.
				if (token != null && !token.equals("")) {
					boolean result = false;
					switch (platform) {
					case SINA:
						if (!PrefHelper.isSinaBinds(context)) {
							result = true;
						}
						break;
					case TENCENT:
						if (!PrefHelper.isTencentBinds(context)) {
							result = true;
						}
						break;
					case RENREN:
						if (!PrefHelper.isRenRenBinds(context)) {
							result = true;
						}
						break;
					}
					if (result) {
						if (platform == SHARE_MEDIA.SINA) {
							getAccesstoken(SHARE_MEDIA.SINA);
						} else if (platform == SHARE_MEDIA.TENCENT) {
							getAccesstoken(SHARE_MEDIA.TENCENT);
						} else if (platform == SHARE_MEDIA.RENREN) {
							getAccesstoken(SHARE_MEDIA.RENREN);
						}
					} else {
						startUserShareActivity(platform);
					}
				} else {
					// Not logged in: the profile is fetched so the service can sign the user in
					// with this platform.
					if (platform == SHARE_MEDIA.SINA) {
						getAccesstoken(SHARE_MEDIA.SINA);
						Lg.i("getAccesstoken");
					} else if (platform == SHARE_MEDIA.TENCENT) {
						getAccesstoken(SHARE_MEDIA.TENCENT);
						Lg.i("getAccesstoken");
					} else if (platform == SHARE_MEDIA.RENREN) {
						getAccesstoken(SHARE_MEDIA.RENREN);
						Lg.i("getAccesstoken");
					}
				}
			} else {
				Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(SocializeException e, SHARE_MEDIA platform) {
			Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
			dismissLoginDialog();
		}
	}

	// Reports share outcomes; a successful share also reports a count to the server with a
	// platform code.
	class UmengShare implements UmengUtils.UmengShareCallBack {
		@Override
		public void onStart() {
			hideFloatView();
			Toast.makeText(context, "分享开始", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			if (eCode == 200) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				// Builds the query sent with the count: WEIXIN gives "types=6", and a platform not
				// listed gives just "types=".
				final StringBuilder sb = new StringBuilder("types=");
				if (platform == SHARE_MEDIA.QQ) {
					sb.append(7);
				} else if (platform == SHARE_MEDIA.WEIXIN) {
					sb.append(6);
				} else if (platform == SHARE_MEDIA.QZONE) {
					sb.append(3);
				} else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
					sb.append(5);
				}
				// A new single-thread executor per share keeps the server call off the main
				// thread.
				ExecutorService executor = Executors.newSingleThreadExecutor();
				executor.execute(new Runnable() {
					@Override
					public void run() {
						api.discoverOperations().addShareCount(
								currentDiscover.getId(), sb.toString());
					}
				});
			} else if (eCode == 3005) {
				Toast.makeText(context, "访问频率超限，可一会儿再试",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Created once and reused, so repeated oauth starts show the same dialog.
	public void showLoginDialog() {
		if (loginProgressBar == null) {
			loginProgressBar = new ProgressDialog(context);
			loginProgressBar.setMessage("更新数据中，请稍后");
		}
		loginProgressBar.show();
	}

	// Safe to call when no dialog was ever made or it is already closed.
	public void dismissLoginDialog() {
		if (loginProgressBar != null && loginProgressBar.isShowing()) {
			loginProgressBar.dismiss();
		}
	}

	// Error page retry: toggles the float bar and fetches again when online; offline it shows the
	// spinner for 1 s before showing the error again.
	@Override
	public void Click() {
		if(show){
			hideFloatView();
		}else{
			showFloatView();
		}
		errorLayout.setVisibility(View.GONE);
		if(NetworkDetectorUtils.detect(this)){
			task= new FetchDiscoverByIdTask().execute();
		}
		else{
			progressLayout.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					progressLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
				}
			}, 1000);
		}
	}

	// Loads the item with discoverId off the main thread, then renders it and stores it in the
	// database; a failed load falls back to the saved copy.
	class FetchDiscoverByIdTask extends AsyncTask<String, Void, NewDiscover> {
		private static final String TAG = "FetchDiscoverByIdTask";
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressLayout.setVisibility(View.VISIBLE);
			// Removes the old shared image before the new response can save a new one.
			delImg();
		}
		
		@Override
		protected NewDiscover doInBackground(String... param) {
			NewDiscover response = null;
			try {
				try { 
					response =api.discoverOperations().getNewDiscover(discoverId);
				} catch (Exception e) {
					Lg.e(e);
				}
			} catch (Throwable e) {
			}
			return response;
		}

		@Override
		protected void onPostExecute(NewDiscover response) {
			super.onPostExecute(response);
			progressLayout.setVisibility(View.GONE);
			if (response != null) {

				// The three lists are stored here and only drawn when the page finishes, through
				// onPageFinished.
				newDiscover =response; 
				 recommends=newDiscover.getRecommend();
				 listFriends=newDiscover.getListFriends();
				 listAllComment=newDiscover.getListAllComment();
				 currentDiscover =newDiscover.getInformation();
				// A response without item information is treated like a failed fetch.
				if (currentDiscover == null) {
					getDiscoverFromCache();
					return;
				}
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				DevicePx dp=new DevicePx();
				dp.setWidth(dm.widthPixels);
				// Status 2 loads the packaged template with the four bridges and enables zan,
				// favorite and image saving; any other status opens the item URL directly with the
				// bridges removed.
				if (currentDiscover.getStatus() == 2) {
					saveWebViewScreenshot();
					rightbtn.setClickable(true);
					initZanView();
					initFavority();
					shareUtils = new ShareUtils(DiscoverDetailActivity.this, handler,
							currentDiscover.getUrl());
					detailView.addJavascriptInterface(cookie, "cookie");
					detailView.addJavascriptInterface(dp, "dp");
					detailView.addJavascriptInterface(newDiscover, "discover");
					detailView.addJavascriptInterface(shareUtils, "shareUtils");
					Map<String, String> extraHeaders = new HashMap<String, String>();  
					extraHeaders.put("Referer", "www.funapp.example");  
					detailView.loadUrl("file:///android_asset/discover.html",extraHeaders);
				} else {
					removeJsInterfaces(detailView);
					detailView.loadUrl(currentDiscover.getUrl());
				}
				// Each shown item is saved so getDiscoverFromCache can open it later without a
				// network.
				if (currentDiscover != null) {
					try {
						db.save(currentDiscover);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			} else {
				getDiscoverFromCache();
			}
		}
	}

	// Without a login token only the tip is shown, unchanged; with friends the list is shown at
	// full height; with none, part of the tip text becomes a link that opens the app-share popup.
	private void setFriendRecommendAdapter() {
		String token = PrefHelper.getToken(this);
		if (token == null || token.equals("")) {
			pengyou_recommend_lsitview.setVisibility(View.GONE);
			no_pengyou_recommend_tip.setVisibility(View.VISIBLE);
			return;
		}
		if (listFriends != null && listFriends.size() > 0) {
			pengyou_recommend_lsitview.setVisibility(View.VISIBLE);
			no_pengyou_recommend_tip.setVisibility(View.GONE);
			PengyouRecommendListAdapter mRecommendListAdapter = new PengyouRecommendListAdapter(
					DiscoverDetailActivity.this, listFriends, plusImage);
			pengyou_recommend_lsitview
					.setAdapter(mRecommendListAdapter);
			showAllRows(pengyou_recommend_lsitview);
		} else {
			pengyou_recommend_lsitview.setVisibility(View.GONE);
            String str = getString(R.string.no_friend_recommend);
            SpannableString spannableString = new SpannableString(str);
            // Characters 14 to 17 of the no_friend_recommend string get the click; changing that
            // text means moving these bounds.
            spannableString.setSpan(new ClickableSpan() {  
            	
                @Override  
                public void onClick(View widget)  
                {  
                	IOUtils.saveShareIcon(DiscoverDetailActivity.this);
                	// Switches initshare to the app share and saves the icon it will attach.
                	share_flag = true;
                	if (sharePop == null) {
						sharePop = new SharePop(DiscoverDetailActivity.this);
						sharePop.setOnShareClickListener(DiscoverDetailActivity.this);
					}
					sharePop.showAtLocation(bottomBarFloatView, Gravity.BOTTOM, 0, 0);
                }  
            }, 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
            no_pengyou_recommend_tip.setText(spannableString); 
            no_pengyou_recommend_tip.setMovementMethod(LinkMovementMethod.getInstance()); 
			no_pengyou_recommend_tip.setVisibility(View.VISIBLE);
		}
	}

	// A non-empty comment list gets a fresh adapter sized to show every row; otherwise the empty
	// tip replaces the list.
	private void setHotRecommendAdapter() {
		if (listAllComment != null && listAllComment.size() > 0) {
			hot_recommend_lsitview.setVisibility(View.VISIBLE);
			no_hot_recommend_tip.setVisibility(View.GONE);
			mRecommendListAdapter =new HotRecommendListAdapter(DiscoverDetailActivity.this, listAllComment,plusImage);
			hot_recommend_lsitview.setAdapter(mRecommendListAdapter);
			showAllRows(hot_recommend_lsitview);
		} else {
			hot_recommend_lsitview.setVisibility(View.GONE);
			no_hot_recommend_tip.setVisibility(View.VISIBLE);
		}
	}

	/** ScrollView里的ListView只量出一行：按全部行的高度定高 */
	private void showAllRows(ListView listView) {
		// Measures with the scroll view width exactly and a height bound of Integer.MAX_VALUE >>
		// 2, 536870911, so the list measures every row and its layout height is set to that total.
		listView.measure(View.MeasureSpec.makeMeasureSpec(scrollview.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
		listView.getLayoutParams().height = listView.getMeasuredHeight();
	}
}
