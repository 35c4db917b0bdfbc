/*
 * Drives one account scenario through the app's real screens. Opening favourites while logged out
 * leads to login, then come a first SINA login, a TENCENT bind, a refused QQ bind for an account
 * first logged in through api, a TENCENT unbind, a logout, and a bind that fails after the token
 * is outdated. Each step clicks by visible text, runs the queued UserService intents, and checks
 * the toast, the rendered texts, the stored token and the bindings. The confirm and click helpers
 * are static and package-visible.
 */
package cn.jalmetia.qianqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.UserBind;
import cn.jalmetia.qianqu.services.UserService;
import cn.jalmetia.qianqu.ui.activity.LoginActivity;
import cn.jalmetia.qianqu.ui.activity.discover.NewDiscoverHomeActivity;
import cn.jalmetia.qianqu.utils.PrefHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppTestBase {

	/**
	 * The Robolectric application is cast to the app's own class so that isLogin and the stored
	 * token can be checked.
	 */
	private final QianquApplication app = (QianquApplication) RuntimeEnvironment.getApplication();

	@Test
	public void logInBindUnbindAndLogOut() {
		// A null variant leaves APP_NAME as configured, and false skips PrefHelper.setFirstUse.
		NewDiscoverHomeActivity home = (NewDiscoverHomeActivity) launch(null, false);
		home.toggleMenu();
		click(home.getWindow().getDecorView(), "我的收藏");
		assertTrue(texts(((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("LoginDialog")).getView()).contains("亲，登录后才可以查看收藏。现在登录？"));
		confirm(home, "LoginDialog");
		Activity login = start(shadowOf(home).getNextStartedActivity());
		assertEquals(LoginActivity.class, login.getClass());

		// Seeds the SINA uid and nick before the click, so the login flow finds them in the
		// preferences.
		account("SINA", "w-1", "王小微");
		click(login.getWindow().getDecorView(), "登录新浪微博");
		// Robolectric only records started services, so runServices executes them here; without
		// it, no token or toast would exist for the asserts.
		runServices();
		String token = PrefHelper.getToken(app);
		assertNotNull(token);
		assertTrue(app.isLogin());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		List<String> shown = texts(layout(login));
		assertTrue(shown.toString(), shown.contains("王小微") && shown.contains("退出新浪微博"));
		assertEquals("王小微", User.findUserByToken(app, token).getNick());
		assertEquals("w-1", UserBind.findUserBindByTokenAndSource(app, token, "SINA").getUid());

		account("TENCENT", "t-1", "腾讯小王");
		click(login.getWindow().getDecorView(), "登录腾讯微博");
		runServices();
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(layout(login)).contains("退出腾讯微博"));
		assertEquals("t-1", UserBind.findUserBindByTokenAndSource(app, token, "TENCENT").getUid());

		// Logs q-9 in through api before the QQ click, so binding it is refused with the
		// other-account message and the QQ login button stays.
		api.userOperations().login("q-9", "别人", "", "a", "s", "QQ");
		account("QQ", "q-9", "别人");
		click(login.getWindow().getDecorView(), "登录QQ");
		runServices();
		assertEquals("已绑定其他账户，不能再绑定新帐户。", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(layout(login)).contains("登录QQ"));

		click(login.getWindow().getDecorView(), "退出腾讯微博");
		confirm(login, "LoginDialog");
		runServices();
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(layout(login)).contains("登录腾讯微博"));
		assertNull(UserBind.findUserBindByTokenAndSource(app, token, "TENCENT"));

		// Collects every user_logout broadcast so the test can check that logging out sends
		// exactly one.
		final List<String> heard = new ArrayList<String>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent.getAction());
			}
		}, new IntentFilter("cn.jalmetia.qbrowser.action.user_logout"));
		click(login.getWindow().getDecorView(), "退出新浪微博");
		confirm(login, "LoginDialog");
		runServices();
		assertNull(PrefHelper.getToken(app));
		assertFalse(app.isLogin());
		assertTrue(texts(layout(login)).contains("未登录"));
		assertEquals(1, heard.size());

		click(login.getWindow().getDecorView(), "登录新浪微博");
		runServices();
		// Runs after the fresh SINA login, so the app still holds the token issued first. The
		// following TENCENT bind then fails with "绑定失败" and leaves the button unchanged.
		api.userOperations().login("w-1", "王小微", "", "a", "s", "SINA"); // signed in elsewhere: this token is overdue
		click(login.getWindow().getDecorView(), "登录腾讯微博");
		runServices();
		assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(layout(login)).contains("登录腾讯微博"));
	}

	private void account(String platform, String uid, String nick) {
		// Keys are the platform code followed by .uid and .screen_name. commit writes
		// synchronously, so the values exist before the click reads them.
		app.getSharedPreferences("umeng_socialize", 0).edit().putString(platform + ".uid", uid).putString(platform + ".screen_name", nick).commit();
	}

	/**
	 * Settles first so that the clicks have queued their service intents. It then runs each
	 * started intent in order on the test thread as a UserService intent, and settles again so the
	 * UI updates they post are applied.
	 */
	private void runServices() {
		settle();
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			Robolectric.buildIntentService(UserService.class, i).create().handleIntent();
		}
		settle();
	}

	static void confirm(Activity activity, String tag) {
		settle();
		// Finds the dialog by fragment tag and presses its BtnOk. A tag with no fragment gives
		// null, and the lookup fails with a NullPointerException.
		DialogFragment dialog = (DialogFragment) ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
		dialog.getView().findViewById(R.id.BtnOk).performClick();
		settle();
	}

	static void click(View root, String text) {
		View v = find(root, text);
		// Climbs from the matched TextView to the nearest ancestor that has a click listener,
		// because the text is often a child of the clickable row.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		settle();
	}

	private static View find(View view, String text) {
		// Searches depth-first and returns the first view, in child order, whose full text matches
		// exactly, or null if none does.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
