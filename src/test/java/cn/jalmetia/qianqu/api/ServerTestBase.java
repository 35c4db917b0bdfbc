/*
 * Each test gets a new server built from QianquServer.SEED, started before and stopped after that
 * test, so no state carries between tests. The Constants URLs are static fields read by the whole
 * app, so they are rewritten to the chosen port in startServer and put back from urls in
 * stopServer. The api used by tests and helpers is the application's own, and login leaves it
 * carrying the returned token.
 */
package cn.jalmetia.qianqu.api;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.NewUser;
import cn.jalmetia.qianqu.server.QianquServer;
import cn.jalmetia.qianqu.utils.Constants;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in server on a free loopback port, points Constants at it and hands the app's api to the tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	/**
	 * Captured when the instance is built, before startServer overwrites them, so stopServer can
	 * restore the originals.
	 */
	private final String[] urls = { Constants.BASE_URL, Constants.BASE_URL_TEST, Constants.API_BASE_URL };
	protected QianquServer server;
	protected QianquApi api;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port; the socket is closed so the server can bind
		// that port itself.
		ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		int port = socket.getLocalPort();
		socket.close();
		server = new QianquServer(QianquServer.SEED);
		server.start(port);
		Constants.BASE_URL = Constants.BASE_URL_TEST = "http://127.0.0.1:" + port + "/qianqu/";
		Constants.API_BASE_URL = "http://127.0.0.1:" + port + "/app/api/android/2/";
		api = ((QianquApplication) RuntimeEnvironment.getApplication()).getApi();
	}

	@After
	public void stopServer() {
		server.stop();
		Constants.BASE_URL = urls[0];
		Constants.BASE_URL_TEST = urls[1];
		Constants.API_BASE_URL = urls[2];
	}

	/**
	 * Signs in through the real login call and makes its token the api's current one; tests that
	 * switch users call this again or use setToken.
	 */
	protected NewUser login(String uid, String source) {
		NewUser user = api.userOperations().login(uid, "nick " + uid, "http://img.portal.example/" + uid + ".jpg", "access", "secret", source);
		api.setToken(user.getUser().getToken());
		return user;
	}
}
