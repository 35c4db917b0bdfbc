/*
 * Opens, one per test, screens started only by explicit intents and checks each one on its own
 * terms. The lock-window screen keeps an orientation choice in default preferences. A service
 * module page is added to the home navigation provider. A feed reader fetches RSS over HTTP,
 * answered by a local server that is reached as the HTTP proxy.
 */
package cn.jalmetia.qianqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.jalmetia.mbrowser.ui.activities.browser.LockWindowActivity;
import cn.jalmetia.mbrowser.ui.activities.business.ServiceActivity;
import cn.jalmetia.qianqu.models.Nav;
import cn.jalmetia.qianqu.models.TableCustomNav;

import com.draroren.reader.WPReaderActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens of older versions that nothing in the program starts, started as their host would. */
public class OlderScreensTest extends AppTestBase {

	/**
	 * setClassName aims the given intent at the screen, so any extras put on it beforehand reach
	 * the activity.
	 */
	private Activity open(Class<?> screen, Intent intent) {
		return start(intent.setClassName(RuntimeEnvironment.getApplication(), screen.getName()));
	}

	@Test
	public void lockWindowKeepsTheChosenOrientation() {
		Activity lock = open(LockWindowActivity.class, new Intent());
		// The first radio button is checked when nothing is saved.
		assertTrue(((RadioButton) lock.findViewById(R.id.RadioButton1)).isChecked());
		// Choosing the second option saves "1" under LockWindow and closes the screen.
		lock.findViewById(R.id.RadioButton2).performClick();
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(lock).getString("LockWindow", null));
		assertTrue(lock.isFinishing());
		// A fresh screen reads the saved choice back.
		assertTrue(((RadioButton) open(LockWindowActivity.class, new Intent()).findViewById(R.id.RadioButton2)).isChecked());
	}

	@Test
	public void serviceShowsTheModulePageAndAddsItToTheHome() {
		Nav nav = new Nav();
		nav.setCode("svc_weather");
		nav.setName("天气预报");
		nav.setType("service");
		nav.setUrl("http://m.weather.com.cn/");
		// The Nav reaches the screen as the serviceModule extra.
		ServiceActivity service = (ServiceActivity) open(ServiceActivity.class, new Intent().putExtra("serviceModule", nav));
		settle();
		assertEquals("天气预报", service.getSupportActionBar().getTitle());
		assertEquals("http://m.weather.com.cn/", shadowOf((WebView) service.findViewById(R.id.webview)).getLastLoadedUrl());
		// The add action returns true the first time and inserts the module into the custom
		// navigation table, keyed by its code.
		assertTrue(service.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_add, 0));
		assertEquals("已添加至首页!", ShadowToast.getTextOfLatestToast());
		Cursor added = service.getContentResolver().query(TableCustomNav.CONTENT_URI, new String[] { "name", "url" }, "code = ?", new String[] { "svc_weather" }, null);
		assertTrue(added.moveToFirst());
		assertEquals("http://m.weather.com.cn/", added.getString(1));
		added.close();
		settle();
		// Once the row exists, the same action reports false.
		assertFalse(service.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_add, 0));
	}

	@Test
	public void wordPressReaderListsTheFeedItems() throws IOException {
		// Port 0 asks the system for a free loopback port.
		HttpServer feeds = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		feeds.createContext("/special/00011K6L/rss_sh.xml", exchange -> {
			byte[] rss = ("<rss><channel><title>网易新闻</title><description>上海新闻</description>"
					+ "<item><title>地铁新线开通</title><description>十六号线</description><link>http://news.163.com/a.html</link><pubDate>Mon, 01 Jul 2013 08:00:00 +0800</pubDate></item>"
					+ "<item><title>高温预警</title><description>今日最高38度</description><link>http://news.163.com/b.html</link></item>"
					+ "</channel></rss>").getBytes("UTF-8");
			// The content length is the UTF-8 byte count, not the character count.
			exchange.sendResponseHeaders(200, rss.length);
			exchange.getResponseBody().write(rss);
			exchange.close();
		});
		feeds.start();
		// java.net sends plain-HTTP requests through this proxy, so the reader's feed URL is
		// answered here whatever its host.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(feeds.getAddress().getPort()));
		try {
			Activity reader = open(WPReaderActivity.class, new Intent());
			assertEquals("上海新闻", ((EditText) reader.findViewById(R.id.etTitle)).getText().toString());
			ListView items = (ListView) reader.findViewById(R.id.listView1);
			// Both items are listed, even the one without pubDate, and each row is a map keyed
			// itemtitle and link.
			assertEquals(2, items.getAdapter().getCount());
			Map<?, ?> first = (Map<?, ?>) items.getAdapter().getItem(0);
			assertEquals("地铁新线开通", first.get("itemtitle"));
			assertEquals("http://news.163.com/a.html", first.get("link"));
		} finally {
			// Clearing the properties in finally lets later tests connect directly again.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			feeds.stop(0);
		}
	}
}
