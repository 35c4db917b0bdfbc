/*
 * Builds the item list for a popup menu, choosing icons, labels and enabled flags from the
 * ViewPager's current page, the full-screen preference and the brightness mode.
 */
package cn.jalmetia.qianqu.models;

import android.content.Context;
import android.support.v4.view.ViewPager;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.utils.ApplicationUtils;
import cn.jalmetia.qianqu.utils.ScreenModeController;

import java.util.ArrayList;

public class AppInit {
	
	public AppInit() {
		
	}

	public static ArrayList<PopItemBean> initComm(Context context,ViewPager mPager){
		// Items with a gray icon are enabled only when the pager shows page index 2; on page 0,
		// for example, the add-bookmark and refresh items are disabled.
		boolean mIsNorm = mPager.getCurrentItem() == 2;
		ArrayList<PopItemBean> alist;
		alist = new ArrayList<PopItemBean>();
		alist.add(new PopItemBean(R.drawable.addbook_selector,R.drawable.addbook_dark,"加为书签", mIsNorm));
		alist.add(new PopItemBean(R.drawable.book_selector,0,"书签历史", true));
		String btname="全屏";
		int picId=R.drawable.fullscreen_selector;
		boolean isfullscreen = ApplicationUtils.getSharedPreference( "GeneralFullScreen");
		// When the GeneralFullScreen preference reads false, the full-screen item switches to the
		// exit-full-screen label and icon.
		if(!isfullscreen){
			btname="退出全屏";
			picId=R.drawable.fullscreen_back_selector;
		}
		alist.add(new PopItemBean(picId,0,btname, true));
		alist.add(new PopItemBean(R.drawable.browser_qr_menu_selector,0,"拍码", true));
		alist.add(new PopItemBean(R.drawable.refresh_selector,R.drawable.refresh_gray,"刷新", mIsNorm));
		boolean night_mode=false;
		// Manual brightness (isAutoBrightness returning false) counts as night mode, so the menu
		// then offers a switch to day mode instead of night mode.
		if(!ScreenModeController.isAutoBrightness(context.getContentResolver())){
			night_mode=true;
		}
		if(night_mode){
			alist.add(new PopItemBean(R.drawable.day_selector,R.drawable.day_selector,"日间模式", true));
		}else{
			alist.add(new PopItemBean(R.drawable.night_selector,R.drawable.night_selector,"夜间模式", true));
		}
		alist.add(new PopItemBean(R.drawable.download_selector,0,"下载", true));
		return alist;
	}
	public static ArrayList initOther(){
		ArrayList list=new ArrayList();
		return list;
	}
}
