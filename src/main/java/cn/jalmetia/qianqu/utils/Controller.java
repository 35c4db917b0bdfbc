/*
 * Keeps one process-wide list of in-progress downloads: download adds an item, fetches its URL on
 * a new thread through DownloadUtils into the download folder under the item's file name, then
 * removes the item. The copy-on-write list lets screens read it while download threads change it.
 */
package cn.jalmetia.qianqu.utils;

import cn.jalmetia.qianqu.models.DownloadItem;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 保存正在下载的文件列表
 */
public class Controller {

	private static Controller instance;
	private List<DownloadItem> downloadList = new CopyOnWriteArrayList<DownloadItem>();

	public static synchronized Controller getInstance() {
		if (instance == null) {
			instance = new Controller();
		}
		return instance;
	}

	public List<DownloadItem> getDownloadList() {
		return downloadList;
	}

	/** 在后台把url下载到IOUtils.DOWNLOAD_FOLDER，下载期间它在下载列表中 */
	public void download(final String url) {
		final DownloadItem item = new DownloadItem(url);
		downloadList.add(item);
		new Thread() {
			public void run() {
				try {
					DownloadUtils.download(url, new File(IOUtils.DOWNLOAD_FOLDER, item.getFileName()), false, null);
				} catch (Exception e) {
					Lg.e(e);
				}
				// Runs after the catch, so a failed download leaves the list too.
				downloadList.remove(item);
			}
		}.start();
	}
}
