/*
 * Central store of URLs, preference keys, request and result codes, intent extras and enums shared
 * across the app. Most values are final. A few are mutable statics that other code can reassign at
 * runtime: DEBUG, BASE_URL, BASE_URL_TEST, API_BASE_URL, HOME_WEB, OlD_PACKAGE_NAME, the
 * search-engine URLs, USER_AGENT_DEFAULT and QIANQU_APPTYPE. QIANQU_APPTYPE is set by
 * ApptypeUtils.initAppType and read as the product-type switch.
 */
package cn.jalmetia.qianqu.utils;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;

@SuppressLint("ParserError")
public class Constants {
	/**
	 * The two prefixes differ only by a trailing slash. Appending a path that starts with "/"
	 * yields a double slash with the second one.
	 */
	public static final String NEW_IMG_PREFIX = "http://www.portal.example";
	public static final String NEW_IMG_PREFIX_TEST = "http://www.portal.example/";
	
	public static String OlD_PACKAGE_NAME="cn.jalmetia.mbrowser";
	public static boolean DEBUG = true;
	public static final String TAG = "Qianqu";
	public static final String PREF_NAME = "QIANQU_PREF";
	public static final String IMG_PREFIX = "http://api.portal.example:8081";
	/**
	 * Equals IMG_PREFIX plus the API path. A host change must update both, as well as SERVICE_URL.
	 * API_BASE_URL points at a different host.
	 */
	public static final String API_URL = "http://api.portal.example:8081/app/api/android/2/";
	
	public static String BASE_URL = "http://www.portal.example/";
	public static String BASE_URL_TEST = "http://www.portal.example/";
	public static String API_BASE_URL = "http://api.service.example:8081/app/api/android/2/";
	/**
	 * Copied from BASE_URL once, when the class initialises. Reassigning BASE_URL later leaves
	 * HOME_WEB unchanged.
	 */
	public static String HOME_WEB = BASE_URL;
	public static final String SERVICE_URL = "http://api.portal.example:8081";
	
	
	/**
	 * These paths are computed at class load from the external storage directory at that moment.
	 * All of them point into one "jalmetia" folder, which is not created here.
	 */
	public static final String SAVEICONPAHT = Environment.getExternalStorageDirectory().getPath()+ File.separator + "jalmetia" + File.separator + "icon.jpg";
	public static final String SAVEFILEPAHT = Environment.getExternalStorageDirectory().getPath()+ File.separator + "jalmetia" + File.separator + "weibo.jpg";
	public static final String SAVEPHOTOPAHT = Environment.getExternalStorageDirectory().getPath()+ File.separator + "jalmetia" + File.separator + "photo.jpg";
	public static final String SAVEQQPHOTOPAHT = Environment.getExternalStorageDirectory().getPath()+ File.separator + "jalmetia" + File.separator + "qq.jpg";
	public static final String SAVESINAPHOTOPAHT = Environment.getExternalStorageDirectory().getPath()+ File.separator + "jalmetia" + File.separator + "sina.jpg";
	public static final String SAVETENCENTPHOTOPAHT = Environment.getExternalStorageDirectory().getPath()+ File.separator + "jalmetia" + File.separator + "tencent.jpg";
	public static final String SAVERENRENPHOTOPAHT = Environment.getExternalStorageDirectory().getPath()+ File.separator + "jalmetia" + File.separator + "renren.jpg";
	


	
	// 判断是千去还是易联
	public static boolean QIANQU_APPTYPE = true;
	
	/**
	 * Compared against QianquApplication.getAppType: QIANQU sets QIANQU_APPTYPE to true and
	 * BROWSER sets it to false.
	 */
	public enum APP_TYPE{
		QIANQU,BROWSER
	}
	
	public enum LoginDialogMsgType {
		LOGIN_FROM_VOTE,//栏目赞同
		LOGIN_FROM_DETAIL_RECOMMEND,//资讯详情推荐
		LOGIN_FROM_DETAIL_COLLECTED,
		LOGIN_FROM_COLLECT,//栏目收藏
		LOGIN_FROM_TAB_ME,
		LOGIN_FROM_TAB_TIMELINE,
		LOGIN_FROM_SUBSCRIBE_BTN,
		UNBIND_SINA,
		UNBIND_TENCENT,
		UNBIND_RENREN,
		UNBIND_QQ,
		LOGOUT,
		LOGIN_FROM_DISCOVER_DETAIL_SHARE,
		BIND_SINA,
		BIND_TENCENT,
		LOGIN_FROM_DISCOVER_DETAIL_RECOMMAND,
		UNINSTALL_OLD_APP
	}
	
	public enum UserMsgType{
		TIMELINE, MSG
	}
	
	public enum BottomBarType{
		COLLECT,
		RECOMMENT,
		ZAN,
		SHARE
	}
	public enum PLATFORM{
		SINA,TENCENT,RENREN,MORE
	}
	
	public enum Friend {
		LOCAL, SINA, TENCENT, TONGHAO, BEFORE_FIND
	}
	
	public enum DiscoverType{
		USER_RECOMMAND,
		USER_FAVORITE

	}
	
	/**
	 * The numbers line up with ApptypeUtils.getType: 0 for browser, 1 for Qianqu.
	 */
	public static final class SHAREFORM{
		/**来自浏览器*/
		public static final int FROM_BROWSER = 0;
		/**来自千去*/
		public static final int FROM_QIANQU = 1;
	}
	
	/**动态界面，空界面提示内容类型*/
	public enum EMPTY_TYPE{
		/**发现页*/
		DISCOVERY,
		/**无关注 */
		TIMELINE_NO_ATTION,
		/**无动态 */
		TIMELINE_NO_DATE,
		/** 无推荐*/
		RECOMMAND,
		/**收藏 */
		FAVORITE,
		/** 消息*/
		MESSAGE,
		/** 搜索*/
		SEARCH,
		/** 标签*/
		TAG
		
	}
	/**
	 * 设置的子界面的类型，如账号，cookies等；
	 *
	 */
	public enum PREFRENCE_ACTIVITY_TYPE{
		ACCOUNT,COOKIES,HELP,ABOUT,READ_TYPE,COLLECT
	}
	
	/**
	 * Empty-list codes 0 to 3, one for each list kind.
	 */
	public static final class EmptyCode{
		public static final int EMPTY_FANS = 0;
		public static final int EMPTY_WATCH =1;
		public static final int EMPTY_LIKE = 2;
		public static final int EMPTY_INTEREST = 3;
	}
	
	
	public static final class Url {
		public static final String NAV_URL = "http://www.vendor.example/nav/index.html";
		/**
		 * Format strings whose %s is filled with the search key by String.format, as MingShangUtil
		 * does. The key is inserted exactly as given.
		 */
		public static final String URL_SEARCH_JALMETIA="http://union.vendor.example/nonstop?k=%s";
		/**
		 * Local asset page shown for access errors. It loads from the APK, not the network.
		 */
		public static final String URL_ACCESS_ERROR = "file:///android_asset/404.html";
		public static final String MINGSHANGCI="http://union.vendor.example/aitz.action?k=%s";
		/* 搜索引擎地址 */
		/* 百度 */
		public static String BAIDU_SEARCH_URL = "http://wap.baidu.com/s?word={0}";
		/* 搜搜 */
		public static String SOSO_SEARCH_URL = "http://wap.soso.com/s.q?sid=AUo5sQlexegDTaCl6enllaNW&g_ut=2&st=input&type=web&key={0}";
		/* 搜狗 */
		public static String SOGOU_SEARCH_URL = "http://wap.sogou.com/web/searchList.jsp?keyword={0}";
		/* 有道 */
		public static String YOUDAO_SEARCH_URL = "http://www.youdao.com/m/search?q={0}";
		/**
		 * The search-engine URLs use {0} placeholders for MessageFormat-style substitution.
		 * String.format leaves {0} in place, so use the matching formatter for each constant.
		 */
		public static String BING_SEARCH_URL = "http://m.cn.bing.com/search/search.aspx?A=webresults&D=Web&SCO=0&Q={0}";
		/* 浏览器搜索专用地址 */
		public final static String BROWSER_SEARCH_ENGINE_URL = "http://union.vendor.example/ais.action?from={0}&k={1}";
		/* 空界面百度地址 */
		public final static String EMPTY_SEARCH_BAIDU = "http://wap.baidu.com/ssid=0/from=0/bd_page_type=1/uid=7EFC22EF467DBFD99DB4F5BD1B874775/s?uc_param_str=upssntdnvelami&sa=ib&st_1&word=%s";

		public static final String WEBSITE_SINA_REQUEST_CODE = "5832_7001";
		/**
		 * "content" is the same literal that ApptypeUtils.gotoGuide puts into its intent.
		 */
		public static final String EXTRA_ID_URL = "content";

	}
	
	/**
	 * Preference keys. Each must stay unique within its preference file, or two settings overwrite
	 * each other. NIGHT_MODE and PREFERENCES_BROWSER_NIGHT_MODE are separate keys.
	 */
	public static final class Pref {
		
		
		public static final String Is_FIRST_USE = "first";
		
		public static final String PREFERENCES_BROWSER_NIGHT_MODE = "NightMode";
		/**是否展示封面***/
		public static final String SHOW_HOME_COVER = "show_home_cover";
		public static final String UVDATA = "uvdata";
		public static final String SESSIONID = "sessionid";
		/**用于判断展示哪个天翼的数据**/
		public static final String TianYi_Count = "tianyi";
		
		/* 绑定第三方的状态 */
		public static final String IS_SINABINDS = "isSinaBinds";
		public static final String IS_TENCENTBINDS = "isTencentBinds";
		public static final String IS_QQBINDS = "isQQBinds";
		public static final String IS_RENRENBINDS = "isRenRenBinds";
		
		public final static String PREFERENCES_BOOKMARKS_SORT_MODE = "BookmarksSortMode";
		public final static String PREFERENCES_SHOW_FULL_SCREEN = "GeneralFullScreen";
		public static final String NEW_TIMELINE_COUNT="new_timeline_count";
		public static final String NEW_TIMELINE_COUNT_CONSTANTS="new_timeline_count_constants";
		public static final String NEW_MSG_COUNT = "new_msg_count";
		public static final String TOKEN="token";
		public static final String DEVICE_ID="device_id";
		public static final String NIGHT_MODE = "night_mode";
		public static final String IS_UPDATE = "is_update";
		public final static String PAGES = "pages";
		public final static String DATE = "date";
	}
	
	/**
	 * Activity request codes 1000 to 1010. The picture codes below use 0 to 2, and results use the
	 * 2000 range in ResponseCode.
	 */
	public static final class RequestCode {
		public static final int LOGIN_FROM_TAB_ME = 1000;
		public static final int LOGIN_FROM_TAB_TIMELINE = 1001;
		public static final int LOGIN_FROM_SUBSCRIBE_TITLE = 1002;
		public static final int LOGIN_FROM_SUBSCRIBE_BTN = 1003;
		public static final int BiND_SINA = 1004;
		public static final int BIND_TENCENT = 1005;
		public static final int LOGIN_FROM_DISCOVER_DETAIL = 1006;
		public static final int BIND_FROM_DISCOVER_DETAIL = 1007;
		public static final int EDIT_USER_INFO = 1008;
		public static final int RECOMMEND = 1009;
		public static final int LOGIN_FROM_HOME = 1010;
		
	}
	
	public static final class ResponseCode{
		public static final int LOGIN_SUCCESS = 2000;
		public static final int BIND_SUCCESS = 2001;
		public static final int RECOMMEND_SUCCESS = 2002;
	}
	
	/**
	 * The values are not in declaration order: LOGIN is 3 although it is listed after UPDATE. Each
	 * value from 0 to 8 is used once.
	 */
	public static final class AlertType {
		public static final int DEL_MSG = 0;
		public static final int INVITE = 1;
		public static final int QUIT = 2;
		public static final int UNBIND = 4;
		public static final int CLEAN = 5;
		public static final int UPDATE = 6;
		public static final int LOGIN = 3;
		public static final int BIND=7;
		public static final int UNINSTALL_OLD_APP=8;
	}
	
	
	
	public static final class MenuCallback{
	}
	
	public static final String EXTRA_ID_BOOKMARK_TITLE = "EXTRA_ID_BOOKMARK_TITLE";
	public static final String EXTRA_ID_BOOKMARK_URL = "EXTRA_ID_BOOKMARK_URL";
	public static final String EXTRA_ID_BOOKMARK_ID = "EXTRA_ID_BOOKMARK_ID";
	public static final String INTENT_EDIT_FLAG = "INTENT_EDIT_FLAG";
	public static final String EDIT_BOOKMARK = "edit";
	public static final String ADD_BOOKMARK = "add";
	public static final String ADD_HOME = "add_home";
	
	/** 0相册；1拍照；2裁剪 **/
	public static final int REQUEST_CODE_PICK_PIC = 0;
	/**
	 * Picture request codes, with pick at 0, capture at 1 and crop at 2. They stay clear of the
	 * 1000-range codes in RequestCode.
	 */
	public static final int REQUEST_CODE_CAPTURE_PIC = 1;
	public static final int REQUEST_CODE_ZOOM_PIC = 2;
	/**
	 * Non-final, so it can be replaced at runtime.
	 */
	public static String USER_AGENT_DEFAULT="Mozilla/5.0 (Linux; U;Android 2.3.5;zh-cn;P331Build/GRJ22) AppleWebKit/533.1 (KHTML,like Gecko) Version/4.0 Mobile Safari/533.1";
	
	public static final class RecommandType {
		/**  名人*/
		public static final int HENBANG = 1;
		/** 明星 */
		public static final int XIANGYANG = 2;
		/** 搞笑*/
		public static final int GAOXIAO = 3;
		/** 热点*/
		public static final int WUYU = 4;
		/** 习惯*/
		public static final int XIHUAN = 5;
	}
	public static enum RECEIVER_FROM{
		/** 重建设置界面*/
		PREFERENCE,
		/** 重建详情界面*/
		DETAIL,
		/** 浏览器token相关 广播*/
		BROWSER,
		LOGIN
	}
	
	public enum LoginStatus {
		UNLOGIN, LOGIN_ANONYMOUS, LOGIN
	}
	
	public enum UserListRequestType{
		FANS, ATTENTION, FIND_FRIENDS_SINA, FIND_FRIENDS_TENCENT, FIND_FRIENDS_TONGHAO,FIND_FRIENDS_BY_KEY, FIND_USER_FOLLOWERS, FIND_USER_FOLLOWINGS,
		FIND_TAG_FOLLOWINGS
	}
	
	public enum Error{
		COMMON_ERROR, EMPTY_DATA,SELF_FOLLOW,FOLLOW_FAILED,UNFOLLOW_FAILED,WEIBO_ERROR,ALREADY_BIND
	}
	public enum RecommendCommentsType {
		SYS_RECOMMEND, WEIBO_RECOMMEND
	}
	public enum ShareType {
		SINA, TENCENT, OTHER,QQ,QQZone,WeiXin,WeiXinCircle,RenRen,QianQu
	}
	
	public static enum DicoverFromBrowserBottomBarType{
		JVBAO, DING, CAI, TIAOGUO
	}


}
