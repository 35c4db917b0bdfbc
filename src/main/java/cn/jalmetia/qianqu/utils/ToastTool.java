package cn.jalmetia.qianqu.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 再按一次退出：第一次提示，两秒内再按一次返回true
 */
public class ToastTool {

	private static final long INTERVAL = 2000;
	private Context context;
	private long lastClick;

	private ToastTool(Context context) {
		this.context = context;
	}

	public static ToastTool getToast(Context context) {
		return new ToastTool(context);
	}

	/**
	 * Starting from 0, the first call shows msg and returns false; a second within 2,000 ms
	 * returns true without updating the time. getToast makes a new instance, so the caller must
	 * keep it between presses.
	 */
	public boolean isDoubleClick(String msg) {
		long now = System.currentTimeMillis();
		if (now - lastClick < INTERVAL) {
			return true;
		}
		lastClick = now;
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		return false;
	}
}
