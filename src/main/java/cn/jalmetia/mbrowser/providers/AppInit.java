/*
 * Builds the two lists of PopItemBean menu entries, each with a picture, a grey picture (0 where
 * none is given), a label and an enabled flag. initComm reads two shared preferences so that the
 * image and full-screen entries offer the action that toggles the current state. initOther picks
 * the day or night entry by comparing a Constants field. Each call builds a new list, so calling
 * again after a preference changes gives the new labels.
 */
package cn.jalmetia.mbrowser.providers;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.model.entity.PopItemBean;
import cn.jalmetia.mbrowser.utils.ApplicationUtils;
import cn.jalmetia.mbrowser.utils.Constants;

import java.util.ArrayList;

/**
 * <p>
 * FileName: AppInit.java
 * </p>
 * <p>
 * Description: 初始化应用,准备程序所需要的数据
 * </p>
 * <p>
 * Package cn.jalmetia.mbrowser.providers
 * </p>
 */
public class AppInit {

	/**
	 * 常用应用:书签历史,全屏,无图等
	 * @return
	 */
	public static ArrayList<PopItemBean> initComm() {
		ArrayList<PopItemBean> alist = new ArrayList<PopItemBean>();
		// int pic, int gray_pic, String name, boolean isEnable
		alist.add(new PopItemBean(R.drawable.addbook_selector,
				R.drawable.addbook_dark, "加为书签", true));
		// 书签历史
		alist.add(new PopItemBean(R.drawable.book_selector, 0, "书签历史", true));
		// 是否有图
		boolean img = ApplicationUtils
				.getSharedPreference("BrowserEnableImages");
		// The defaults assume images are on, so the entry offers turning them off. A false
		// preference switches it to the label and picture for turning them back on.
		String ifImg = "无图";
		int ifImgPic = R.drawable.nopicture_selector;
		if (!img) {
			ifImg = "有图";
			ifImgPic = R.drawable.nopicture_back_selector;
		}
		// img=true 显示无图,反之img=false,显示有图
		alist.add(new PopItemBean(ifImgPic, 0, ifImg, true));
		// 扫描
		alist.add(new PopItemBean(R.drawable.browser_qr_menu_selector, 0, "拍码",
				true));
		// 分享
		alist.add(new PopItemBean(R.drawable.shared_selector,
				R.drawable.shared_dark, "分享", true));
		// 刷新
		alist.add(new PopItemBean(R.drawable.frush_selector,
				R.drawable.frush_dark, "刷新", true));
		// 页内搜索
		alist.add(new PopItemBean(R.drawable.inpage_search_selector,
				R.drawable.inpage_search_dark, "页内搜索", true));
		boolean fullScreen = ApplicationUtils
				.getSharedPreference("GeneralFullScreen");
		//如果为true代表开了全屏,显示可点击的退出全屏.反之相同
		String screen = "全屏";
		int screenPic = R.drawable.fullscreen_selector;
		if (fullScreen) {
			screen = "退出全屏";
			screenPic = R.drawable.fullscreen_back_selector;
		}
		// 全屏
		alist.add(new PopItemBean(screenPic, 0, screen, true));
		// There are always eight entries: the image entry is third and the full-screen entry last.
		return alist;
	}

	/**
	 * 其他
	 * @return
	 */
	public static ArrayList<PopItemBean> initOther() {
		ArrayList<PopItemBean> alist = new ArrayList<PopItemBean>();
		// 旋转屏幕
		alist.add(new PopItemBean(R.drawable.setting_selector, 0, "旋转屏幕", true));
		// 日夜模式
		if(Constants.PREFERENCES_BROWSER_LIGHT_MODE.equals("DayMode")){
			alist.add(new PopItemBean(R.drawable.nightmode,
					R.drawable.nightmode, "夜间模式", true));
		}
		else{
			alist.add(new PopItemBean(R.drawable.daymode,
					R.drawable.daymode, "日间模式", true));
		}		
		// 压缩浏览
		alist.add(new PopItemBean(R.drawable.compress_browser_selector,
				R.drawable.compress_browser_dark, "压缩浏览", true));

		// 下载
		alist.add(new PopItemBean(R.drawable.download_selector, 0, "下载", true));
		// There are always four entries, with the day/night one second.
		return alist;
	}
}
