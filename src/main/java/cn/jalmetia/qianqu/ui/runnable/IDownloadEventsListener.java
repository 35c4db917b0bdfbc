package cn.jalmetia.qianqu.ui.runnable;

/**
 * 下载事件监听器
 */
public interface IDownloadEventsListener {
	/**
	 * 更新下载中的VIEW，需要在MAIN线程中执行更新
	 * 
	 * @param eventType
	 * @param params
	 */
	public void onDownloadEvent(String eventType, Object params);
}
