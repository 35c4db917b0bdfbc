/*
 * Checks the application object with no activity: anonymous start-up state, login from a saved
 * token, logout with its local broadcast, and how URIBuilder encodes query values.
 */
package cn.jalmetia.qianqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import cn.jalmetia.qianqu.api.templates.QianquTemplates;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.PrefHelper;
import cn.jalmetia.qianqu.utils.URIBuilder;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.springframework.util.LinkedMultiValueMap;

@RunWith(RobolectricTestRunner.class)
public class QianquApplicationTest {

	/**
	 * Robolectric creates a new application for each test, so every test here starts logged out.
	 */
	private final QianquApplication app = (QianquApplication) RuntimeEnvironment.getApplication();

	@Test
	public void startsAnonymousWithTheManifestVariant() {
		assertEquals(Constants.APP_TYPE.QIANQU, app.getAppType());
		assertFalse(app.isLogin());
		assertNull(((QianquTemplates) app.getApi()).getAccessToken());
	}

	@Test
	public void logsInWithTheSavedTokenAndLogsOut() {
		PrefHelper.setToken(app, "t1");
		// onCreate is called again by hand so that it reads the token saved after Robolectric had
		// already created the app.
		app.onCreate();
		assertTrue(app.isLogin());
		assertEquals("t1", ((QianquTemplates) app.getApi()).getAccessToken());

		final ArrayList<String> received = new ArrayList<String>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent.getAction());
			}
		}, new IntentFilter("cn.jalmetia.qbrowser.action.user_logout"));
		app.logout();
		// Local broadcasts are delivered from the main looper, so it is idled before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(app.isLogin());
		assertNull(((QianquTemplates) app.getApi()).getAccessToken());
		assertNull(PrefHelper.getToken(app));
		assertEquals(Arrays.asList("cn.jalmetia.qbrowser.action.user_logout"), received);
	}

	@Test
	public void encodesQueryParameters() {
		LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("key", "千趣 & more");
		params.add("userToken", "a/b");
		// Worked example: the space becomes %20 rather than +, & becomes %26 so it cannot split
		// the query, / becomes %2F, and the Chinese characters become their UTF-8 bytes,
		// percent-encoded.
		assertEquals("http://127.0.0.1:8/i/x?key=%E5%8D%83%E8%B6%A3%20%26%20more&userToken=a%2Fb",
				URIBuilder.fromUri("http://127.0.0.1:8/i/x").queryParams(params).build().toString());
	}
}
