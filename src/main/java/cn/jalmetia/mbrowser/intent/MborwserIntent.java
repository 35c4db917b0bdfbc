/*
 * Starts an activity from an implicit intent built from an action string, carrying every extra
 * from the given bundle.
 */
package cn.jalmetia.mbrowser.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MborwserIntent {
	
	public static void sendIntent(Context context, Bundle bundle, String action) {
		Intent intent = new Intent(action);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
