/*
 * Runs the BROWSER variant through user tasks from its start page. These cover opening tiles, back
 * and forward and reload, full screen and night mode, the site-icon menu, sharing, address and
 * search suggestions, bookmarks and day-grouped history, navigation sites, downloads and QR
 * scanning. Each test launches with laterRun true and finds views and menu entries by their text.
 * visit drives the WebViewClient by hand, because Robolectric's WebView loads nothing. Activities
 * the app starts are taken from the shadow and started explicitly, and results are read from
 * rendered texts, shadow state, toasts and the bookmarks provider.
 */
package cn.jalmetia.qianqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jalmetia.qianqu.models.Bookmark;
import cn.jalmetia.qianqu.models.TableCustomNav;
import cn.jalmetia.qianqu.providers.BookmarksProviderWrapper;
import cn.jalmetia.qianqu.ui.activity.browser.SearchActivity;
import cn.jalmetia.qianqu.ui.activity.discover.NewDiscoverHomeActivity;
import cn.jalmetia.qianqu.ui.components.CustomWebView;
import cn.jalmetia.qianqu.ui.components.ModuleView;
import cn.jalmetia.qianqu.utils.Controller;
import cn.jalmetia.qianqu.utils.PrefHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The browser (BROWSER variant) run as a user runs it, from its start page. */
public class BrowserJobsTest extends AppTestBase {

	@Test
	public void browseFromTheStartPageWithHistoryFullScreenAndNightMode() {
		// Sets the system brightness mode to 1 (automatic) before launch, which is the setting the
		// night-mode check below runs under.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
		Activity home = launch("BROWSER", true);
		assertTrue(texts(layout(home)).containsAll(Arrays.asList("百度", "新浪", "腾讯")));
		CustomWebView web = tap(home, "百度");
		// The shadow records the address that the tile handed to the browser, but no page is
		// actually fetched.
		assertEquals("http://m.baidu.com", shadowOf(web).getLastLoadedUrl());
		visit(web);
		// A second address, once visited, gives the web view's history two entries for back and
		// forward to move between.
		web.loadUrl("http://m.baidu.com/news"); // a link followed in the page
		visit(web);
		home.findViewById(R.id.browse_back_btn).performClick();
		assertEquals("http://m.baidu.com", web.getUrl());
		home.findViewById(R.id.browse_forward_btn).performClick();
		assertEquals("http://m.baidu.com/news", web.getUrl());
		home.findViewById(R.id.refresh).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		Cursor history = BookmarksProviderWrapper.getStockHistory(home.getContentResolver(), home);
		// Two distinct addresses were visited, and the count expects one history row for each.
		assertEquals(2, history.getCount());

		menu(home, "全屏");
		// Full screen hides the top bar, and a click on the bubble view brings it back.
		assertEquals(View.GONE, home.findViewById(R.id.mtopbar).getVisibility());
		home.findViewById(R.id.BubbleRightView).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.mtopbar).getVisibility());
		menu(home, "夜间模式");
		// Night mode sets the window's screenBrightness to 10/255 (about 0.039), compared within
		// 0.001, and stores the flag in preferences.
		assertEquals(10 / 255f, home.getWindow().getAttributes().screenBrightness, 0.001);
		assertTrue(PrefHelper.getNightMode(home));
	}

	@Test
	public void siteIconCopiesBookmarksAndAddsToTheStartPageButNotTwice() {
		Activity home = launch("BROWSER", true);
		CustomWebView web = tap(home, "百度");
		visit(web);
		siteIcon(home, "复制网址");
		// The site-icon menu's copy action puts the current page address on the clipboard.
		assertEquals("http://m.baidu.com", ((ClipboardManager) home.getSystemService(ClipboardManager.class)).getText().toString());
		siteIcon(home, "加入书签");
		// Each add action opens the bookmark edit screen, and only pressing its OK button saves
		// the entry.
		start(shadowOf(home).getNextStartedActivity()).findViewById(R.id.EditBookmarkActivity_BtnOk).performClick();
		Cursor books = BookmarksProviderWrapper.getStockBookmarks(home.getContentResolver(), 0);
		assertTrue(books.moveToFirst());
		assertEquals("http://m.baidu.com", books.getString(books.getColumnIndex("url")));
		siteIcon(home, "添加主屏");
		start(shadowOf(home).getNextStartedActivity()).findViewById(R.id.EditBookmarkActivity_BtnOk).performClick();
		assertEquals("已添加过首屏", ShadowToast.getTextOfLatestToast());

		// An address that is not on the start page is accepted and must appear as text on pager
		// page 0.
		web.loadUrl("http://news.example/today");
		visit(web);
		siteIcon(home, "添加主屏");
		start(shadowOf(home).getNextStartedActivity()).findViewById(R.id.EditBookmarkActivity_BtnOk).performClick();
		assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(0);
		// Ten settle rounds give the start page time to rebuild its tiles before the texts are
		// read.
		settle(10);
		assertTrue(texts(layout(home)).contains("http://news.example/today"));
	}

	@Test
	public void shareToQianquAsksToLogInThenOffersBothWays() {
		Activity home = launch("BROWSER", true);
		visit(tap(home, "百度"));
		// With no token stored, sharing from the like popup must open the login dialog instead of
		// sharing.
		home.findViewById(R.id.browse_like_btn).performClick();
		popup().findViewById(R.id.shareQianQu).performClick();
		settle();
		assertNotNull(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("LoginDialog"));

		// Stores a token obtained through login, then shares once for each dialog button; either
		// answer must close the dialog.
		PrefHelper.setToken(home, login("u9", "SINA").getUser().getToken());
		for (String choice : new String[] { "留在浏览器", "回到千趣" }) {
			home.findViewById(R.id.browse_like_btn).performClick();
			popup().findViewById(R.id.shareQianQu).performClick();
			settle(10);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("已分享到千趣", shadowOf(dialog).getMessage());
			click(dialog.getWindow().getDecorView(), choice);
			settle();
			assertFalse(dialog.isShowing());
		}
		// The discover home must be started, carrying the flag that says it came from the browser.
		Intent back = shadowOf(home).getNextStartedActivity();
		assertEquals(NewDiscoverHomeActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra("startDiscoverFromBrowserActivity", false));
	}

	@Test
	public void addressSuggestsBookmarksAndHistoryAndSearchKeepsRecentWords() {
		Activity home = launch("BROWSER", true);
		// Seeds one bookmark and one history entry whose titles both start with "天气", so typing
		// that prefix suggests both.
		BookmarksProviderWrapper.setAsBookmark(home.getContentResolver(), -1, "天气预报", "http://weather.example/", true);
		BookmarksProviderWrapper.updateHistory(home.getContentResolver(), "天气新闻", "http://news.example/weather");
		home.findViewById(R.id.homeAddress).performClick();
		// The address bar starts an implicit intent, and resolve fills in the component so that
		// start can load the class.
		Activity address = start(resolve(shadowOf(home).getNextStartedActivity()));
		((TextView) address.findViewById(R.id.autoTextView)).setText("天气");
		settle(3);
		assertTrue(texts(layout(address)).containsAll(Arrays.asList("天气新闻", "天气预报", "http://weather.example/")));
		ListView suggestions = address.findViewById(R.id.url_listview);
		// Each suggestion row renders two texts, title then address, so halving a text index gives
		// the row. For example, "天气预报" at text index 2 is row 1.
		int row = texts(suggestions).indexOf("天气预报") / 2;
		suggestions.performItemClick(suggestions.getChildAt(row), row, row);
		address.findViewById(R.id.url_gobtn).performClick();
		assertEquals("http://weather.example/", shadowOf(open(home, address)).getLastLoadedUrl());

		home.findViewById(R.id.homeSearch).performClick();
		Activity search = start(shadowOf(home).getNextStartedActivity());
		search.findViewById(R.id.swtichEnginLayout).performClick();
		// Picks the engine labelled "谷歌" in the engine popup before searching.
		click(popup(), "谷歌");
		((TextView) search.findViewById(R.id.autoTextView)).setText("天气");
		search.findViewById(R.id.search_gobtn).performClick();
		settle(20);
		// The word is percent-encoded as UTF-8 into the k parameter, where 天气 becomes
		// %E5%A4%A9%E6%B0%94.
		assertEquals("http://union.vendor.example/ais.action?from=google&k=%E5%A4%A9%E6%B0%94", shadowOf(open(home, search)).getLastLoadedUrl());

		// Opened with no word, the go button reads "取 消". Typing "天" then suggests the earlier
		// word "天气", and clearing the text before pressing the button only finishes the screen.
		search = start(new Intent(home, SearchActivity.class));
		assertEquals("取 消", ((TextView) search.findViewById(R.id.search_gobtn)).getText().toString());
		TextView word = search.findViewById(R.id.autoTextView);
		word.setText("天");
		settle(3);
		assertTrue(texts(layout(search)).contains("天气"));
		word.setText("");
		search.findViewById(R.id.search_gobtn).performClick();
		assertTrue(search.isFinishing());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void bookmarksAddEditOpenDeleteAndHistoryByDayOpenAndClear() {
		Activity home = launch("BROWSER", true);
		visit(tap(home, "新浪"));
		// An update with no selection moves every row's date back by 86,400,000 ms. The 新浪 visit
		// so counts as yesterday, while the later 腾讯 visit stays today.
		ContentValues yesterday = new ContentValues();
		yesterday.put("date", System.currentTimeMillis() - 86400000L);
		home.getContentResolver().update(Bookmark.CONTENT_URI, yesterday, null, null);
		visit(tap(home, "腾讯"));

		home.findViewById(R.id.browse_bookmark_btn).performClick();
		Activity lists = start(shadowOf(home).getNextStartedActivity());
		options(lists, "添加书签");
		Intent add = shadowOf(lists).getNextStartedActivity();
		Activity edit = start(add);
		((TextView) edit.findViewById(R.id.EditBookmarkActivity_TitleValue)).setText("天气");
		((TextView) edit.findViewById(R.id.EditBookmarkActivity_UrlValue)).setText("http://weather.example/");
		edit.findViewById(R.id.EditBookmarkActivity_BtnOk).performClick();
		// Feeds the edit screen's result code back to the list by hand so the list reloads,
		// because the two Robolectric activities are not linked.
		shadowOf(lists).receiveResult(add, shadowOf(edit).getResultCode(), null);
		ListView books = lists.findViewById(R.id.BookmarksListActivity_List);
		layout(lists);
		// List rows exist only after layout, which is why layout runs before getChildAt.
		contextMenu(books.getChildAt(0), "编辑书签");
		edit = start(shadowOf(lists).getNextStartedActivity());
		((TextView) edit.findViewById(R.id.EditBookmarkActivity_TitleValue)).setText("天气预报");
		edit.findViewById(R.id.EditBookmarkActivity_BtnOk).performClick();
		shadowOf(lists).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		assertTrue(texts(layout(lists)).contains("天气预报"));
		books.performItemClick(books.getChildAt(0), 0, books.getAdapter().getItemId(0));
		assertEquals("http://weather.example/", shadowOf(open(home, lists)).getLastLoadedUrl());

		lists = start(new Intent(home, lists.getClass()));
		books = lists.findViewById(R.id.BookmarksListActivity_List);
		layout(lists);
		contextMenu(books.getChildAt(0), "删除书签");
		// Deleting the only bookmark leaves the list's empty text.
		assertTrue(texts(layout(lists)).contains("没有书签"));
		((RadioButton) lists.findViewById(R.id.button_two)).setChecked(true);
		settle();
		// The second tab shows history. Each child shows its title and address, and both are the
		// address here, hence the doubled entries; the sublist skips the first two texts on the
		// screen.
		ExpandableListView history = lists.findViewById(R.id.history_list);
		history.expandGroup(1);
		assertEquals(Arrays.asList("今天", "http://xw.qq.com", "http://xw.qq.com", "昨天", "http://sina.cn", "http://sina.cn"),
				texts(layout(lists)).subList(2, 8));
		// Flat position 3 is yesterday's child: 0 is today's header, 1 today's child, 2
		// yesterday's header, and 3 its child.
		history.performItemClick(history.getChildAt(3), 3, 0);
		assertEquals("http://sina.cn", shadowOf(open(home, lists)).getLastLoadedUrl());

		lists = start(new Intent(home, lists.getClass()));
		((RadioButton) lists.findViewById(R.id.button_two)).setChecked(true);
		settle();
		options(lists, "清除历史记录");
		// After clearing, the list must have no rows at all, headers included.
		assertEquals(0, ((ExpandableListView) lists.findViewById(R.id.history_list)).getCount());
	}

	@Test
	public void navigationSitesAddAndRemoveAStartPageSite() {
		Activity home = launch("BROWSER", true);
		// the site list is opened anew to remove: Robolectric tells a change of navs to no cursor on navs/with_custom_flag
		for (boolean added : new boolean[] { true, false }) {
			tapTile(home, "添加");
			Activity navs = start(shadowOf(home).getNextStartedActivity());
			settle(5);
			assertTrue(texts(layout(navs)).containsAll(Arrays.asList("常用", "新闻", "购物", "视频", "百度")));
			ListView categories = navs.findViewById(R.id.interestCategoryList);
			categories.performItemClick(categories.getChildAt(1), 1, 1);
			settle(5);
			ListView sites = navs.findViewById(R.id.interestList);
			// Text index 5 on the laid-out screen is expected to be the first site of category row
			// 1, which is the one tapped next.
			assertEquals("网易新闻", texts(layout(navs)).get(5));
			sites.performItemClick(sites.getChildAt(0), 0, 0);
			settle(10);
			assertEquals(added, texts(layout(home)).contains("网易新闻"));
		}
		ViewPager pager = home.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		settle();
		// Pager page 1 holds a WebView directory. Sending a link through its client's
		// shouldOverrideUrlLoading must move the pager to page 2 and load the link in the browser
		// view.
		WebView directory = find(layout(home), WebView.class);
		shadowOf(directory).getWebViewClient().shouldOverrideUrlLoading(directory, "http://m.jd.com/");
		settle();
		assertEquals(2, pager.getCurrentItem());
		assertEquals("http://m.jd.com/", shadowOf(find(layout(home), CustomWebView.class)).getLastLoadedUrl());
	}

	@Test
	public void downloadShowsInProgressThenFinishedOpensAndDeletes() throws Exception {
		// The file server holds every response until this latch opens, so the download screen can
		// be checked while the download is still running.
		final CountDownLatch release = new CountDownLatch(1);
		// Port 0 lets the system choose a free port, which is read back for the URL.
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/", ex -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			// The content length of 5 matches the five bytes of "hello" written next.
			ex.sendResponseHeaders(200, 5);
			ex.getResponseBody().write("hello".getBytes());
			ex.close();
		});
		files.start();
		try {
			Activity home = launch("BROWSER", true);
			CustomWebView web = tap(home, "百度");
			String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/files/report.pdf";
			// Calls the web view's download listener directly, as a page link would, with a
			// declared length of 5.
			shadowOf(web).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 5);
			menu(home, "下载");
			Activity downloads = start(shadowOf(home).getNextStartedActivity());
			assertTrue(texts(layout(downloads)).contains("report.pdf"));
			release.countDown();
			// Settles up to 100 times, about 5 s of sleeps, until the running-download list is
			// empty.
			for (int i = 0; i < 100 && !Controller.getInstance().getDownloadList().isEmpty(); i++) {
				settle();
			}
			((RadioButton) downloads.findViewById(R.id.button_two)).setChecked(true);
			settle();
			assertTrue(texts(layout(downloads)).contains("report.pdf"));
			// The finished tab lists the file, and clicking it must start a view intent for the
			// saved file with the PDF type and the content "hello".
			ListView done = (ListView) find(downloads.findViewById(R.id.content), ListView.class);
			done.performItemClick(done.getChildAt(0), 0, 0);
			Intent view = shadowOf(downloads).getNextStartedActivity();
			assertEquals("report.pdf", new File(view.getData().getPath()).getName());
			assertEquals("application/pdf", view.getType());
			assertEquals("hello", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath())));
			options(downloads, "清除已完成的下载");
			assertFalse(texts(layout(downloads)).contains("report.pdf"));
		} finally {
			// Stops the server even when an assertion fails, so its port and handler thread do not
			// outlive the test.
			files.stop(0);
		}
	}

	@Test
	public void qrScanOpensAnAddressAndShowsText() throws Exception {
		Activity home = launch("BROWSER", true);
		tapTile(home, "扫一扫");
		// An address result shows "网址：" and a submit button that opens the address in the browser,
		// while a plain-text result shows "结果：" and hides that button.
		Activity result = scan(home, "http://m.qr.example/page");
		assertTrue(texts(layout(result)).containsAll(Arrays.asList("网址：", "http://m.qr.example/page")));
		result.findViewById(R.id.submitBtn).performClick();
		assertEquals("http://m.qr.example/page", shadowOf(open(home, result)).getLastLoadedUrl());

		menu(home, "拍码");
		result = scan(home, "hello qianqu");
		assertTrue(texts(layout(result)).containsAll(Arrays.asList("结果：", "hello qianqu")));
		assertEquals(View.GONE, result.findViewById(R.id.submitBtn).getVisibility());
	}

	/** The camera of the scanner stand-in sees a QR code holding text. */
	private Activity scan(Activity home, String text) throws Exception {
		// Renders the text as a 240×240 QR image in a temp PNG and publishes its path in the
		// zxing.capture.image system property before the capture screen starts.
		File image = File.createTempFile("qrcode", ".png");
		MatrixToImageWriter.writeToPath(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240), "PNG", image.toPath());
		System.setProperty("zxing.capture.image", image.getPath());
		Activity capture = start(shadowOf(home).getNextStartedActivity());
		// The capture screen starts the result screen, and that result screen is what gets
		// returned.
		return start(shadowOf(capture).getNextStartedActivity());
	}

	/**
	 * Each round sleeps 50 ms and idles the main looper for 100 ms of virtual time.
	 */
	private static void settle(int times) {
		for (int i = 0; i < times; i++) {
			settle();
		}
	}

	/** Taps a start-page tile; the browser gets the address through its action, as its single task. */
	private CustomWebView tap(Activity home, String tile) {
		tapTile(home, tile);
		return open(home, home);
	}

	/**
	 * Switches to pager page 0 and clicks the cover of every ModuleView whose module name matches;
	 * with no match, nothing is clicked.
	 */
	private void tapTile(Activity home, String tile) {
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(0);
		for (ModuleView view : all(layout(home), ModuleView.class, new ArrayList<ModuleView>())) {
			if (tile.equals(view.getCustomModule().getName())) {
				view.findViewById(R.id.coverLayout).performClick();
			}
		}
	}

	/**
	 * Delivers the intent last started from "from" to the browser activity's onNewIntent, then
	 * returns the first CustomWebView in its laid-out tree, or null.
	 */
	private CustomWebView open(Activity browser, Activity from) {
		new Instrumentation().callActivityOnNewIntent(browser, shadowOf(from).getNextStartedActivity());
		settle();
		return find(layout(browser), CustomWebView.class);
	}

	/** What the web engine does on loading the page last asked for. */
	private static void visit(WebView web) {
		// Pushes the last loaded address into the shadow's history, then calls onPageStarted and
		// onPageFinished with it. The app's page callbacks run as on a real load, and getUrl, back
		// and forward have an entry to use.
		String url = shadowOf(web).getLastLoadedUrl();
		shadowOf(web).pushEntryToHistory(url);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, url, null);
		client.onPageFinished(web, url);
		settle();
	}

	private void siteIcon(Activity home, String action) {
		home.findViewById(R.id.iconBtn).performClick();
		click(popup(), action);
	}

	private void menu(Activity home, String item) {
		home.findViewById(R.id.browse_menu_btn).performClick();
		// The menu popup's content is a GridView. Each item is rendered through the adapter and
		// checked for the label, so items are matched whether or not they are laid out.
		GridView grid = (GridView) popup();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View view = grid.getAdapter().getView(i, null, grid);
			if (texts(view).contains(item)) {
				grid.performItemClick(view, i, i);
			}
		}
		settle();
	}

	private static View popup() {
		// Returns the content of the latest popup window Robolectric recorded; if no popup was
		// shown, this call fails.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void options(Activity activity, String title) {
		// Builds the options menu into a RoboMenu through onCreatePanelMenu, then clicks the item
		// with the given title.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		menu.findMenuItem(title).click();
		settle();
	}

	private static void contextMenu(View row, String item) {
		// A long press opens the context menu as an AlertDialog list, whose entries are matched by
		// label.
		row.performLongClick();
		settle();
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (item.equals(items.getAdapter().getItem(i).toString())) {
				// Passes null as the row view, so the list's listener gets only position and id i.
				items.performItemClick(null, i, i);
			}
		}
		settle();
	}

	/**
	 * Resolves an implicit intent to the activity the package manager picks, then names that class
	 * explicitly.
	 */
	private static Intent resolve(Intent intent) {
		android.content.pm.ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
		return intent.setClassName(info.packageName, info.name);
	}

	/**
	 * Clicks the first TextView in depth-first order with exactly this text, and does nothing on
	 * no match. Unlike AccountJobsTest.click, it does not climb to a clickable parent.
	 */
	private static void click(View view, String text) {
		for (TextView candidate : all(view, TextView.class, new ArrayList<TextView>())) {
			if (text.equals(candidate.getText().toString())) {
				candidate.performClick();
				return;
			}
		}
	}

	/**
	 * Returns the first view of the type in depth-first order, or null if none is found.
	 */
	private static <T> T find(View view, Class<T> type) {
		List<T> found = all(view, type, new ArrayList<T>());
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Collects in pre-order, a view before its children and children in index order. The list
	 * passed in is filled in place and returned.
	 */
	private static <T> List<T> all(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}
}
