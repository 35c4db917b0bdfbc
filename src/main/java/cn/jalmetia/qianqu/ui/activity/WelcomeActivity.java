/*
 * Shows the welcome screen and then hands off to the guide. It sets up screen mode and the
 * app-type helper, which builds the layout. Unless the stored TianYi flag is set, it reports the
 * device id, app type and channel to the stat API in the background. A second background task
 * waits half a second, then calls the helper's gotoGuide and finishes this activity.
 */
package cn.jalmetia.qianqu.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.jalmetia.qianqu.utils.ApptypeUtils;
import cn.jalmetia.qianqu.utils.PrefHelper;
import cn.jalmetia.qianqu.utils.ScreenModeController;
import cn.jalmetia.qianqu.utils.UmengUtils;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseActivity {

	private ApptypeUtils app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenModeController.initScreenManager(getContentResolver(), this);

		// The helper is kept in a field because WelcomeTask later calls gotoGuide on it, and
		// getType is read from it below.
		app = new ApptypeUtils(this);
		app.initAppType();
		app.initWelcomeLayout();

		// The report is sent only while this flag reads false. StatTask sets it only after the
		// server answers "1", so a failed call or any other answer means the next launch tries
		// again.
		if (!PrefHelper.getTianYiCount(this)) {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			String umengChannel = PrefHelper.getMetaDataValue("UMENG_CHANNEL", context);
			// The order matters: stat receives the device id, app type and channel as params[0],
			// [1] and [2].
			new StatTask().execute(new String[] { deviceId, app.getType(), umengChannel });
		}
		new WelcomeTask().execute();

		UmengUtils.getUMLoginSocialService(this);
		UmengUtils.getUMShareSocialService(this);

	}

	/**
	 * 统计TASK
	 */
	class StatTask extends AsyncTask<String, Void, String> {
		String result;

		@Override
		protected String doInBackground(String... params) {
			try {
				// Any exception leaves result null, which onPostExecute treats as not counted.
				result = getApplicationContext().getApi().userOperations().stat(params[0], params[1], params[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && result.equals("1")) {
				PrefHelper.setTianYiCount(context);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 短暂停留后进入引导页
	 */
	class WelcomeTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				new Thread();
				// The pause happens on a worker thread, so the UI thread keeps showing the welcome
				// layout meanwhile.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// This runs on the UI thread after the pause. Finishing removes the welcome screen, so
			// it is not returned to from the guide.
			app.gotoGuide();
			WelcomeActivity.this.finish();
			super.onPostExecute(result);
		}

	}

}
