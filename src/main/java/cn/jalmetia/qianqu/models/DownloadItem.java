/*
 * Holds a download URL and the file name taken from its last path segment.
 */
package cn.jalmetia.qianqu.models;

/**
 * 一个下载的文件
 */
public class DownloadItem {

	private String url;
	private String fileName;

	public DownloadItem() {
	}

	public DownloadItem(String url) {
		this.url = url;
		// Text after the last slash; for example, "files/app.apk" gives "app.apk". With no slash,
		// lastIndexOf returns -1 and the whole URL becomes the name.
		this.fileName = url.substring(url.lastIndexOf("/") + 1);
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}
}
