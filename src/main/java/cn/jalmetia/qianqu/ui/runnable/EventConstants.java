package cn.jalmetia.qianqu.ui.runnable;

/**
 * 定义EVENT事件常量
 * 
 */
public class EventConstants {
	
	/** 下载开始 **/
	public static final String EVT_DOWNLOAD_ON_START = "EVT_DOWNLOAD_ON_START";
	/** 下载中进度条 **/
	public static final String EVT_DOWNLOAD_ON_PROGRESS = "EVT_DOWNLOAD_ON_PROGRESS";
	/** 下载结束 **/
	public static final String EVT_DOWNLOAD_ON_FINISHED = "EVT_DOWNLOAD_ON_FINISHED";
}
