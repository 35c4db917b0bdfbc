/*
 * Asks the API for the latest app version and reports the result by broadcast. A successful
 * response for either the automatic or the manual check action sends an update-available broadcast
 * carrying the Version as a serializable "version" extra. An unsuccessful response sends
 * update-unavailable only for the manual action, so automatic checks stay silent. Network and
 * other exceptions are only logged.
 */
package cn.jalmetia.mbrowser.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import cn.jalmetia.mbrowser.core.api.MbrowserApi;
import cn.jalmetia.mbrowser.core.api.model.Response;
import cn.jalmetia.mbrowser.core.api.model.Version;
import cn.jalmetia.mbrowser.core.exceptions.NetworkException;
import cn.jalmetia.mbrowser.core.utils.JalmetiaHelper;

public class UpdateVersionService extends IntentService {
	private static final String TAG = "UpdateVersionService";

	private JalmetiaHelper helper = JalmetiaHelper.getInstance(this);

	public UpdateVersionService() {
		super("Update Version Service");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Response response;
		Version version;
		Intent broadIntent = null;
		try {
			response = MbrowserApi.getClient(this).checkVersion();

			if (response != null && response.getResult()) {
				// Handle response
				version = (Version) response.getResultEntry();
				// Both recognized actions create the same broadcast action; the intent's action
				// only decides whether a broadcast intent is created here.
				if ((intent.getAction()
						.equals("cn.jalmetia.mbrowser.action.update_version_auto"))) {
					broadIntent = new Intent(
							"cn.jalmetia.mbrowser.action.broadcast_update_available");
				}
				if ((intent.getAction()
						.equals("cn.jalmetia.mbrowser.action.update_version_manual"))) {
					broadIntent = new Intent(
							"cn.jalmetia.mbrowser.action.broadcast_update_available");
				}

				// The Version travels as a Serializable under the key "version", so receivers read
				// it back with that key.
				Bundle bundle = new Bundle();
				bundle.putSerializable("version", version);
				broadIntent.putExtras(bundle);

				sendBroadcast(broadIntent);

			} else {
				// Only a manual check reports that no update is available; an automatic check
				// sends nothing.
				if ((intent.getAction()
						.equals("cn.jalmetia.mbrowser.action.update_version_manual"))) {
					Intent broadIntent1 = new Intent(
							"cn.jalmetia.mbrowser.action.broadcast_update_unavailable");
					sendBroadcast(broadIntent1);
				}
			}
		} catch (NetworkException e) {
			helper.loge(TAG, "networing error", e);
		} catch (Exception e) {
			helper.loge(TAG, "Exception", e);
		}

	}

}
