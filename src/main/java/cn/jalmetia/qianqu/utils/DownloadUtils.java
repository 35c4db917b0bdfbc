/*
 * Streams one HTTP resource into a local file, optionally reporting whole-percent progress and
 * then completion through DownloadListener.
 */
package cn.jalmetia.qianqu.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtils {

	public interface DownloadListener {
		public void downloading(int progress);

		public void downloaded();
	}

	/**
	 * 下载到destFile；失败时抛出异常
	 */
	public static void download(String url, File destFile, boolean append, DownloadListener listener)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Any status from 400 up fails before the destination folder or file is touched.
		if (conn.getResponseCode() >= 400) {
			throw new Exception("HTTP " + conn.getResponseCode() + " " + url);
		}
		long done = 0;
		// getContentLength gives -1 when the server sends no length; then no progress is reported,
		// but downloaded still fires.
		long total = conn.getContentLength();
		destFile.getParentFile().mkdirs();
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(destFile);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (listener != null && total > 0) {
					// Multiplying in long avoids int overflow on large files; 4,096 of 8,192 bytes
					// gives 50.
					listener.downloading((int) (done * 100 / total));
				}
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		// Reached only when every read and write succeeded and the streams are closed.
		if (listener != null) {
			listener.downloaded();
		}
	}
}
