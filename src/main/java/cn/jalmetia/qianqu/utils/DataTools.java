/*
 * Screen helpers that convert between dp and px using the display density, read the window width,
 * and format a millisecond timestamp as a relative Chinese time string.
 */
package cn.jalmetia.qianqu.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import java.util.Date;

public class DataTools {

	/*
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to nearest. For example, 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dipValue * scale + 0.5f);
	}

	/*
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 
	 * 获得屏幕宽度
	 * @param activity
	 * @return
	 */
	public static final int getWindowsWidth(Activity activity) {  
	    WindowManager windowMgr = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);  
	    // Reads the default display's width in pixels through the window manager for the given
	    // activity.
	    return windowMgr.getDefaultDisplay().getWidth();  
	}
	
	public static String dateDiff(String createTime) {  
	        String time = "";  
	        // createTime must be a decimal string of epoch milliseconds. Long.valueOf throws
	        // NumberFormatException otherwise, including on null.
	        Long createMillis = Long.valueOf(createTime);
	        Date past = new Date(createMillis);  
			Date now = new Date();  
	  
	        long nowMillis = now.getTime();  
	        long interval = nowMillis - past.getTime();  
	        interval /= 1000;  
	        long day = interval / 24 / 3600;  
	        long hour = interval % (24 * 3600) / 3600;  
	        long minute = (interval % 3600) / 60;  
	        long second = (interval % 3600) % 60 / 60;  
	
	        // The largest nonzero unit wins. For example, 90061 s gives "1天前" and 3700 s gives
	        // "1小时前". Intervals under 60 s end at "刚刚", and future times yield negative counts.
	        if (day != 0L) {  
	            time = day + "天前";  
	        } else if (hour != 0L) {  
	            time = hour + "小时前";  
	        } else if (minute != 0L) {  
	            time = minute + "分钟前";  
	        } else if(second != 0L){  
	            time = second + "秒前";  
	        }else{
	        	time = "刚刚";
	        }
	        return time;  
	    } 
	
}
