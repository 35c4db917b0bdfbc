/*
 * Runs the browser home screen as a pager of up to three pages: page 0 is the nav home fragment,
 * page 1 the address-nav fragment, and page 2 the browser fragment, which is added only once a URL
 * arrives through launch data, onNewIntent or openUrlInBrowser. Each page change restyles the top
 * bar, dots and bottom bar. Back and forward, from the key or the bottom bar, move between pages
 * or through web history, with isFinish and the static fromTag choosing the page to return to.
 * Page-load callbacks from the CustomWebView update the address text, history and a screenshot
 * file that the share actions attach. Sharing to SINA or TENCENT may need login: the oauth
 * callback calls getAccesstoken, which starts a sign-in or bind service, and the resulting local
 * broadcast reaches UserSignInReceiver, which opens the share screen for the stored platform.
 */
package cn.jalmetia.qianqu.ui.activity.browser;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.animation.ActivitySwitcher;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.models.NewUser;
import cn.jalmetia.qianqu.models.TableCustomNav;
import cn.jalmetia.qianqu.models.Update;
import cn.jalmetia.qianqu.models.UrlHistory;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.UserBind;
import cn.jalmetia.qianqu.providers.BookmarksProviderWrapper;
import cn.jalmetia.qianqu.services.ServiceHelper;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.activity.UserShareActivity;
import cn.jalmetia.qianqu.ui.activity.discover.DiscoverFromBrowserActivity;
import cn.jalmetia.qianqu.ui.activity.discover.NewDiscoverHomeActivity;
import cn.jalmetia.qianqu.ui.components.BottomBar;
import cn.jalmetia.qianqu.ui.components.CustomWebView;
import cn.jalmetia.qianqu.ui.components.MenuPop;
import cn.jalmetia.qianqu.ui.components.RecommandPop;
import cn.jalmetia.qianqu.ui.components.SharePop;
import cn.jalmetia.qianqu.ui.fragments.AddressNavFragment;
import cn.jalmetia.qianqu.ui.fragments.BrowserHomeFragment;
import cn.jalmetia.qianqu.ui.fragments.NavHomeFragment;
import cn.jalmetia.qianqu.ui.fragments.dialog.ConfirmDialogFragment;
import cn.jalmetia.qianqu.ui.fragments.dialog.CustomDialog;
import cn.jalmetia.qianqu.utils.ApplicationUtils;
import cn.jalmetia.qianqu.utils.ApptypeUtils;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.IOUtils;
import cn.jalmetia.qianqu.utils.Lg;
import cn.jalmetia.qianqu.utils.PrefHelper;
import cn.jalmetia.qianqu.utils.UmengUtils;
import cn.jalmetia.qianqu.utils.UrlUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * webView stays null until setWebView is called, so several handlers below check it before use;
 * the implemented listener interfaces route bottom-bar, recommend, share-pop and page-load events
 * into the methods of this class.
 */
public class BrowserHomeActivity extends BaseActivity implements View.OnClickListener, CustomWebView.WebViewSupport,
        BottomBar.OnBottomBarClickListener, RecommandPop.OnRecommandClickListener, SharePop.OnShareClickListener {
    private static final CharSequence TAG = "HomeActivity";
    /**
     * One transaction field is reused by the update dialog in showUpdateDailog and the login
     * dialog in onShare; each use begins a fresh transaction before committing.
     */
    private FragmentTransaction ft;
    private LinearLayout viewpager_circles;
    private ImageView bubbleRightView, dv;
    private ConfirmDialogFragment updateDialog;
    private DownloadManager downloadManager;
    private ProgressDialog updateProgress;
    private CustomDialog customDialog;
    private UserSignInReceiver userLoginReceiver;
    private SHARE_MEDIA share_bean;
    private ProgressDialog loginProgressBar;
    private ImageView refresh,home_btn;
    private CustomWebView webView;
    private QianquApi api;
    private String title;
    private String content;
    private String url;
    /**
     * Static, so the value is shared by every instance of this activity in the process and
     * survives one being destroyed; 0 sends back-from-browser to page 0, any other value sends it
     * to page 1.
     */
    private static int fromTag = 0;
    /**
     * True when the activity started without intent data; back from the browser page then returns
     * to an earlier page instead of finishing the activity.
     */
    private boolean isFinish;
    private boolean loading;
    private BrowserHomeFragment browserHomeFragment;
    private NavHomeFragment navHomeFragment;
    private AddressNavFragment addressNavFragment;
    private EditText homeSearch;
    private TextView homeAddress;
    private BottomBar bottomBar;
    private PageAdapter mAdapter;
    private ViewPager mPager;
    private ApptypeUtils app;

    /**
     * Replaced by onPageStarted for logged-in users and by onActivityResult when a discover comes
     * back with result code 2002.
     */
    private UrlHistory currentUrlHistory;
    private SharePop sharePop;
    public LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Writes the static field, so the choice affects back handling in every instance, not only
     * this one.
     */
    public void setFromTag(int fromTag) {
        BrowserHomeActivity.fromTag = fromTag;
    }

    /**
     * Both pager styling and the load callbacks read this reference; until it is set, the browser
     * page shows no title in the address bar.
     */
    public void setWebView(CustomWebView webView) {
        this.webView = webView;
    }

    /**
     * Views must exist before initQuickAction, which looks up the icon button and reads mPager, so
     * setContentView and initView run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_browser_home);

        // The oauth callback drives the login and bind chain through getAccesstoken; the share
        // callback only reports results as toasts.
        UmengUtils.setUmengOauthCallBack(new UmengOauth());

        UmengUtils.setUmengShareCallBack(new UmengShare());

        // Both receivers are registered on the local manager and unregistered in onDestroy, so
        // every registration here needs its matching unregister there.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        mLocalBroadcastManager.registerReceiver(fullScreenReceiver,
                new IntentFilter("cn.jalmetia.qbrowser.action.fullScreenReceiver"));

        // The sign-in and bind actions match the service actions started by getAccesstoken, and
        // the already-bind action is also accepted so a bound account still reaches the share
        // screen.
        userLoginReceiver = new UserSignInReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.jalmetia.qbrowser.action.user_sign_in");
        filter.addAction("cn.jalmetia.qbrowser.action.user_already_bind");
        filter.addAction("cn.jalmetia.qbrowser.action.user_bind");
        mLocalBroadcastManager.registerReceiver(userLoginReceiver, filter);

        initView();

        initQuickAction();

        api = getApplicationContext().getApi();

        app = new ApptypeUtils(this);

        // The package scan runs in UninstallTask on a background thread; its result decides in
        // onPostExecute whether a dialog is shown.
        app.yilianUpdate();
        new UninstallTask().execute();

        // Kept for other components through getDownloadManager.
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
    }

    /**
     * Asks the social service for the platform's user profile, then packs the fields into a bundle
     * and starts a service: sign-in when no token is stored, bind (with the token added) when one
     * exists.
     */
    public void getAccesstoken(SHARE_MEDIA bean) {
        UmengUtils.getUMLoginSocialService(this).getPlatformInfo(context, bean, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {

                if (status == 200 && info != null) {
                    StringBuilder sb = new StringBuilder();
                    Set<String> keys = info.keySet();
                    for (String kStr : keys) {
                        sb.append(kStr + "=" + info.get(kStr).toString() + "\r\n");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("source", bean.name());
                    // The user id sits under a different key per platform: TENCENT returns it as
                    // "openid", the others as "uid"; String.valueOf turns a missing value into the
                    // text "null".
                    if (bean.name().equalsIgnoreCase(SHARE_MEDIA.TENCENT.name())) {
                        bundle.putString("uid", String.valueOf(info.get("openid")));
                    } else {
                        bundle.putString("uid", String.valueOf(info.get("uid")));
                    }
                    bundle.putString("screenName", (String) info.get("screen_name"));
                    bundle.putString("imageUrl", (String) info.get("profile_image_url"));
                    bundle.putString("access_token", (String) info.get("access_token"));
                    bundle.putString("access_token_secret", (String) info.get("access_token_secret"));
                    // UserSignInReceiver acts only on broadcasts carrying this BROWSER marker, so
                    // results of sign-ins begun by other screens are ignored here.
                    bundle.putSerializable("receiver", Constants.RECEIVER_FROM.BROWSER);
                    // Remembered so UserSignInReceiver can open the share screen for this platform
                    // once the asynchronous sign-in or bind finishes.
                    share_bean = bean;
                    String token = PrefHelper.getToken(BrowserHomeActivity.this);
                    if (token == null) {
                        ServiceHelper.getInstance(context).startService("cn.jalmetia.qbrowser.action.user_sign_in", bundle);
                    } else {
                        bundle.putString("token", token);
                        ServiceHelper.getInstance(context).startService("cn.jalmetia.qbrowser.action.user_bind", bundle);
                    }
                } else {
                    // Reached on any status other than 200 or when the profile map is null; no
                    // service is started.
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    // 检查旧版本是否已安装
    private Boolean uninstallOldApp() {

        // Only the BROWSER app type scans installed packages; the package name is compared
        // case-insensitively and the first match returns true.
        if (((QianquApplication) getApplication()).getAppType() == Constants.APP_TYPE.BROWSER) {
            List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
            Iterator<PackageInfo> iter = packages.iterator();
            while (iter.hasNext()) {
                PackageInfo packageInfo = iter.next();
                if (packageInfo.packageName.equalsIgnoreCase(Constants.OlD_PACKAGE_NAME)) {
                    return true;
                }
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * A true argument runs the check silently: no progress dialog and no up-to-date toast, only
     * the update dialog when a newer version exists.
     */
    public void update(Boolean isFromHome) {
        new UpdateTask(isFromHome).execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The stored boolean is passed straight through as visibility: true shows the top and
        // bottom bars, false hides them and shows the bubble button; it is reapplied each time the
        // activity becomes visible.
        setToolbarsVisibility(ApplicationUtils.getSharedPreference("GeneralFullScreen"));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {

        // Adding order sets the page index: the nav home fragment becomes page 0 and the
        // address-nav fragment page 1.
        addressNavFragment = AddressNavFragment.newInstance();
        navHomeFragment = NavHomeFragment.newInstance();
        fragsFragments.add(navHomeFragment);
        fragsFragments.add(addressNavFragment);
        Intent intent = getIntent();
        // With launch data the browser fragment is page 2 from the start and back may finish the
        // activity; without it the page is added later and back returns to an earlier page.
        if (intent.getData() != null) {
            browserHomeFragment = BrowserHomeFragment.newInstance();
            fragsFragments.add(browserHomeFragment);
            isFinish = false;
        } else {
            isFinish = true;
        }

        mtopbar = (RelativeLayout) findViewById(R.id.mtopbar);

        bubbleRightView = (ImageView) findViewById(R.id.BubbleRightView);
        homeAddress = (TextView) findViewById(R.id.homeAddress);
        refresh = (ImageView) findViewById(R.id.refresh);
        home_btn = (ImageView) findViewById(R.id.browse_home_btn);
        homeAddress.setOnClickListener(this);
        home_btn.setOnClickListener(this);
        refresh.setOnClickListener(this);
        bubbleRightView.setOnClickListener(this);
        homeSearch = (EditText) findViewById(R.id.homeSearch);
        homeSearch.setOnClickListener(this);
        bottomBar = (BottomBar) findViewById(R.id.Bar);
        dv = (ImageView) findViewById(R.id.dv);
        mPager = (ViewPager) findViewById(R.id.pager);
        viewpager_circles = (LinearLayout) findViewById(R.id.viewpager_circles);
        // Dots must be built before the listener below, which indexes into the dots list on every
        // page change.
        initDots();
        mAdapter = new PageAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.setOnClickListener(this);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 gets a transparent bar and empty address text; page 1 shows the nav title
                // on a grey strip; page 2 hides the dots and shows the page title when a web view
                // exists.
                if (position == 0) {
                    viewpager_circles.setVisibility(View.VISIBLE);
                    viewpager_circles.setBackgroundColor(getResources().getColor(R.color.transparent));
                    dv.setBackgroundResource(R.drawable.browserline);
                    mtopbar.setBackgroundResource(R.drawable.transparent);
                    home_btn.setImageResource(R.drawable.qu_inter);
                    homeAddress.setText(null);
                } else if (position == 1) {
                    viewpager_circles.setVisibility(View.VISIBLE);
                    viewpager_circles.setBackgroundColor(getResources().getColor(R.color.bg_viewpager_gary));
                    homeAddress.setText("网址导航");
                    dv.setBackgroundResource(R.drawable.title_bg_line);
                    mtopbar.setBackgroundResource(R.drawable.bg_color);
                    home_btn.setImageResource(R.drawable.browser_home);
                } else {
                    viewpager_circles.setVisibility(View.GONE);
                    dv.setBackgroundResource(R.drawable.title_bg_line);
                    mtopbar.setBackgroundResource(R.drawable.bg_color);
                    home_btn.setImageResource(R.drawable.browser_home);
                    if (webView != null) {
                        homeAddress.setText(webView.getTitle());
                    }
                }
                // The bottom bar reads the pager position and web view to refresh its own buttons
                // after every page change.
                bottomBar.updateUI(mPager, webView, false);
                // Only two dots exist, so on page 2 no index matches and both turn normal, though
                // the strip is hidden there anyway.
                for (int i = 0; i < dots.size(); i++) {
                    if (i == position) {
                        dots.get(position).setBackgroundResource(R.drawable.dot_focused);
                    } else {
                        dots.get(i).setBackgroundResource(R.drawable.dot_normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Launch data jumps straight to the browser page, which the adapter already counts because
        // it was added above.
        if (intent.getData() != null) {
            mPager.setCurrentItem(2);
        }
        // Run once at start so the bottom bar matches the initial page even before any page-change
        // event fires.
        bottomBar.updateUI(mPager, webView, false);
    }

    private List<View> dots = new ArrayList<View>();

    // 初始化小圆点
    private void initDots() {
        // One dot for each of the first two pages; the first starts focused. With a dot size of 8
        // px each side gets a 4 px margin, leaving 8 px between neighbouring dots.
        for (int i = 0; i < 2; i++) {
            View child = new View(context);
            int dotpx = getResources().getDimensionPixelSize(R.dimen.len_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotpx, dotpx);
            params.setMargins(dotpx / 2, 0, dotpx / 2, 0);
            child.setLayoutParams(params);
            if (i == 0) {
                child.setBackgroundResource(R.drawable.dot_focused);
            } else {
                child.setBackgroundResource(R.drawable.dot_normal);
            }
            dots.add(child);
            viewpager_circles.addView(child);
        }
    }

    private void gotoUrl(String url) {
    }

    /**
     * Opens the URL entry screen through an implicit action; off page 0 the web view's tag is
     * passed as text under "url" so the screen starts from the current address.
     */
    private void gotoUrlPage() {
        Intent intent = new Intent("cn.jalmetia.qbrowser.action.ui.activity.browser.UrlSearchActivity");
        if (mPager.getCurrentItem() != 0 && webView != null) {
            intent.putExtra("url", webView.getTag().toString());
        }
        startActivity(intent);
    }

    private void gotoSearchPage() {
        Intent intent = new Intent(BrowserHomeActivity.this, SearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Off page 0 this returns to page 0; on page 0 it either finishes this activity or
            // opens the discover home, depending on the app type constant, both with the slide
            // animation.
            case R.id.browse_home_btn:
                if (mPager.getCurrentItem() != 0) {
                    mPager.setCurrentItem(0);
                } else {
                    if (Constants.QIANQU_APPTYPE) {
                        finish();
                        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, NewDiscoverHomeActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                    }
                }
                break;
            case R.id.homeSearch:
                gotoSearchPage();
                break;
            case R.id.homeAddress:
                gotoUrlPage();
                break;
            case R.id.refresh:
                if (webView != null) {
                    webView.refresh();
                }
                break;
            // The bubble is shown only while toolbars are hidden, so tapping it is the way back
            // from full screen.
            case R.id.BubbleRightView:
                setToolbarsVisibility(true);
                break;
            default:
                break;
        }
    }

    /**
     * Runs a 3D rotation on the container and starts the discover home only after the animation
     * ends, then finishes this activity; the degree extras are stored as ints, and getFloatExtra
     * returns its default when the stored type differs, so the angles used are the defaults 0 and
     * -90.
     */
    private void animatedStartActivity() {
        Intent intent = new Intent(BrowserHomeActivity.this, NewDiscoverHomeActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        intent.putExtra("fromDegree", 0);
        intent.putExtra("toDegree", -90);
        intent.putExtra("flip", true);

        ActivitySwitcher.apply3DRotation(intent.getFloatExtra(
                "fromDegree", 0f), intent.getFloatExtra("toDegree", -90f), true,
                findViewById(R.id.container), getWindowManager(),
                new ActivitySwitcher.AnimationFinishedListener() {
                    @Override
                    public void onAnimationFinished() {

                        BrowserHomeActivity.this.startActivity(intent);
                        BrowserHomeActivity.this.finish();

                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Back on page 2 walks web history unless at its start or showing the bundled 404 page; then
     * isFinish and fromTag choose page 0, page 1 or finishing. For example, launched with data and
     * at the first history entry, back finishes and returns to the caller. Back is always
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mPager.getCurrentItem() == 2) {
                if (webView.canGoBack() && !webView.getUrl().contains("file:///android_asset/404.html")) {
                    webView.goBack();
                } else {
                    if (isFinish) {
                        if (fromTag == 0) {
                            mPager.setCurrentItem(0);
                        } else {
                            mPager.setCurrentItem(1);
                        }
                    } else
                        finish();
                }
            } else if (mPager.getCurrentItem() == 1) {
                mPager.setCurrentItem(0);
            } else if (mPager.getCurrentItem() == 0) {
                if (Constants.QIANQU_APPTYPE) {
                    finish();
                    overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                } else {
                    showQuitDailog();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads fragsFragments live, so adding a fragment there plus notifyDataSetChanged grows the
     * pager from two pages to three.
     */
    class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragsFragments.get(position);
        }

        @Override
        public int getCount() {
            return fragsFragments.size();
        }

        /**
         * Left empty, so fragments are not detached when their page leaves the offscreen range and
         * each page keeps its view state.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }

    /**
     * List order is the page index; it only grows, and the size-below-three checks cap it at three
     * pages.
     */
    ArrayList<Fragment> fragsFragments = new ArrayList<Fragment>();
    private RelativeLayout mtopbar;

    /**
     * 接收到新的意图
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The browser page is created once; notifyDataSetChanged makes the adapter report three
        // pages before setCurrentItem(2) below, which would otherwise have no page 2 to reach.
        if (fragsFragments.size() < 3) {
            browserHomeFragment = BrowserHomeFragment.newInstance();
            fragsFragments.add(browserHomeFragment);
            mAdapter.notifyDataSetChanged();
        }
        // Replacing the stored intent lets later reads of getIntent, such as the type check in
        // onPageStarted, see the new request.
        setIntent(intent);
        mPager.setCurrentItem(2);
        browserHomeFragment.processExtraData(intent);
    }

    /**
     * The menu key shows the toolbars and a MenuPop at the bottom bar in place of a system options
     * menu; returning true keeps the call handled.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        setToolbarsVisibility(true);
        MenuPop menuPop = new MenuPop(this, webView, mPager, UmengUtils.getUMShareSocialService(this));
        menuPop.showAtLocation(bottomBar, Gravity.BOTTOM, 0, bottomBar.getHeight());
        return true;
    }

    /**
     * Three actions with ids 1 to 3; a click looks the item up by position and branches on its id,
     * so reordering the items does not change which handler runs.
     */
    private void initQuickAction() {
        final QuickAction quickAction = new QuickAction(this, QuickAction.HORIZONTAL);
        ActionItem nextItem = new ActionItem(1, "加入书签", this.getResources().getDrawable(R.drawable.qa_icon_bookmark));
        ActionItem prevItem = new ActionItem(2, "复制网址", this.getResources().getDrawable(R.drawable.qa_icon_copy));
        ActionItem addhome = new ActionItem(3, "添加主屏", this.getResources().getDrawable(R.drawable.qa_icon_addtohome));
        quickAction.addActionItem(nextItem);
        quickAction.addActionItem(prevItem);
        quickAction.addActionItem(addhome);
        quickAction.setAnimStyle(QuickAction.ANIM_AUTO);
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                ActionItem actionItem = quickAction.getActionItem(pos);

                if (actionItem.getActionId() == 1) {
                    openAddBookmarkDialog("add");
                } else if (actionItem.getActionId() == 3) {
                    Cursor cursor = context
                            .getContentResolver()
                            .query(TableCustomNav.CONTENT_URI,
                                    null,
                                    "custom_navs.url= ? ",
                                    new String[] { webView.getOriginalUrl().substring(0,
                                            webView.getOriginalUrl().length() - 1) },
                                    "custom_navs.index_num asc");
                    if (cursor.moveToFirst()) {
                        Toast.makeText(context, "已经添加过!", Toast.LENGTH_SHORT).show();
                    } else {
                        openAddBookmarkDialog("add_home");
                    }
                } else if (actionItem.getActionId() == 2) {
                    // Copies the current URL, while the bookmark paths use the original URL, so
                    // the two can differ after a redirect.
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(webView.getUrl());
                    Toast.makeText(getApplicationContext(), "网址已经复制", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // The quick action opens only on the browser page, where a web view exists to supply title
        // and URL.
        ImageView iconBtn = (ImageView) findViewById(R.id.iconBtn);
        iconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPager.getCurrentItem() == 2) {
                    quickAction.show(v);
                }
            }
        });

    }

    /**
     * The bubble button is always shown in the opposite state to the bars, so there is always a
     * control on screen to bring the bars back.
     */
    public void setToolbarsVisibility(boolean visible) {

        if (visible) {
            mtopbar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            bubbleRightView.setVisibility(View.GONE);
        } else {
            mtopbar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            bubbleRightView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The flag tells the editor which form to use, "add" or "add_home"; the id is fixed at -1, and
     * title and URL are empty strings when no web view exists yet.
     */
    private void openAddBookmarkDialog(String flag) {
        final Intent i = new Intent(this, EditBookmarkActivity.class);
        i.putExtra("INTENT_EDIT_FLAG", flag);
        i.putExtra("EXTRA_ID_BOOKMARK_ID", -1L);
        if (webView != null) {
            i.putExtra("EXTRA_ID_BOOKMARK_TITLE", webView.getTitle());
            i.putExtra("EXTRA_ID_BOOKMARK_URL", webView.getOriginalUrl());
        } else {
            i.putExtra("EXTRA_ID_BOOKMARK_TITLE", "");
            i.putExtra("EXTRA_ID_BOOKMARK_URL", "");
        }
        startActivity(i);
    }

    @Override
    public void onLikeClick() {
        // The share pop is built once and reused; this activity is its listener, so the chosen
        // target arrives in onShare.
        if (sharePop == null) {
            sharePop = new SharePop(this, true);
            sharePop.setOnShareClickListener(this);
            sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        sharePop.showAtLocation(bottomBar, Gravity.BOTTOM, 0, bottomBar.getHeight());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2002 carries a discover extra to record in the URL history; the
        // recommend button state follows this same flag, true or false.
        boolean result = (resultCode == 2002);
        if (result) {
            Bundle extras = data.getExtras();
            Discover discover = (Discover) extras.getSerializable("discover");
            currentUrlHistory = UrlHistory.insertOrUpdate(context, getToken(), discover);
        }
        bottomBar.updateRecommandStatus(result);

        // Forwards the result to the social SDK's SSO handler registered for this request code so
        // that single sign-on flows complete and reach UmengOauth.
        UMSsoHandler ssoHandler = UmengUtils.getUMLoginSocialService(this).getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMenuClick() {
        // A fresh MenuPop is built on each click, so it always gets the current web view and
        // pager.
        MenuPop menuPop = new MenuPop(this, webView, mPager, UmengUtils.getUMShareSocialService(this));
        menuPop.showAtLocation(bottomBar, Gravity.BOTTOM, 0, bottomBar.getHeight());
    }

    @Override
    public void onBookMarkClick() {
        final Intent i = new Intent(context, BookmarksHistoryActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    /**
     * Mirrors the back key for pages 2 and 1; on page 0 nothing happens, unlike the key, which
     * finishes or asks to quit.
     */
    @Override
    public void onBackClick() {
        if (mPager.getCurrentItem() == 2) {
            if (webView.canGoBack() && !webView.getUrl().contains("file:///android_asset/404.html")) {
                webView.goBack();
            } else {
                if (isFinish) {
                    if (fromTag == 0) {
                        mPager.setCurrentItem(0);
                    } else {
                        mPager.setCurrentItem(1);
                    }
                } else
                    finish();
            }
        } else if (mPager.getCurrentItem() == 1) {
            mPager.setCurrentItem(0);
        }

    }

    @Override
    public void onForwardClick() {
        if (mPager.getCurrentItem() == 0) {
            // From page 0 this goes to the browser page only when it exists and fromTag is 0;
            // otherwise to page 1.
            if (mPager.getAdapter().getCount() == 3 && fromTag == 0) {
                mPager.setCurrentItem(2);
            } else {
                mPager.setCurrentItem(1);
            }
        } else if (mPager.getAdapter().getCount() == 3 && mPager.getCurrentItem() == 1) {
            // Setting fromTag to 1 makes a later back from the browser page return to page 1, the
            // page it was entered from.
            mPager.setCurrentItem(2);
            setFromTag(1);
        } else {
            // Reached on page 2, or on page 1 while only two pages exist; it steps forward in web
            // history when possible.
            if (webView.canGoForward()) {
                webView.goForward();
            }
        }
    }

    /**
     * Called at each page start; onPageFinished writes a fresh screenshot, so between the two the
     * file is absent rather than showing the previous page.
     */
    private void delImg() {
        File saveFile = new File(Constants.SAVEFILEPAHT);
        if (saveFile.exists()) {
            saveFile.delete();
        }
    }

    @Override
    public void onPageStarted(String url) {

        delImg();
        if (browserHomeFragment != null) {
            // Only on the browser page: the address text shows the loading string and, when logged
            // in, the history entry is looked up by the URL decoded then re-encoded as UTF-8; if
            // encoding throws, the lookup uses an empty string.
            if (mPager.getCurrentItem() == 2) {
                homeAddress.setText(R.string.browser_loading);
                if (isLogin()) {
                    String encodedUrl = "";
                    try {
                        encodedUrl = URLEncoder.encode(UrlUtils.decodeURL(url), "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    currentUrlHistory = UrlHistory.getUrlHistory(context,
                            ((BrowserHomeActivity) context).getToken(), encodedUrl);
                }
                // The recommend button is disabled while loading and the bottom bar is refreshed
                // 3000 ms later, whether or not the load has finished by then.
                bottomBar.disableRecommandBtn();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        bottomBar.updateUI(mPager, webView, false);
                    }
                }, 3000);
            } else {
                // A load starting off page 2 moves the pager to page 0 when the intent type is
                // "home", otherwise to page 1.
                if (getIntent().getType() != null && (getIntent().getType().equals("home"))) {
                    mPager.setCurrentItem(0);
                } else {
                    mPager.setCurrentItem(1);
                }
            }
            if (browserHomeFragment.getmProgressBar() != null) {
                browserHomeFragment.getmProgressBar().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageFinished(String url) {

        // The bundled 404 page is neither saved to history nor screenshotted, and recommending
        // stays disabled for it.
        if (url.equals("file:///android_asset/404.html")) {
            bottomBar.disableRecommandBtn();
        } else {
            // The screenshot written here is the image the share targets in onShare attach.
            saveWebViewScreenshot();
            BookmarksProviderWrapper.updateHistory(getContentResolver(), webView.getTitle(), url);
            bottomBar.updateUI(mPager, webView, false);
        }
        if (mPager.getCurrentItem() == 2) {
            homeAddress.setText(webView.getTitle());
        }
        if (browserHomeFragment.getmProgressBar() != null) {
            browserHomeFragment.getmProgressBar().setVisibility(View.GONE);
        }
    }

    /**
     * Unregisters both local receivers so no broadcast reaches this activity after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocalBroadcastManager.unregisterReceiver(fullScreenReceiver);
        mLocalBroadcastManager.unregisterReceiver(userLoginReceiver);
    }

    @Override
    public void onRecommand(int reason) {
        bottomBar.updateRecommandStatus(true);
    }

    public void saveWebViewScreenshot() {

        // Captures the full page content, not only the visible part; RGB_565 uses 2 bytes per
        // pixel, so a 1080 by 5000 page needs about 10.8 MB. A creation failure, such as a
        // zero-sized picture, is logged and nothing is saved.
        Picture picture = webView.capturePicture();
        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.RGB_565);
        } catch (Exception e) {
            Lg.e(e);
        }
        if (bmp != null) {
            Canvas c = new Canvas(bmp);
            picture.draw(c);
            String fileName = "weibo.jpg";
            // Saved as JPEG at quality 40 to the fixed path in Constants.SAVEFILEPAHT that the
            // share calls read.
            this.compressAndSaveBitmapToSDCard(bmp, fileName, 40);
        }
    }

    /**
     * Creates the file if it is missing, writes the JPEG, flushes and closes, then recycles the
     * bitmap, so the caller must not use it afterwards; an IOException is only printed.
     */
    private void compressAndSaveBitmapToSDCard(Bitmap rawBitmap, String fileName, int quality) {
        File saveFile = new File(Constants.SAVEFILEPAHT);
        try {
            saveFile.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
            if (fileOutputStream != null) {
                rawBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            rawBitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示更新对话框
     * 
     * @param update
     */
    public void showUpdateDailog(Update update) {
        // Alert type 6 with the update info; commitAllowingStateLoss lets the dialog be added from
        // an AsyncTask result even after the activity state has been saved.
        ft = ((BaseActivity) context).getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("alertType", 6);
        bundle.putSerializable("updateInfo", update);
        updateDialog = ConfirmDialogFragment.newInstance(bundle);
        try {
            ft.add(updateDialog, "");
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            Lg.e(e);
        }
    }

    /** 显示加载框 */
    public void showLoadingDialog() {
        // One progress dialog is reused by the update check, the share upload and the oauth flow;
        // it is created lazily on first use.
        if (updateProgress == null) {
            updateProgress = new ProgressDialog(this);
            updateProgress.setMessage("分享中，请稍后...");
        }
        updateProgress.show();
    }

    // 隐藏加载框
    public void dismissLoadingDialog() {
        // Safe to call when nothing is showing, which the share and oauth paths rely on when they
        // dismiss unconditionally.
        if (updateProgress != null && updateProgress.isShowing()) {
            updateProgress.dismiss();
        }
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * Runs the package scan in the background and, when the old package is found, shows the
     * BaseActivity dialog of type 8.
     */
    public class UninstallTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            return uninstallOldApp();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                showLoginDailog(Integer.valueOf(8), null);
            }
        }

    }

    /**
     * isHome true means the check came from the home screen and runs silently unless an update
     * exists.
     */
    public class UpdateTask extends AsyncTask<String, Void, Update> {
        Boolean isHome;

        public UpdateTask(Boolean isHome) {
            this.isHome = isHome;
        }

        @Override
        protected void onPreExecute() {
            if (!isHome) {
                showLoadingDialog();
            }
            super.onPreExecute();
        }

        @Override
        protected Update doInBackground(String... params) {
            // Any exception leaves the result null, which onPostExecute treats the same as being
            // up to date.
            Update update = null;
            try {
                update = app.updateApi(api);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return update;
        }

        @Override
        protected void onPostExecute(Update update) {
            dismissLoadingDialog();
            if (update != null) {
                // Example: a remote version code of 12 against an installed 11 shows the update
                // dialog; equal codes show the up-to-date toast only for manual checks.
                if (update.getVersionCode() > ApplicationUtils.getApplicationVersionCode(context)) {
                    showUpdateDailog(update);
                } else {
                    if (!isHome) {
                        // A duration of 1 equals Toast.LENGTH_LONG.
                        Toast.makeText(context, "已经是最新版本", 1).show();
                    }
                }
            } else {
                if (!isHome) {
                    Toast.makeText(context, "已经是最新版本", 1).show();
                }
            }
            super.onPostExecute(update);
        }
    }

    @Override
    public void onShare(Constants.ShareType type) {
        // Title, URL and content are stored in fields because startUserShareActivity reads them
        // later, possibly after an oauth round trip.
        title = webView.getTitle();
        url = webView.getUrl();
        content = getText(R.string.invite_text) + "【" + title + "】";
        // Content longer than 140 characters is cut to its first 139; a 150-character text becomes
        // 139.
        if (content.length() > 140) {
            content = content.substring(0, 139);
        }
        switch (type) {
            case WeiXin:
                UmengUtils.share2WeiXin(this, title, content, Constants.SAVEFILEPAHT, url);
                break;
            case WeiXinCircle:
                UmengUtils.share2weixinCircle(this, title, content, Constants.SAVEFILEPAHT, url);
                break;
            case SINA:
                // An unauthenticated SINA or TENCENT account starts oauth, whose callback in
                // UmengOauth later opens the share screen or signs in; an authenticated one goes
                // straight to the share screen.
                if (!OauthHelper.isAuthenticated(context, SHARE_MEDIA.SINA)) {
                    UmengUtils.oauth(this, SHARE_MEDIA.SINA);
                } else {
                    startUserShareActivity(SHARE_MEDIA.SINA);
                }
                break;
            case TENCENT:
                if (!OauthHelper.isAuthenticated(context, SHARE_MEDIA.TENCENT)) {
                    UmengUtils.oauth(this, SHARE_MEDIA.TENCENT);
                } else {
                    startUserShareActivity(SHARE_MEDIA.TENCENT);
                }

                break;
            case QQZone:
                UmengUtils.share2QQZone(this, title, content, Constants.SAVEFILEPAHT, url);
                break;
            case QianQu:
                String token = PrefHelper.getToken(this);
                // With no stored token a login dialog (alert type 3) is shown; otherwise the page
                // is uploaded by commitUrlTask.
                if (token == null || token.equals("")) {
                    FragmentManager fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putInt("alertType", 3);
                    bundle.putSerializable("msgType", Constants.LoginDialogMsgType.LOGIN_FROM_DISCOVER_DETAIL_SHARE);
                    ConfirmDialogFragment cleanDialog = ConfirmDialogFragment.newInstance(bundle);
                    cleanDialog.show(ft, "LoginDialog");
                } else {
                    new commitUrlTask(title, url).execute();
                }
                break;
        }
    }

    /**
     * Uses the title, content and URL left by the latest onShare; it also closes the progress
     * dialog opened when oauth started.
     */
    private void startUserShareActivity(SHARE_MEDIA bean) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        intent.putExtra("source", bean);
        intent.setClass(context, UserShareActivity.class);
        context.startActivity(intent);
        dismissLoadingDialog();
    }

    /**
     * Uploads the current URL and title in the background; any exception leaves the response null,
     * which onPostExecute reports as a network error toast.
     */
    class commitUrlTask extends AsyncTask<Integer, Void, String> {
        String response;
        private String title, url;

        public commitUrlTask(String title, String url) {
            this.title = title;
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                response = api.discoverOperations().createBrowserDiscoverToQianqu(url, title);
            } catch (Exception e) {
                Lg.e(e);
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            dismissLoadingDialog();
            if (sharePop != null) {
                sharePop.dismiss();
            }
            // Success is any response text containing "true"; the result dialog is created once
            // and reused for later shares.
            if (response != null && response.contains("true")) {
                if (customDialog == null) {
                    customDialog = new CustomDialog();
                    customDialog.setCustomDialogClickListenner(new CustomDialogClick());
                }
                customDialog.show(getSupportFragmentManager(), "custom");
            } else {
                Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class CustomDialogClick implements CustomDialog.CustomDialogClickListenner {

        @Override
        public void backClick() {
            customDialog.dismiss();
            if (Constants.QIANQU_APPTYPE) {
                finish();
                if (isFinish) {
                    startActivity(new Intent(context, DiscoverFromBrowserActivity.class));
                }
                overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
            } else {
                if (isFinish) {
                    Intent intent = new Intent();
                    intent.setClass(context, NewDiscoverHomeActivity.class);
                    intent.putExtra("startDiscoverFromBrowserActivity", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                } else {
                    finish();
                }
            }
        }

        @Override
        public void stayClick() {
            customDialog.dismiss();

        }

    }

    /**
     * The extra is keyed by the action string itself; a broadcast without it reads false and hides
     * the toolbars.
     */
    private BroadcastReceiver fullScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setToolbarsVisibility(intent.getBooleanExtra("cn.jalmetia.qbrowser.action.fullScreenReceiver", false));
        }
    };

    class UserSignInReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Constants.RECEIVER_FROM receiver = (Constants.RECEIVER_FROM) intent.getSerializableExtra("receiver");
            // The share screen opens first, for the platform stored by getAccesstoken; the bind
            // data is handled only for sign-in or bind results whose bindSuccess flag is true or
            // absent.
            if (receiver == Constants.RECEIVER_FROM.BROWSER) {
                startUserShareActivity(share_bean);
                if (!intent.getAction().equals("cn.jalmetia.qbrowser.action.user_already_bind")
                        && intent.getBooleanExtra("bindSuccess", true)) {
                    NewUser newUser = (NewUser) intent.getSerializableExtra("newUser");
                    User user = newUser.getUser();
                    ArrayList<UserBind> userbinds = newUser.getUserbinds();
                    IOUtils.saveShareBitmap(user.getAvatar(), Constants.SAVEPHOTOPAHT);
                    // All four bind flags are cleared before the loop, then set again only for
                    // sources present in the server's list; binds of SINA and QQ leave SINA and QQ
                    // true and TENCENT and RENREN false.
                    PrefHelper.setSinaBinds(context, false);
                    PrefHelper.setTencentBinds(context, false);
                    PrefHelper.setQQBinds(context, false);
                    PrefHelper.setRenRenBinds(context, false);
                    if (userbinds != null && userbinds.size() > 0) {
                        for (int i = 0; i < userbinds.size(); i++) {
                            UserBind ub = userbinds.get(i);
                            if (ub != null) {
                                String source = ub.getSource();
                                if (source.equalsIgnoreCase(SHARE_MEDIA.SINA.name())) {
                                    PrefHelper.setSinaBinds(context, true);
                                    IOUtils.saveShareBitmap(ub.getAvatar(), Constants.SAVESINAPHOTOPAHT);
                                } else if (source.equalsIgnoreCase(SHARE_MEDIA.TENCENT.name())) {
                                    PrefHelper.setTencentBinds(context, true);
                                    IOUtils.saveShareBitmap(ub.getAvatar(), Constants.SAVETENCENTPHOTOPAHT);
                                } else if (source.equalsIgnoreCase(SHARE_MEDIA.QQ.name())) {
                                    PrefHelper.setQQBinds(context, true);
                                    IOUtils.saveShareBitmap(ub.getAvatar(), Constants.SAVEQQPHOTOPAHT);
                                } else if (source.equalsIgnoreCase(SHARE_MEDIA.RENREN.name())) {
                                    PrefHelper.setRenRenBinds(context, true);
                                    IOUtils.saveShareBitmap(ub.getAvatar(), Constants.SAVERENRENPHOTOPAHT);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    class UmengShare implements UmengUtils.UmengShareCallBack {
        @Override
        public void onStart() {
            Toast.makeText(context, "分享开始", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

            // Code 200 is success and 3005 means a rate limit; every other code shows the failure
            // toast.
            if (eCode == 200) {
                Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            } else if (eCode == 3005) {
                Toast.makeText(context, "访问频率超限，可一会儿再试", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class UmengOauth implements UmengUtils.UmengOauthCallBack {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // The progress dialog shown here is closed on cancel, on error, or by
            // startUserShareActivity after a successful flow.
            showLoadingDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "取消授权", Toast.LENGTH_SHORT).show();
            dismissLoadingDialog();
        }

        @Override
        public void onComplete(Bundle value, SHARE_MEDIA platform) {
            // A non-empty uid is required; without a stored token only SINA, TENCENT and RENREN go
            // on to sign-in through getAccesstoken.
            if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                String token = PrefHelper.getToken(BrowserHomeActivity.this);
                if (token == null || token.equals("")) {
                    if (platform == SHARE_MEDIA.SINA || platform == SHARE_MEDIA.TENCENT || platform == SHARE_MEDIA.RENREN) {
                        getAccesstoken(platform);
                        Lg.i("getAccesstoken");
                    }
                } else {
                    // With a token, result becomes true only when the platform is not yet bound,
                    // which triggers a bind; a bound platform, or any platform outside the three
                    // cases, opens the share screen directly.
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
                    if (!result) {
                        startUserShareActivity(platform);
                    } else {
                        if ((platform == SHARE_MEDIA.SINA || platform == SHARE_MEDIA.TENCENT || platform == SHARE_MEDIA.RENREN)) {
                            getAccesstoken(platform);
                        }
                    }
                }

            } else {
                Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SocializeException exception, SHARE_MEDIA platform) {
            Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
            dismissLoadingDialog();
        }
    }

    // 在浏览器页打开网址
    public void openUrlInBrowser(String url) {
        // Same lazy creation as onNewIntent; fromTag is set to 1 afterwards so back from the
        // browser page returns to page 1.
        if (fragsFragments.size() < 3) {
            browserHomeFragment = BrowserHomeFragment.newInstance();
            fragsFragments.add(browserHomeFragment);
            mAdapter.notifyDataSetChanged();
        }

        mPager.setCurrentItem(2);
        browserHomeFragment.processUrl(url);
        setFromTag(1);
    }
}
