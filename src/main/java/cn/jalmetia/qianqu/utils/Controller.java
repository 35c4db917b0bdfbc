package cn.jalmetia.qianqu.utils;

import cn.jalmetia.qianqu.models.DownloadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存正在下载的文件列表
 */
public class Controller {

	private static Controller instance;
	private List<DownloadItem> downloadList = new ArrayList<DownloadItem>();

	public static synchronized Controller getInstance() {
		if (instance == null) {
			instance = new Controller();
		}
		return instance;
	}

	public List<DownloadItem> getDownloadList() {
		return downloadList;
	}
}
