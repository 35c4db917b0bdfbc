/*
 * File helpers around the app's external download folder and the images it shares: background
 * download of a shared picture, the launcher icon rendered to a JPEG, listing and deleting
 * downloaded files, and opening a file's read permission. Errors are logged through Lg, except in
 * readfile, which throws.
 */
package cn.jalmetia.qianqu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import cn.jalmetia.qianqu.models.DownloadItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IOUtils {

	/** 已下载文件的目录 */
	public static final String DOWNLOAD_FOLDER = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "jalmetia" + File.separator + "download";

	/** 在后台把网络图片（头像、缩略图）保存到destPath，供分享使用 */
	public static void saveShareBitmap(final String imageUrl, final String destPath) {
		new Thread() {
			public void run() {
				try {
					DownloadUtils.download(imageUrl, new File(destPath), false, null);
				} catch (Exception e) {
					Lg.e(e);
				}
			}
		}.start();
	}

	/** 把应用图标保存为Constants.SAVEICONPAHT，供分享使用 */
	public static void saveShareIcon(Context context) {
		Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
		Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		icon.draw(new Canvas(bitmap));
		File file = new File(Constants.SAVEICONPAHT);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG has no alpha channel, so the icon's transparency is lost.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			Lg.e(e);
		}
	}

	/** 已下载的文件 */
	public static List<DownloadItem> readfile() throws IOException {
		File[] files = new File(DOWNLOAD_FOLDER).listFiles();
		// listFiles gives null when the folder is missing or unreadable; that is thrown as
		// FileNotFoundException, whereas an existing empty folder gives an empty list.
		if (files == null) {
			throw new FileNotFoundException(DOWNLOAD_FOLDER);
		}
		List<DownloadItem> list = new ArrayList<DownloadItem>();
		for (File file : files) {
			list.add(new DownloadItem(file.getPath()));
		}
		return list;
	}

	/** 删除所有已下载的文件 */
	public static void delAllFile() {
		// Only direct entries are deleted; File.delete fails on a non-empty subfolder and the
		// result is not checked.
		File[] files = new File(DOWNLOAD_FOLDER).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/** 让安装程序可以读取应用私有目录中的安装包 */
	public static void execPermission(String path) {
		// The false argument grants read to every user, not only the owner.
		new File(path).setReadable(true, false);
	}
}
