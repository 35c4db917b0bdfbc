/*
 * Downloads an app upgrade package in the background, shows its progress in an ongoing
 * notification, and opens the system installer once the file checks out. onStartCommand picks a
 * per-flavor target path under the app's files directory, builds the notification and starts
 * AppUpgradeThread, which hands the URL, target file and downloadListener to DownloadUtils. On
 * completion the listener checks that the file parses as a package and is signed like this app,
 * then posts DOWNLOAD_SUCCESS to mHandler, which calls install. A download that throws posts
 * DOWNLOAD_FAIL instead. The fields set in onStartCommand are read by the thread, listener and
 * handler, so they must be filled before the thread starts.
 */
package cn.jalmetia.qianqu.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.DownloadUtils;
import cn.jalmetia.qianqu.utils.IOUtils;

import java.io.File;
import java.util.Arrays;

public class AppUpgradeService extends Service {

	/**
	 * One id is used for every notify and cancel, so each update replaces the same progress
	 * notification instead of adding a new one.
	 */
	public static final int mNotificationId = 100;

	private static final int DOWNLOAD_FAIL = -1;
	private static final int DOWNLOAD_SUCCESS = 0;

	public static final int APP_VERSION_LATEST = 0;
	public static final int APP_VERSION_OLDER = 1;

	private String mDownloadUrl = null;
	private NotificationManager mNotificationManager = null;
	private Notification mNotification = null;
	private PendingIntent mPendingIntent = null;
	private File destFile = null;
	private String destPath;

	@Override
	public IBinder onBind(Intent intent) {
		// We don't provide binding, so return null
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent carries no download URL, so no download is started for it.
		if (intent == null) {
			return START_STICKY_COMPATIBILITY;
		}

		mDownloadUrl = intent.getStringExtra("downloadUrl");
		File file=getApplicationContext().getFilesDir();
		if(!file.exists()){
			file.mkdir();
		}
		if (Constants.QIANQU_APPTYPE) {
			destPath = getApplicationContext().getFilesDir() +"/qianqu.apk";
		} else {
			destPath = getApplicationContext().getFilesDir() +"/mbrowser.apk";
		}
		destFile = new File(destPath);
		// An existing file at the target path that parses as a package is deleted before the new
		// download writes there.
		if (destFile.exists() && destFile.isFile()) {
			if (checkApkFile(destFile.getPath())) {
				destFile.delete();
			}
		}


		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotification = new Notification();
        if (Constants.QIANQU_APPTYPE) {
            mNotification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.app_upgrade_notification);
        } else {
            mNotification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.mbrowser_upgrade_notification);
        }
        if (Constants.QIANQU_APPTYPE) {
            mNotification.icon = R.drawable.ic_notication;
        } else {
            mNotification.icon = R.drawable.ic_notication_mbrowser;
        }
        mNotification.iconLevel = 10;
		mNotification.tickerText = "开始下载";
		mNotification.contentView.setProgressBar(R.id.app_upgrade_progressbar, 100, 0, false);
		mNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext, "0%");
		mNotification.flags = Notification.FLAG_NO_CLEAR;
		// Cancelling first clears any notification still shown from an earlier run under the same
		// id.
		mNotificationManager.cancel(mNotificationId);
		mNotificationManager.notify(mNotificationId, mNotification);
		new AppUpgradeThread().start();

		// Asks the system to restart the service with this same intent if its process is killed
		// before stopSelf runs.
		return START_REDELIVER_INTENT;
	}

	/**
	 * The handler is bound to the thread that creates the service, so toasts and the installer
	 * launch happen there; the download thread reaches it only through messages.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_FAIL:
				Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_LONG).show();
				mNotificationManager.cancel(mNotificationId);
				break;
			case DOWNLOAD_SUCCESS:
				Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_LONG).show();
				install(destFile);
			}
		}
	};

	class AppUpgradeThread extends Thread {
		public void run() {
			try {

				DownloadUtils.download(mDownloadUrl, destFile, false, downloadListener);
			} catch (Exception e) {
				Message msg = mHandler.obtainMessage();
				msg.what = DOWNLOAD_FAIL;
				mHandler.sendMessage(msg);
				e.printStackTrace();
			}
			// Runs once the download call returns or throws, so the service stops whatever the
			// outcome.
			stopSelf();
		}
	}

	private long currentTime;
	private DownloadUtils.DownloadListener downloadListener = new DownloadUtils.DownloadListener() {
		@Override
		public void downloading(int progress) {
			// Limits notification updates to about one per second, except the final 100 always
			// shows; with currentTime starting at 0 the first call always updates. For example,
			// progress 37 arriving 400 ms after the last update is skipped.
			if (progress == 100 || System.currentTimeMillis() - currentTime > 1000) {
				mNotification.contentView.setProgressBar(R.id.app_upgrade_progressbar, 100, progress, false);
				mNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext, progress + "%");
				mNotificationManager.notify(mNotificationId, mNotification);
				currentTime = System.currentTimeMillis();
			}
		}

		@Override
		public void downloaded() {
			mNotification.contentView.setViewVisibility(R.id.app_upgrade_progressblock, View.GONE);
			mNotification.defaults = Notification.DEFAULT_SOUND;
			mNotification.contentIntent = mPendingIntent;

			mNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext, "下载完成。");
			mNotificationManager.notify(mNotificationId, mNotification);

			// Success is posted only if all four checks pass; otherwise no message is sent, no
			// toast appears and the notification is simply cancelled below.
			if (destFile.exists() && destFile.isFile() && checkApkFile(destFile.getPath())
					&& hasOwnSignatures(destFile.getPath())) {
				Message msg = mHandler.obtainMessage();
				msg.what = DOWNLOAD_SUCCESS;
				mHandler.sendMessage(msg);
			}
			// Cancelled in both cases, so the "download complete" text is posted only briefly.
			mNotificationManager.cancel(mNotificationId);
		}
	};

	/**
	 * Returns true when the package manager can parse the archive, and false when it returns null
	 * or throws.
	 */
	public boolean checkApkFile(String apkFilePath) {
		boolean result = false;
		try {
			PackageInfo pInfo = getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
			if (pInfo == null) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Matches only when both signature arrays are present, the archive's is non-empty, and
	 * Arrays.equals finds the same length and equal entries in the same order.
	 */
	private boolean hasOwnSignatures(String apkFilePath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
			PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
					|| ownInfo == null || ownInfo.signatures == null) {
				return false;
			}
			return Arrays.equals(archiveInfo.signatures, ownInfo.signatures);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * A service is not an Activity context, so FLAG_ACTIVITY_NEW_TASK is needed to start the
	 * installer activity from here.
	 */
	public void install(File file) {

		IOUtils.execPermission(file.getPath());
		Uri uri = Uri.fromFile(file);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(uri, "application/vnd.android.package-archive");

		startActivity(i);

	}
}
