package cn.jalmetia.qianqu;

import static cn.jalmetia.qianqu.AccountJobsTest.click;
import static cn.jalmetia.qianqu.AccountJobsTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.webkit.CookieManager;
import android.webkit.WebView;

import cn.jalmetia.qianqu.models.Bookmark;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.ui.activity.LoginActivity;
import cn.jalmetia.qianqu.ui.activity.UserFeedbackActivity;
import cn.jalmetia.qianqu.ui.activity.discover.NewDiscoverHomeActivity;
import cn.jalmetia.qianqu.ui.activity.discover.SubPrefrenceActivity;
import cn.jalmetia.qianqu.utils.PrefHelper;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingsJobsTest extends AppTestBase {

	private final QianquApplication app = (QianquApplication) RuntimeEnvironment.getApplication();

	@Test
	public void settingsRowsOpenWhatTheyNameAndAboutShowsVersionAndPage() {
		NewDiscoverHomeActivity home = (NewDiscoverHomeActivity) launch(null, false);
		home.toggleMenu();
		click(home.getWindow().getDecorView(), "账户设置");
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		click(home.getWindow().getDecorView(), "反馈");
		assertEquals(UserFeedbackActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		click(home.getWindow().getDecorView(), "关于");
		Activity about = start(shadowOf(home).getNextStartedActivity());
		assertEquals(SubPrefrenceActivity.class, about.getClass());
		assertTrue(texts(layout(about)).containsAll(java.util.Arrays.asList("关于", "版本号：v6.0.10")));
		assertEquals("file:///android_asset/about.html", shadowOf((WebView) about.findViewById(R.id.wv)).getLastLoadedUrl());
	}

	@Test
	public void nightModeTurnsOnAndOffAndClearCacheEmptiesHistoryCookiesAndCachedDiscovers() throws Exception {
		NewDiscoverHomeActivity home = (NewDiscoverHomeActivity) launch(null, false);
		home.toggleMenu();
		click(home.getWindow().getDecorView(), "夜间模式切换");
		assertTrue(PrefHelper.getNightMode(app));
		assertEquals(10 / 255f, home.getWindow().getAttributes().screenBrightness, 0.001);
		click(home.getWindow().getDecorView(), "夜间模式切换");
		assertFalse(PrefHelper.getNightMode(app));
		assertTrue(home.getWindow().getAttributes().screenBrightness > 10 / 255f);

		ContentValues visit = new ContentValues();
		visit.put(Bookmark.COL_TITLE, "百度");
		visit.put(Bookmark.COL_URL, "http://m.baidu.com/");
		visit.put(Bookmark.COL_VISITS, 2);
		visit.put("bookmark", 0);
		app.getContentResolver().insert(Bookmark.CONTENT_URI, visit);
		CookieManager.getInstance().setCookie("http://m.baidu.com/", "sid=1");
		DbUtils db = DbUtils.create(app);
		assertFalse(db.findAll(Selector.from(Discover.class)).isEmpty());

		click(home.getWindow().getDecorView(), "清除缓存");
		confirm(home, "unbindDialog");
		settle();
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		Cursor history = app.getContentResolver().query(Bookmark.CONTENT_URI, null, null, null, null);
		assertEquals(0, history.getCount());
		history.close();
		assertNull(CookieManager.getInstance().getCookie("http://m.baidu.com/"));
		assertTrue(db.findAll(Selector.from(Discover.class)).isEmpty());
	}
}
