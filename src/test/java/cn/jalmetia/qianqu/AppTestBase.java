package cn.jalmetia.qianqu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jalmetia.qianqu.api.ServerTestBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app in its host against the server stand-in (ServerTestBase points the app at it): launches the
 * manifest's launcher activity and follows the activities the app starts.
 */
public abstract class AppTestBase extends ServerTestBase {

	/** Launches the launcher activity and follows the activities the app starts until it settles. */
	protected Activity launch(String variant, boolean laterRun) {
		QianquApplication app = (QianquApplication) RuntimeEnvironment.getApplication();
		if (variant != null) {
			// Overrides APP_NAME in the installed package's metadata, then calls initAppType so
			// the app reads it again. A null variant keeps the manifest value.
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("APP_NAME", variant);
			app.initAppType(app);
		}
		if (laterRun) {
			// Marks first use as done, so the launch behaves like a run after the first.
			cn.jalmetia.qianqu.utils.PrefHelper.setFirstUse(app);
		}
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		// Uses the first activity that resolves for MAIN/LAUNCHER; an empty result throws
		// IndexOutOfBoundsException.
		return follow(start(main.setClassName(app, launchers.get(0).activityInfo.name)));
	}

	protected Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the app's tasks and follows each activity it starts; returns the one it rests on. */
	protected Activity follow(Activity activity) {
		// Stops once 40 settles pass without the current activity starting another one.
		for (int i = 0; i < 40; i++) {
			settle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				activity = start(next);
				// Resetting the count after each new activity lets a redirect chain of any length
				// be followed.
				i = 0;
			}
		}
		return activity;
	}

	/** Lets background tasks finish and the main looper run what they posted. */
	protected static void settle() {
		try {
			// Gives background threads time to finish before the main looper runs what they
			// posted.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		// Advances the main looper clock by 100 ms, so delayed posts within that window also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	protected static View layout(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		// Fixed 480x800 size so lists create their rows and views have real bounds before their
		// texts are read.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		return decor;
	}

	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Invisible or gone views are skipped with their whole subtree; empty texts are skipped
		// too. Order is depth-first.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
