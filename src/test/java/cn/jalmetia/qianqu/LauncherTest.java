package cn.jalmetia.qianqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.jalmetia.qianqu.ui.activity.YilianGuideActivity;
import cn.jalmetia.qianqu.ui.activity.browser.BrowserHomeActivity;
import cn.jalmetia.qianqu.ui.activity.discover.NewDiscoverHomeActivity;

import java.util.List;

import org.junit.Test;

public class LauncherTest extends AppTestBase {

	@Test
	public void qianquLandsOnTheFeedOfTheFirstChannel() {
		Activity screen = launch(null, false);
		assertEquals(NewDiscoverHomeActivity.class, screen.getClass());
		List<String> texts = texts(layout(screen));
		assertTrue(texts.toString(), texts.indexOf("手机拍照的十个技巧") > texts.indexOf("为您推荐"));
	}

	@Test
	public void browserShowsTheGuideOnFirstUse() {
		assertEquals(YilianGuideActivity.class, launch("BROWSER", false).getClass());
	}

	@Test
	public void browserOpensTheStartPageAfterFirstUse() {
		Activity screen = launch("BROWSER", true);
		assertEquals(BrowserHomeActivity.class, screen.getClass());
		assertTrue(texts(layout(screen)).contains("百度"));
	}
}
