/*
 * Turns update broadcasts into an update dialog. onReceive stores the context and the version read
 * from the intent in fields, and showDialog reads both to build the dialog fragment. How the
 * dialog is shown depends on which activity type the receiving context is.
 */
package cn.jalmetia.mbrowser.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jalmetia.mbrowser.core.api.model.Version;
import cn.jalmetia.mbrowser.ui.activities.HomeActivity;
import cn.jalmetia.mbrowser.ui.activities.browser.preferences.BrowserAndRssPreActivity;
import cn.jalmetia.mbrowser.ui.fragments.UpdateDialogFragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class UpdateReceiver extends BroadcastReceiver {
	private Context context;
	private Version version;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		version = (Version) intent.getSerializableExtra("version");
		if (intent.getAction().equals("cn.jalmetia.mbrowser.action.broadcast_update_available")
				&& version != null) {
			showDialog();

		}
		// The unavailable action also shows the dialog, passing whatever version the intent
		// carried, which may be null here.
		if (intent.getAction().equals("cn.jalmetia.mbrowser.action.broadcast_update_unavailable")) {
			showDialog();
		}
	}

	void showDialog() {
		UpdateDialogFragment newFragment = UpdateDialogFragment.newInstance(
				context, version);
		if (context instanceof HomeActivity) {
			((SherlockFragmentActivity) context).getSupportFragmentManager();
			newFragment.show(
					((SherlockFragmentActivity) context)
							.getSupportFragmentManager(), "updateDialog");
		} else if (context instanceof BrowserAndRssPreActivity) {
			// A dialog built by the fragment is shown directly here, not through a fragment
			// manager. Contexts of any other type get no dialog at all.
			newFragment.createDialog(version).show();
		}

	}
}
