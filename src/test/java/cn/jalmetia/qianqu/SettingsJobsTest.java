/*
 * Exercises the side-menu settings rows, the update offer and its installer download, the prompt
 * to remove an old browser package, and the quit path. Clicks and dialog confirmations use the
 * click and confirm helpers from AccountJobsTest. Results are read from toasts, started intents
 * and services, preferences, content provider rows, cookies and the xUtils database. The download
 * test routes HTTP through proxy properties. The quit test swaps Process.killProcess for a shadow
 * that throws, so ending the process can be observed inside the test.
 */
package cn.jalmetia.qianqu;

import static cn.jalmetia.qianqu.AccountJobsTest.click;
import static cn.jalmetia.qianqu.AccountJobsTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.webkit.CookieManager;
import android.webkit.WebView;

import cn.jalmetia.qianqu.models.Bookmark;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.ui.activity.LoginActivity;
import cn.jalmetia.qianqu.ui.activity.discover.NewDiscoverHomeActivity;
import cn.jalmetia.qianqu.ui.activity.discover.SubPrefrenceActivity;
import cn.jalmetia.qianqu.services.AppUpgradeService;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.PrefHelper;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingsJobsTest extends AppTestBase {

	private final QianquApplication app = (QianquApplication) RuntimeEnvironment.getApplication();

	@Test
	public void settingsRowsOpenWhatTheyNameAndAboutShowsVersionAndPage() {
		NewDiscoverHomeActivity home = (NewDiscoverHomeActivity) launch(null, false);
		// toggleMenu opens the side menu, which holds the setting rows clicked below.
		home.toggleMenu();
		click(home.getWindow().getDecorView(), "账户设置");
		// Account settings while logged out goes to LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		click(home.getWindow().getDecorView(), "关于");
		Activity about = start(shadowOf(home).getNextStartedActivity());
		assertEquals(SubPrefrenceActivity.class, about.getClass());
		assertTrue(texts(layout(about)).containsAll(Arrays.asList("关于", "版本号：v6.0.10")));
		assertEquals("file:///android_asset/about.html", shadowOf((WebView) about.findViewById(R.id.wv)).getLastLoadedUrl());
		// At the current version the update check reports nothing newer.
		click(home.getWindow().getDecorView(), "检查更新");
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nightModeTurnsOnAndOffAndClearCacheEmptiesHistoryCookiesAndCachedDiscovers() throws Exception {
		NewDiscoverHomeActivity home = (NewDiscoverHomeActivity) launch(null, false);
		home.toggleMenu();
		// Night mode sets window brightness to 10 of 255, about 0.039, checked within 0.001.
		click(home.getWindow().getDecorView(), "夜间模式切换");
		assertTrue(PrefHelper.getNightMode(app));
		assertEquals(10 / 255f, home.getWindow().getAttributes().screenBrightness, 0.001);
		click(home.getWindow().getDecorView(), "夜间模式切换");
		assertFalse(PrefHelper.getNightMode(app));
		// Turning night mode off restores a brighter value.
		assertTrue(home.getWindow().getAttributes().screenBrightness > 10 / 255f);

		// Seeds one history row (not a bookmark, two visits) and a cookie so the clear has
		// something to remove.
		ContentValues visit = new ContentValues();
		visit.put(Bookmark.COL_TITLE, "百度");
		visit.put(Bookmark.COL_URL, "http://m.baidu.com/");
		visit.put(Bookmark.COL_VISITS, 2);
		visit.put("bookmark", 0);
		app.getContentResolver().insert(Bookmark.CONTENT_URI, visit);
		CookieManager.getInstance().setCookie("http://m.baidu.com/", "sid=1");
		DbUtils db = DbUtils.create(app);
		// Cached discovers already exist from the feed load at launch.
		assertFalse(db.findAll(Selector.from(Discover.class)).isEmpty());

		click(home.getWindow().getDecorView(), "清除缓存");
		// The clear waits for confirmation in the dialog tagged unbindDialog.
		confirm(home, "unbindDialog");
		settle();
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		Cursor history = app.getContentResolver().query(Bookmark.CONTENT_URI, null, null, null, null);
		assertEquals(0, history.getCount());
		history.close();
		assertNull(CookieManager.getInstance().getCookie("http://m.baidu.com/"));
		assertTrue(db.findAll(Selector.from(Discover.class)).isEmpty());
	}

	@Test
	public void feedbackIsSentAndTooLongTextRefused() {
		NewDiscoverHomeActivity home = (NewDiscoverHomeActivity) launch(null, false);
		home.toggleMenu();
		click(home.getWindow().getDecorView(), "反馈");
		Activity feedback = start(shadowOf(home).getNextStartedActivity());
		EditText text = (EditText) feedback.findViewById(R.id.text);
		// 201 copies of one character, one over the 200 limit. The toast shows as soon as the text
		// changes, and the send button stops being clickable.
		text.setText(new String(new char[201]).replace('\0', '长'));
		assertEquals("您输入内容超过200", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.findViewById(R.id.rightBtn).isClickable());
		text.setText("分享按钮太小");
		((EditText) feedback.findViewById(R.id.email)).setText("me@mail.example");
		feedback.findViewById(R.id.rightBtn).performClick();
		settle();
		assertEquals("反馈发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		// The server stores the text under feedBack and the email under address.
		assertEquals(1, server.list("feedbacks").size());
		assertEquals("分享按钮太小", server.list("feedbacks").get(0).get("feedBack"));
		assertEquals("me@mail.example", server.list("feedbacks").get(0).get("address"));

		click(home.getWindow().getDecorView(), "反馈");
		Activity offline = start(shadowOf(home).getNextStartedActivity());
		((EditText) offline.findViewById(R.id.text)).setText("断网了");
		// With the server stopped the send fails, shows the failure toast and keeps the screen
		// open.
		server.stop();
		offline.findViewById(R.id.rightBtn).performClick();
		settle();
		assertEquals("反馈发送失败", ShadowToast.getTextOfLatestToast());
		assertFalse(offline.isFinishing());
	}

	@Test
	public void newerVersionIsOfferedDownloadedIntoAppFilesAndInstalled() throws Exception {
		// Gives the installed package version 20 and a fixed signature. The update offer then
		// shows at launch in the dialog tagged with an empty string.
		PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		own.versionCode = 20;
		own.signatures = new Signature[] { new Signature("c0ffee") };
		FragmentActivity home = (FragmentActivity) launch(null, false);
		View dialog = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("")).getView();
		assertTrue(texts(dialog).containsAll(Arrays.asList("检测到新版本", "千趣 2.1：修复分享")));
		// Confirming starts AppUpgradeService through an intent limited to this package.
		confirm(home, "");
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(app.getPackageName(), download.getPackage());
		assertEquals(AppUpgradeService.class.getName(), app.getPackageManager().resolveService(download, 0).serviceInfo.name);

		// The download lands in app files as qianqu.apk.
		File apk = new File(app.getFilesDir(), "qianqu.apk");
		PackageInfo archive = new PackageInfo();
		// Registers archive info with the installed package's own signatures for the download
		// path.
		archive.signatures = own.signatures;
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		// the download host of ConfirmDialogFragment is this stand-in
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The proxy port is the base URL's port, so the download reaches the same local server as
		// the api.
		System.setProperty("http.proxyPort", String.valueOf(Uri.parse(Constants.BASE_URL).getPort()));
		Intent install = null;
		Notification progress;
		try {
			// Runs the service directly with the download intent: flags 0, start id 1.
			Robolectric.buildService(AppUpgradeService.class, download).create().startCommand(0, 1);
			// The progress notification is taken once, and its content view is checked after the
			// download.
			progress = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(AppUpgradeService.mNotificationId);
			// Polls up to 40 settle rounds until the installer activity has been started.
			for (int i = 0; i < 40 && install == null; i++) {
				settle();
				install = shadowOf(app).getNextStartedActivity();
			}
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// The saved file's body names the requested path, showing it holds the server's reply to
		// that URL.
		assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").contains("/download/qianqu-21.apk"));
		// Inflating the notification's remote view shows the finished text.
		assertTrue(texts(progress.contentView.apply(app, null)).contains("下载完成。"));
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void browserOffersToUninstallTheOldPackageAndNoUpdateWhenCurrent() {
		// A package named cn.jalmetia.mbrowser is installed so the browser offers to remove it.
		PackageInfo old = new PackageInfo();
		old.packageName = "cn.jalmetia.mbrowser";
		shadowOf(app.getPackageManager()).installPackage(old);
		FragmentActivity browser = (FragmentActivity) launch("BROWSER", true);
		// No update dialog appears at the current version.
		assertNull(browser.getSupportFragmentManager().findFragmentByTag(""));
		// The system notice reuses the LoginDialog tag, and confirming it starts ACTION_DELETE for
		// that package.
		assertTrue(texts(((DialogFragment) browser.getSupportFragmentManager().findFragmentByTag("LoginDialog")).getView()).contains("系统通知"));
		confirm(browser, "LoginDialog");
		Intent uninstall = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:cn.jalmetia.mbrowser", uninstall.getDataString());
	}

	/** A process that kills itself never returns from killProcess: this ends the exit there, before System.exit. */
	@Implements(android.os.Process.class)
	public static class ProcessEnd extends ShadowProcess {
		@Implementation
		protected static void killProcess(int pid) {
			// The message carries the pid so the test can check which process was to be killed.
			throw new IllegalStateException("killed " + pid);
		}
	}

	@Test
	@Config(shadows = ProcessEnd.class)
	public void quitDialogFinishesTheAppAndEndsTheProcess() throws Exception {
		Activity browser = launch("BROWSER", true);
		// as in a fresh process: the support LocalBroadcastManager outlives each test's application, and here the
		// finished WelcomeActivity is never destroyed, so its exit receiver would answer first
		Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
		// With the singleton cleared, the next getInstance builds a new manager, and the restarted
		// browser registers its receivers on it.
		broadcasts.setAccessible(true);
		broadcasts.set(null, null);
		browser = start(browser.getIntent());
		// Back opens the quit dialog.
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		try {
			confirm(browser, "quitDialog");
			// fail() runs only if confirming returned without reaching killProcess.
			fail();
		} catch (IllegalStateException e) {
			assertEquals("killed " + android.os.Process.myPid(), e.getMessage());
		}
		// The activity is already finishing before the process kill.
		assertTrue(browser.isFinishing());
	}
}
