package cn.jalmetia.qianqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jalmetia.qianqu.ui.activity.WelcomeActivity;
import cn.jalmetia.qianqu.ui.activity.YilianGuideActivity;
import cn.jalmetia.qianqu.ui.activity.browser.BrowserHomeActivity;
import cn.jalmetia.qianqu.ui.activity.discover.NewDiscoverHomeActivity;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.PrefHelper;

import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DiscoverJobsTest extends AppTestBase {

	@Test
	public void startUpSendsTheInstallStatisticOnceAndRoutes() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("dev-1");
		assertEquals(NewDiscoverHomeActivity.class, launch(null, false).getClass());
		assertTrue(PrefHelper.getTianYiCount(app));
		assertEquals("0", api.userOperations().stat("dev-1", "1", "qianqu"));
		assertEquals(BrowserHomeActivity.class, launch("BROWSER", true).getClass());
	}

	@Test
	public void browserGuidePagesEndInTheBrowser() {
		Activity guide = launch("BROWSER", false);
		View enter = guide.findViewById(R.id.btnEnter);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		assertFalse(enter.isShown());
		pager.setCurrentItem(2);
		enter.performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(BrowserHomeActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(PrefHelper.getFirstUse(guide));
		assertTrue(texts(layout(start(next))).contains("百度"));
	}

	@Test
	public void feedPagesRefreshesAndShowsItsCacheFirst() {
		FragmentActivity home = (FragmentActivity) launch(null, false);
		ListView list = find(layout(home), ListView.class).get(0);
		settle();
		assertTrue(texts(list).containsAll(Arrays.asList("手机拍照的十个技巧", "芯片是怎样做出来的", "深夜食堂的十道菜")));
		View tip = home.findViewById(R.id.msgCount);
		assertFalse(tip.isShown());
		View ptr = (View) list.getParent().getParent();
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 100, 0));
		for (int y = 110; y < 600; y += 20)
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 240, y, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 240, 600, 0));
		settle();
		settle();
		assertTrue(tip.isShown());
		tip.performClick();
		settle();
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("LoginDialog").isAdded());

		home.findViewById(R.id.leftBtn).performClick();
		SlidingMenu menu = find(home.getWindow().getDecorView(), SlidingMenu.class).get(0);
		assertTrue(menu.isMenuShowing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(menu.isMenuShowing());
		home.findViewById(R.id.rightBtn).performClick();
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(BrowserHomeActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("home", browser.getType());

		Constants.BASE_URL = Constants.BASE_URL_TEST = "http://127.0.0.1:1/qianqu/";
		Activity offline = launch(null, true);
		assertTrue(texts(find(layout(offline), ListView.class).get(0)).contains("手机拍照的十个技巧"));
		offline.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再点一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(offline.isFinishing());
		((QianquApplication) offline.getApplication()).getIsZanIds().add(4);
		offline.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(offline.isFinishing());
		assertEquals(Arrays.asList(4), PrefHelper.loadZanArray(offline));
	}

	private static <T> List<T> find(View v, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(v))
			found.add(type.cast(v));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found.addAll(find(((ViewGroup) v).getChildAt(i), type));
		return found;
	}
}
