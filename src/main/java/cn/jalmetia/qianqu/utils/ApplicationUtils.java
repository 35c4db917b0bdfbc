/*
 * Static helpers for the app. They read version info, check the network, size bookmark icons and
 * build intents that open downloaded files or share a page. They also read and write boolean
 * settings in the default shared preferences and copy text to the clipboard with a toast. Two
 * shared fade animations for the new-content tip are also kept here.
 */
package cn.jalmetia.qianqu.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.R;

import java.io.File;

public class ApplicationUtils {

	/** 新内容提示条的出现和消失动画 */
	public static Animation messageTipShow = new AlphaAnimation(0f, 1f);
	/**
	 * One shared instance each; the static block below gives both a 500 ms duration before any
	 * caller uses them.
	 */
	public static Animation messageTipHidden = new AlphaAnimation(1f, 0f);

	static {
		messageTipShow.setDuration(500);
		messageTipHidden.setDuration(500);
	}

	public static int getApplicationVersionCode(Context context) {
		try {
			// Reads this app's own package, returning versionCode, or 0 when the package is not
			// found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getApplicationVersionName(Context context) {
		try {
			// Same lookup as above; an empty string stands for an unknown name.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean checkNet(Context context) {
		return NetworkDetectorUtils.detect(context);
	}

	/** 书签、历史列表中网站图标的边长（像素） */
	public static int getFaviconSizeForBookmarks(Context context) {
		return DataTools.dip2px(context, 16);
	}

	/** 用合适的程序打开下载目录中的文件 */
	public static Intent openFile(String fileName) {
		// Takes the text after the last dot, lowercased, so "report.PDF" gives "pdf". A name with
		// no dot uses the whole name, because lastIndexOf gives -1 and the substring starts at 0.
		String extension = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the intent be started from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The file is resolved inside IOUtils.DOWNLOAD_FOLDER. An extension MimeTypeMap does not
		// know gives a null type.
		intent.setDataAndType(Uri.fromFile(new File(IOUtils.DOWNLOAD_FOLDER, fileName)),
				MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
		return intent;
	}

	/** 默认设置中的开关；未设置时为true（"GeneralFullScreen"为true表示显示工具栏） */
	public static boolean getSharedPreference(String key) {
		// Reads through the application context, so no Context argument is needed; keys never
		// written read as true.
		return PreferenceManager.getDefaultSharedPreferences(QianquApplication.getApp()).getBoolean(key, true);
	}

	public static void setSharedPreference(Context context, String key, boolean value) {
		// commit writes synchronously, so a read right after sees the new value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void copyTextToClipboard(Context context, String text, String toastMessage) {
		((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
		Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
	}

	public static void sharePage(Context context, String title, String url) {
		// Plain-text share with the page title as subject and the URL as body, offered through a
		// chooser titled from resources.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, url);
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.Main_MenuShareLinkUrl)));
	}
}
