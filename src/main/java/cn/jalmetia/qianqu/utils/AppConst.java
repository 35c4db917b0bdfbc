/*
 * Holds string constants for content-provider authorities and for intent actions that name
 * activities, services and broadcasts. Several service and broadcast pairs share one identical
 * string (sign-in, bind, unbind, user get). An IntentFilter registered for one of these actions
 * therefore also matches its partner, and changing only one value separates them.
 */
package cn.jalmetia.qianqu.utils;

import android.annotation.SuppressLint;

@SuppressLint("ParserError")
public class AppConst {
	/**
	 * Content-provider authority. URIs built from it resolve only if it matches the authority the
	 * provider registers with the system.
	 */
	public static final String PROVIDER = "cn.jalmetia.qbrowser.provider.QianquProvider";
	public static final String SEARCH_PROVIDER = "cn.jalmetia.qbrowser.provider.suggestion.provider";
	/**
	 * Intent action strings. Each value must stay unique unless two actions are meant to match the
	 * same filters, as the service and broadcast pairs below are.
	 */
	public static final class Action{
		public static final String ACTION_WEB_URL_SEARCH = "cn.jalmetia.qbrowser.action.ui.activity.browser.UrlSearchActivity";
		public static final String ACTION_BROWSER_SEARCH = "cn.jalmetia.qbrowser.action.ui.activity.browser.SearchActivity";
		public static final String ACTION_BROWSER_HOME = "cn.jalmetia.qbrowser.action.ui.activity.browser.BrowserHomeActivity";
		public static final String SERVICE_DOWNLOAD="cn.jalmetia.qbrowser.action.downloadAPK";
		/**
		 * Broadcast action that an exit-app receiver has to filter on. Senders and receivers both
		 * rely on this exact string.
		 */
		public static final String BROADCAST_ACTION_EXIT_APP="cn.jalmetia.qbrowser.action.EXIT_APP";
		/** 登陆动作 */
		public static final String SERVICE_USER_SIGN_IN="cn.jalmetia.qbrowser.action.user_sign_in";
		/** 登陆成功广播动作 */
		public static final String BROADCAST_USER_SIGN_IN="cn.jalmetia.qbrowser.action.user_sign_in";
		/** 登出成功广播动作 */
		public static final String BROADCAST_USER_LOGOUT="cn.jalmetia.qbrowser.action.user_logout";
		
		/** 登陆失败广播动作 */
		public static final String BROADCAST_USER_LOGIN_FAIL="cn.jalmetia.qbrowser.action.user_login_fail";
		/** 绑定动作 */
		public static final String SERVICE_USER_BIND="cn.jalmetia.qbrowser.action.user_bind";
		/** 绑定成功广播动作 */
		public static final String BROADCAST_USER_BIND="cn.jalmetia.qbrowser.action.user_bind";
		/** 已绑定广播动作 */
		public static final String BROADCAST_USER_ALREADY_BIND="cn.jalmetia.qbrowser.action.user_already_bind";
		/** 解绑动作 */
		public static final String SERVICE_USER_UNBIND="cn.jalmetia.qbrowser.action.user_unbind";
		/** 解绑成功广播动作 */
		public static final String BROADCAST_USER_UNBIND="cn.jalmetia.qbrowser.action.user_unbind";
		
		/** 获取用户信息动作 */
		public static final String SERVICE_USER_GET="cn.jalmetia.qbrowser.action.user_get";
		/** 获取用户信息成功广播动作 */
		public static final String BROADCAST_USER_GET="cn.jalmetia.qbrowser.action.user_get";
		
		/** 更新List状态 */
		public static final String BROADCAST_LIST_UPDATE_STATUS = "cn.jalmetia.qbrowser.action.userList_update_status";
		
		/** 推荐成功广播动作 */
		public static final String BROADCAST_RECOMMEND_FINISH="cn.jalmetia.qbrowser.action.RecommendUserListActivity.finish";
		/** 设置全屏广播动作 */
		public static final String BROADCAST_FULL_SCREEN = "cn.jalmetia.qbrowser.action.fullScreenReceiver";
		/**
		 * Service-only actions with no broadcast counterpart declared here, so any completion
		 * signal for them uses other actions.
		 */
		public static final String SERVICE_USER_UPDATE_TIMELINE_COUNT="cn.jalmetia.qbrowser.action.user_update_timeline_count";
		public static final String SERVICE_USER_SUBSCRIBE="cn.jalmetia.qbrowser.action.user_subscribe";
		public static final String SERVICE_USER_UNSUBSCRIBE="cn.jalmetia.qbrowser.action.user_unsubscribe";
		public static final String SERVICE_USER_SYNC_TAG = "cn.jalmetia.qbrowser.action.user_sync_tag";
	}
	
}
