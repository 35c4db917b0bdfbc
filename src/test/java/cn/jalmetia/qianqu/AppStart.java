package cn.jalmetia.qianqu;

import android.app.Activity;

import org.junit.Test;

/**
 * Starts the app in its host: the server stand-in on 127.0.0.1, the manifest's launcher activity, then the app's
 * own routing; prints the screen it lands on. -Dvariant=BROWSER picks the other APP_NAME, -Drun=later a run after
 * the first.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() {
		// With neither property set, this starts the default variant as a first run; any run value
		// other than "later" also counts as a first run.
		Activity screen = launch(System.getProperty("variant"), "later".equals(System.getProperty("run")));
		System.out.println("screen: " + screen.getClass().getName());
		System.out.println("texts: " + texts(layout(screen)));
	}
}
