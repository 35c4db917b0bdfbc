/*
 * Starts UserService with an explicit intent whose action names the operation and whose extras
 * carry the caller's arguments. One process-wide instance is kept, built from the first caller's
 * application context.
 */
package cn.jalmetia.qianqu.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 以动作启动UserService（登录、绑定、解绑等），附带调用者给的参数
 */
public class ServiceHelper {

	private static ServiceHelper instance;
	private Context context;

	private ServiceHelper(Context context) {
		// Keeps the application context, not the caller's own context, because the singleton
		// outlives whoever first asked for it.
		this.context = context.getApplicationContext();
	}

	public static synchronized ServiceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ServiceHelper(context);
		}
		return instance;
	}

	public void startService(String action) {
		// Uses an empty Bundle so the overload below always has extras to attach.
		startService(action, new Bundle());
	}

	public void startService(String action, Bundle extras) {
		Intent intent = new Intent(action);
		intent.setClass(context, UserService.class);
		intent.putExtras(extras);
		context.startService(intent);
	}
}
