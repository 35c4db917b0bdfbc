/*
 * Drives the discover screens end to end under Robolectric. Each test launches the app with the
 * inherited helpers, then taps, drags or sends keys to real views. It then checks what reached
 * preferences, the toast queue, started intents and the api and server behind them. The private
 * helpers at the bottom do the low-level work: they build touch gestures, find views by type or
 * visible text, read the shares recorded by the Umeng social service through its listener, and
 * fire onPageFinished on the detail WebView. Detail tests call that last helper before reading
 * anything that depends on the page having loaded.
 */
package cn.jalmetia.qianqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmetia.qianqu.models.NewDiscover;
import cn.jalmetia.qianqu.ui.activity.UserRecommendActivity;
import cn.jalmetia.qianqu.ui.activity.UserShareActivity;
import cn.jalmetia.qianqu.ui.activity.browser.BrowserHomeActivity;
import cn.jalmetia.qianqu.ui.activity.discover.DiscoverDetailActivity;
import cn.jalmetia.qianqu.ui.activity.discover.NewDiscoverHomeActivity;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.PrefHelper;
import cn.jalmetia.qianqu.utils.UmengUtils;

import com.slidingmenu.lib.SlidingMenu;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DiscoverJobsTest extends AppTestBase {

	@Test
	public void startUpSendsTheInstallStatistic() {
		Context app = RuntimeEnvironment.getApplication();
		// A fixed device id lets the stat lookup below ask for the same device.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("dev-1");
		// With no launch type the app settles on the feed home activity, and the later tests cast
		// it on that basis.
		assertEquals(NewDiscoverHomeActivity.class, launch(null, false).getClass());
		assertTrue(PrefHelper.getTianYiCount(app));
		// The api answers "0" for this device, "1" and "qianqu" once start-up has reported the
		// install.
		assertEquals("0", api.userOperations().stat("dev-1", "1", "qianqu"));
	}

	@Test
	public void browserGuidePagesEndInTheBrowser() {
		// The BROWSER type with false opens the guide pager rather than the browser itself.
		Activity guide = launch("BROWSER", false);
		View enter = guide.findViewById(R.id.btnEnter);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		// The enter button is hidden on the middle page, so the pager is moved to the last page
		// (index 2) before the click.
		pager.setCurrentItem(1);
		assertFalse(enter.isShown());
		pager.setCurrentItem(2);
		enter.performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(BrowserHomeActivity.class.getName(), next.getComponent().getClassName());
		// Leaving the guide clears the first-use flag, so later starts skip it.
		assertFalse(PrefHelper.getFirstUse(guide));
		// Starts the browser, follows its own next start to the laid-out home, and checks that the
		// search label is shown there.
		assertTrue(texts(layout(follow(start(next)))).contains("百度"));
	}

	@Test
	public void feedPagesRefreshesAndShowsItsCacheFirst() {
		FragmentActivity home = (FragmentActivity) launch(null, false);
		// The first ListView in the laid-out home is the feed list.
		ListView list = find(layout(home), ListView.class).get(0);
		settle();
		// All three titles come from the server's first feed page.
		assertTrue(texts(list).containsAll(Arrays.asList("手机拍照的十个技巧", "芯片是怎样做出来的", "深夜食堂的十道菜")));
		// The message-count tip stays hidden until a pull-to-refresh reports something.
		View tip = home.findViewById(R.id.msgCount);
		assertFalse(tip.isShown());
		// The pull goes to the list's grandparent: 500 px downward at x 240, in the 20 steps built
		// by drag().
		drag((View) list.getParent().getParent(), 240, 100, 240, 600);
		settle();
		settle();
		assertTrue(tip.isShown());
		// Tapping the tip while logged out opens the dialog tagged LoginDialog.
		tip.performClick();
		settle();
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("LoginDialog").isAdded());

		// The left button opens the sliding menu, and Back closes it instead of leaving the home.
		home.findViewById(R.id.leftBtn).performClick();
		SlidingMenu menu = find(home.getWindow().getDecorView(), SlidingMenu.class).get(0);
		assertTrue(menu.isMenuShowing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(menu.isMenuShowing());
		// The right button starts the browser with the type "home".
		home.findViewById(R.id.rightBtn).performClick();
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(BrowserHomeActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("home", browser.getType());

		// Both base URLs now point at port 1 on loopback, so every request fails and this launch
		// must fill its list from data cached by the first launch.
		Constants.BASE_URL = Constants.BASE_URL_TEST = "http://127.0.0.1:1/qianqu/";
		Activity offline = launch(null, true);
		assertTrue(texts(find(layout(offline), ListView.class).get(0)).contains("手机拍照的十个技巧"));
		// The first Back only shows the press-again toast and keeps the activity.
		offline.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再点一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(offline.isFinishing());
		((QianquApplication) offline.getApplication()).getIsZanIds().add(4);
		// The second Back finishes the activity and saves the liked id 4, added just before, into
		// preferences.
		offline.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(offline.isFinishing());
		assertEquals(Arrays.asList(4), PrefHelper.loadZanArray(offline));
	}

	@Test
	public void detailLikesFavoritesRelatedAndComments() throws InterruptedException {
		// An empty avatar makes one comment row render without a picture.
		server.list("users").get(2).put("avatar", ""); // 读书人, the author of the second hot comment
		DiscoverDetailActivity detail = openFirst();
		Intent open = detail.getIntent();
		WebView web = (WebView) detail.findViewById(R.id.discover_detail_webview);
		// The detail page loads a bundled asset and exposes the article to it as the JavaScript
		// interface named discover.
		assertEquals("file:///android_asset/discover.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("手机拍照的十个技巧", ((NewDiscover) shadowOf(web).getJavascriptInterface("discover")).getInformation().getTitle());
		List<String> texts = texts(layout(detail));
		// The assert message prints every collected text when one is missing.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("为您推荐", "芯片是怎样做出来的", "第三条很有用", "收藏了")));
		assertEquals(2, ((ListView) detail.findViewById(R.id.hot_recommend_lsitview)).getChildCount());

		detail.findViewById(R.id.zan).performClick();
		settle();
		// A second like is refused locally with a toast, so the server's total of 9 counts only
		// the first click.
		detail.findViewById(R.id.zan).performClick();
		assertEquals("已经顶过了喔！", ShadowToast.getTextOfLatestToast());
		assertEquals(9, api.discoverOperations().getNewDiscover(1).getInformation().getAssistTotal());
		// Liking the first hot comment raises that comment's server total to 5.
		detail.findViewById(R.id.recommend_zan_num1).performClick();
		settle();
		assertEquals(5, api.discoverOperations().getNewDiscover(1).getListAllComment().get(0).getAssistTotal());

		// Favoriting while logged out opens the login dialog instead.
		detail.findViewById(R.id.detail_bar_collect).performClick();
		settle();
		assertTrue(detail.getSupportFragmentManager().findFragmentByTag("LoginDialog").isAdded());
		// The token from the api's login makes the retry below a logged-in request.
		PrefHelper.setToken(detail, login("s-1001", "sina").getUser().getToken());
		Thread.sleep(3000); // the bottom bar takes one click of a kind per 3 s
		detail.findViewById(R.id.detail_bar_collect).performClick();
		settle();
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		// The server's favorites list now begins with this article.
		assertEquals("手机拍照的十个技巧", api.discoverOperations().getUserFavorites().getList().get(0).getTitle());

		((ViewGroup) detail.findViewById(R.id.linearlist_recommend)).getChildAt(0).performClick();
		// The first related row starts another detail activity, and follow() returns that new
		// screen.
		DiscoverDetailActivity related = (DiscoverDetailActivity) follow(detail);
		assertEquals("芯片是怎样做出来的", ((NewDiscover) shadowOf(page(related)).getJavascriptInterface("discover")).getInformation().getTitle());
		assertTrue(texts(layout(related)).contains("科技"));
		// Restarting the original intent checks the order on a fresh screen: the hot comment
		// appears above the hot-recommend heading.
		DiscoverDetailActivity again = (DiscoverDetailActivity) start(open);
		settle();
		page(again);
		texts = texts(layout(again));
		assertTrue(texts.indexOf("第三条很有用") < texts.indexOf("热门推荐"));
	}

	@Test
	public void shareToQzoneDirectlyAndToSinaThroughOauthAndTheEditor() {
		Context app = RuntimeEnvironment.getApplication();
		// Logs in and marks the SINA account as bound before the detail screen opens.
		PrefHelper.setToken(app, login("s-1001", "sina").getUser().getToken());
		PrefHelper.setSinaBinds(app, true);
		DiscoverDetailActivity detail = openFirst();
		detail.findViewById(R.id.detail_bar_share).performClick();
		// The share button opens a popup window, and its Qzone entry shares at once without an
		// editor.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.shareQzone).performClick();
		settle();
		// Each recorded share reads as media, text, link, then the image path in brackets.
		assertEquals("QZONE: 手机拍照的十个技巧 http://news.portal.example/1 [" + Constants.SAVEFILEPAHT + "]", last(shares(app)));
		assertEquals(4, api.discoverOperations().getNewDiscover(1).getInformation().getShareCount());
		assertEquals(1, (int) api.discoverOperations().getNewDiscover(1).getInformation().getWeiboShareCounts());

		// The weibo share opens an editor filled with the title in brackets followed by the title
		// again.
		detail.findViewById(R.id.weibo_share).performClick();
		UserShareActivity editor = (UserShareActivity) start(shadowOf(detail).getNextStartedActivity());
		assertTrue(texts(layout(editor)).contains("【手机拍照的十个技巧】我在@千趣 发现了好东西：手机拍照的十个技巧"));
		((EditText) editor.findViewById(R.id.text)).setText("好文推荐");
		// Sending appends the link straight after the edited text, with no space.
		editor.findViewById(R.id.rightBtn).performClick();
		settle();
		assertEquals("SINA: 好文推荐http://news.portal.example/1 [" + Constants.SAVEFILEPAHT + "]", last(shares(app)));
		// The editor closes and both server counters rise by one more: shares go from 4 to 5 and
		// weibo shares from 1 to 2.
		assertTrue(editor.isFinishing());
		assertEquals(5, api.discoverOperations().getNewDiscover(1).getInformation().getShareCount());
		assertEquals(2, (int) api.discoverOperations().getNewDiscover(1).getInformation().getWeiboShareCounts());
	}

	@Test
	public void recommendSavesTheCommentShowsItAndSharesIt() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		PrefHelper.setToken(app, login("s-1001", "sina").getUser().getToken());
		PrefHelper.setSinaBinds(app, true);
		// Writes an 8x8 JPEG at the photo path in Constants before the recommend screen opens.
		File avatar = new File(Constants.SAVESINAPHOTOPAHT);
		avatar.getParentFile().mkdirs();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(avatar));
		DiscoverDetailActivity detail = openFirst();
		detail.findViewById(R.id.detail_bar_recommand).performClick();
		// The recommend screen is started for a result, so its intent is kept to hand back later
		// through receiveResult.
		Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
		UserRecommendActivity recommend = (UserRecommendActivity) start(write);
		// Turns on sharing the comment to SINA.
		recommend.findViewById(R.id.recommend_share_sina_layout).performClick();
		((EditText) recommend.findViewById(R.id.text)).setText("拍得真好");
		recommend.findViewById(R.id.rightBtn).performClick();
		settle();
		// This share has the title, the comment and the link separated by spaces, and no image.
		assertEquals("SINA: 手机拍照的十个技巧 拍得真好 http://news.portal.example/1", last(shares(app)));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(recommend.isFinishing());
		// The comment is stored as the last one on article 1.
		assertEquals("拍得真好", last(api.discoverOperations().getNewDiscover(1).getListAllComment()).getComment());
		// Passing the recommend screen's result back makes the detail show the new comment.
		shadowOf(detail).receiveResult(write, shadowOf(recommend).getResultCode(), shadowOf(recommend).getResultIntent());
		assertTrue(texts(layout(detail)).contains("拍得真好"));
	}

	@Test
	public void reviewAsksLoginFirstThenSendsEachVoteAndShowsTheNext() {
		FragmentActivity home = (FragmentActivity) launch(null, false);
		// Reviewing from the menu needs a login, so the first click only shows the dialog.
		home.findViewById(R.id.leftBtn).performClick();
		click(layout(home), "审核新趣事");
		settle();
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("LoginDialog").isAdded());
		PrefHelper.setToken(home, login("s-1001", "sina").getUser().getToken());
		click(layout(home), "审核新趣事");
		Activity review = follow(home);
		// The review screen alternates two WebViews. Each vote loads the next item into the other
		// one, so after vote i the item sits in pages[(i + 1) % 2].
		WebView[] pages = { (WebView) review.findViewById(R.id.webView_1), (WebView) review.findViewById(R.id.webView_2) };
		assertEquals("http://blog.portal.example/a", shadowOf(pages[0]).getLastLoadedUrl());
		// The votes go up, report, then down, and the next items expected are b, d and e in turn.
		int[] votes = { R.id.dicover_from_browse_bar_ding_layout, R.id.dicover_from_browse_bar_jubao_layout, R.id.dicover_from_browse_bar_cai_layout };
		String[] next = { "b", "d", "e" };
		for (int i = 0; i < votes.length; i++) {
			review.findViewById(votes[i]).performClick();
			// Waits up to 10 rounds of 2 s of main-looper time for the next page to load.
			for (int t = 0; t < 10 && !("http://blog.portal.example/" + next[i]).equals(shadowOf(pages[(i + 1) % 2]).getLastLoadedUrl()); t++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				settle();
			}
			assertEquals("http://blog.portal.example/" + next[i], shadowOf(pages[(i + 1) % 2]).getLastLoadedUrl());
		}
		assertEquals("一篇好文", api.discoverOperations().getRecommendDiscovers(0, true, true).getList().get(0).getTitle());
		// Skipping after the last item, plus 300 ms of looper time, shows the nothing-left
		// message.
		review.findViewById(R.id.dicover_from_browse_bar_tiaoguo_layout).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		settle();
		assertTrue(texts(layout(review)).contains("没有需要您审核的新鲜事了，谢谢支持"));
	}

	@Test
	public void favoritesListOpenSlideAndDelete() {
		PrefHelper.setToken(RuntimeEnvironment.getApplication(), login("s-1001", "sina").getUser().getToken());
		// Adds favorites 4 and then 2 on the server before the list is opened.
		api.discoverOperations().addFavorite(4);
		api.discoverOperations().addFavorite(2);
		Activity home = launch(null, false);
		home.findViewById(R.id.leftBtn).performClick();
		click(layout(home), "我的收藏");
		Activity favorites = start(shadowOf(home).getNextStartedActivity());
		settle();
		ListView list = (ListView) favorites.findViewById(R.id.collect_listview);
		List<String> texts = texts(layout(favorites));
		// The row order is checked on the laid-out texts, and the assert message prints them on
		// failure.
		assertTrue(texts.toString(), texts.indexOf("一周读完一本书") < texts.indexOf("芯片是怎样做出来的"));
		shadowOf(list).performItemClick(0);
		DiscoverDetailActivity detail = (DiscoverDetailActivity) follow(favorites);
		assertEquals("一周读完一本书", ((NewDiscover) shadowOf(page(detail)).getJavascriptInterface("discover")).getInformation().getTitle());

		// Swipes the second row 300 px leftward at 10 px below its top.
		View row = list.getChildAt(1);
		drag(list, 400, row.getTop() + 10, 100, row.getTop() + 10);
		settle();
		View delete = row.findViewById(R.id.holder);
		// The row scrolls by exactly the width of its delete holder.
		assertEquals(delete.getWidth(), row.getScrollX());
		delete.performClick();
		settle();
		assertEquals("删除收藏成功", ShadowToast.getTextOfLatestToast());
		assertFalse(texts(layout(favorites)).contains("芯片是怎样做出来的"));
		// The server keeps one favorite after the delete.
		assertEquals(1, api.discoverOperations().getUserFavorites().getList().size());
	}

	/** A finger drawn over the view in 20 steps. */
	private static void drag(View view, int x0, int y0, int x1, int y1) {
		// All events share one down time and are spaced 20 ms apart. Move i lies i/20 of the way
		// along, so from y 100 to 600 the 10th move is at y 350.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 20; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20, 0));
		// The up event at t+420 follows the last move, which is at t+400.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/**
	 * Clicks the first shown TextView whose text matches exactly, and does nothing when no view
	 * matches.
	 */
	private static void click(View root, String text) {
		for (TextView view : find(root, TextView.class)) {
			if (view.isShown() && text.equals(view.getText().toString())) {
				View row = view;
				// The click goes to the nearest clickable ancestor, since a label inside a row may
				// not take clicks itself.
				while (!row.isClickable())
					row = (View) row.getParent();
				row.performClick();
				return;
			}
		}
	}

	/** The shares the Umeng stand-in recorded (its entity reaches only listeners). */
	private static List<String> shares(Context app) {
		final List<String> shares = new ArrayList<String>();
		// deleteOauth is called only because its listener receives the service's entity, whose
		// getShares list holds the recorded shares.
		UmengUtils.getUMShareSocialService(app).deleteOauth(app, SHARE_MEDIA.WEIXIN, new SocializeListeners.SocializeClientListener() {
			public void onStart() {
			}

			public void onComplete(int status, SocializeEntity entity) {
				shares.addAll(entity.getShares());
			}
		});
		// The list is returned right after the call, so it holds shares only if onComplete ran
		// during deleteOauth.
		return shares;
	}

	private static <T> T last(List<T> list) {
		// Throws on an empty list.
		return list.get(list.size() - 1);
	}

	private DiscoverDetailActivity openFirst() {
		Activity home = launch(null, false);
		// Lays out the home before the click so that discover_layout_1 exists.
		layout(home);
		home.findViewById(R.id.discover_layout_1).performClick();
		DiscoverDetailActivity detail = (DiscoverDetailActivity) follow(home);
		// Finishes the page load so the detail's page-dependent content is present for the caller.
		page(detail);
		return detail;
	}

	private static WebView page(Activity detail) {
		WebView web = (WebView) detail.findViewById(R.id.discover_detail_webview);
		// Replays onPageFinished with the last loaded URL through the activity's own
		// WebViewClient, because the shadow WebView never finishes loading by itself.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		return web;
	}

	/**
	 * Searches depth-first in pre-order, so a matching parent comes before its children and get(0)
	 * is the outermost match.
	 */
	private static <T> List<T> find(View v, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(v))
			found.add(type.cast(v));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found.addAll(find(((ViewGroup) v).getChildAt(i), type));
		return found;
	}
}
