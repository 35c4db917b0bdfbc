/*
 * Pairs a Context with the platform DownloadManager, both stored as the constructor receives them.
 */
package cn.jalmetia.qianqu.utils;

import android.app.DownloadManager;
import android.content.Context;

/**
 * 升级包的系统下载管理
 */
public class UpateDownloadManager {

	private Context context;
	private DownloadManager downloadManager;

	public UpateDownloadManager(Context context, DownloadManager downloadManager) {
		this.context = context;
		this.downloadManager = downloadManager;
	}
}
