/*
 * Holds the app-wide state kept for the life of the process: the login token, the API client, the
 * app type, the read, liked and recommended article id lists, and a lazily created SQLHelper.
 * onCreate must run first, because it resolves the app type, restores the token and id lists from
 * PrefHelper, builds the API client with or without the token and configures the global
 * ImageLoader. Other code reaches the instance through the static getApp. logout clears the token
 * in both this object and the API client and then broadcasts a local logout intent.
 */
package cn.jalmetia.qianqu;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.api.templates.QianquTemplates;
import cn.jalmetia.qianqu.db.SQLHelper;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.PrefHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class QianquApplication extends Application
{
	private String token;
	private QianquApi api;
	private Constants.APP_TYPE appType;
	LocalBroadcastManager mLocalBroadcastManager;
	private SQLHelper sqlHelper;

	// 存放着用户读过的每一篇文章的id
	public ArrayList<Integer> isReadedIds = new ArrayList<Integer>();

	// 存放着用户赞过的每一篇文章的id
	public ArrayList<Integer> isZanIds = new ArrayList<Integer>();

	// 存放着推荐的发现ID列表
	public ArrayList<Integer> isRecommendIds = new ArrayList<Integer>();

	public ArrayList<Integer> getIsReadedIds()
	{
		return isReadedIds;
	}

	public void setIsReadedIds(ArrayList<Integer> isReadedIds)
	{
		this.isReadedIds = isReadedIds;
	}

	public ArrayList<Integer> getIsZanIds()
	{
		return isZanIds;
	}

	public void setIsZanIds(ArrayList<Integer> isZanIds)
	{
		this.isZanIds = isZanIds;
	}

	public ArrayList<Integer> getIsRecommendIds()
	{
		return isRecommendIds;
	}

	public void setIsRecommendIds(ArrayList<Integer> isRecommendIds)
	{
		this.isRecommendIds = isRecommendIds;
	}

	public Constants.APP_TYPE getAppType()
	{
		return appType;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public QianquApi getApi()
	{
		return api;
	}

	/**
	 * Any non-null token counts as logged in; logout sets it back to null.
	 */
	public boolean isLogin()
	{
		return token != null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		initAppType(this);
		// The token is read before the API client is built so that a stored login is carried into
		// the client.
		token = PrefHelper.getToken(this);

		if (isLogin())
		{
			api = new QianquTemplates(token);
		}
		else
		{
			api = new QianquTemplates();
		}

		// The image loader uses 5 threads, a memory cache of 15,000,000 bytes and a disc cache of
		// 50,000,000 bytes.
		ImageLoaderConfiguration loadconfig = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(5).threadPriority(Thread.MAX_PRIORITY).memoryCacheSize(15 * 1000 * 1000).discCacheSize(50 * 1000 * 1000).denyCacheImageMultipleSizesInMemory().build();

		ImageLoader.getInstance().init(loadconfig);

		// Only the read and liked lists are restored here; isRecommendIds starts empty unless a
		// caller sets it.
		isReadedIds = PrefHelper.loadArray(QianquApplication.this);

		isZanIds = PrefHelper.loadZanArray(QianquApplication.this);

		// This is set last, so getApp returns null until onCreate has finished.
		mAppApplication = this;
	}

	private static QianquApplication mAppApplication;

	public static QianquApplication getApp()
	{
		return mAppApplication;
	}

	public void logout()
	{
		this.token = null;
		// The existing API client is kept and only its token is cleared, so holders of getApi see
		// the logout.
		this.api.setToken(null);
		PrefHelper.removeToken(this);

		Intent intent = new Intent();
		// Delivered only in-process through LocalBroadcastManager, to receivers registered for
		// this action.
		intent.setAction("cn.jalmetia.qbrowser.action.user_logout");
		mLocalBroadcastManager.sendBroadcast(intent);
	}

	public void initAppType(Context context)
	{
		// This default is kept only when the metadata lookup throws.
		String app_NAME = "QIANQU";
		try
		{
			app_NAME = PrefHelper.getMetaDataValue("APP_NAME", context);
		}
		catch (Exception e)
		{
		}
		// Any constant other than BROWSER falls back to QIANQU.
		switch (Constants.APP_TYPE.valueOf(app_NAME))
		{
		case QIANQU:
			this.appType = Constants.APP_TYPE.QIANQU;
			break;
		case BROWSER:
			this.appType = Constants.APP_TYPE.BROWSER;
			break;
		default:
			this.appType = Constants.APP_TYPE.QIANQU;
			break;
		}

	}

	public SQLHelper getSQLHelper()
	{
		// Created on first use from the static instance, so this must be called after onCreate.
		if (sqlHelper == null)
		{
			sqlHelper = new SQLHelper(mAppApplication);
		}
		return sqlHelper;
	}

	@Override
	public void onTerminate()
	{
		// The helper is closed only if getSQLHelper ever created it.
		if (sqlHelper != null)
		{
			sqlHelper.close();
		}
		super.onTerminate();
	}

}
