/*
 * Branches the app's behaviour between two product types (Qianqu and browser) using the shared
 * static flag Constants.QIANQU_APPTYPE. initAppType copies the application's type into that flag,
 * and every other method reads it, so initAppType must run first or the default true is used.
 * Several methods cast the wrapped Context to a specific activity class. Each instance is
 * therefore tied to the activity that created it, and a mismatched context throws
 * ClassCastException.
 */
package cn.jalmetia.qianqu.utils;

import android.content.Context;
import android.content.Intent;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.models.Update;
import cn.jalmetia.qianqu.models.UserTag;
import cn.jalmetia.qianqu.ui.activity.WelcomeActivity;
import cn.jalmetia.qianqu.ui.activity.YilianGuideActivity;
import cn.jalmetia.qianqu.ui.activity.browser.BrowserHomeActivity;
import cn.jalmetia.qianqu.ui.activity.discover.DiscoverHomeActivity;
import cn.jalmetia.qianqu.ui.activity.discover.NewDiscoverHomeActivity;

import java.util.ArrayList;

public class ApptypeUtils {
	
	/**
	 * The caller's context. Most methods cast it to WelcomeActivity, DiscoverHomeActivity,
	 * NewDiscoverHomeActivity or BrowserHomeActivity, so an application context does not work
	 * here.
	 */
	private Context context;

	public ApptypeUtils(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Requires the application object to be a QianquApplication. If getAppType returns neither
	 * enum value, the flag keeps whatever it held before.
	 */
	public void initAppType(){
		if (Constants.APP_TYPE.QIANQU == ((QianquApplication) context.getApplicationContext()).getAppType()){
			Constants.QIANQU_APPTYPE=true;
		}else if(Constants.APP_TYPE.BROWSER == ((QianquApplication) context.getApplicationContext()).getAppType()){
			Constants.QIANQU_APPTYPE=false;
		}
	}
	
	/**
	 * The context must be a WelcomeActivity. The layout is chosen from the flag, so call
	 * initAppType before this.
	 */
	public void initWelcomeLayout(){
		if(Constants.QIANQU_APPTYPE){
			((WelcomeActivity)context).setContentView(R.layout.welcome);
		}else{
			((WelcomeActivity)context).setContentView(R.layout.welcome_yilian);
		}
		
	}
	
	/**
	 * Returns "1" for the Qianqu type and "0" otherwise. These match the numbers in
	 * Constants.SHAREFORM.
	 */
	public String getType(){
		String type="";
		if(Constants.QIANQU_APPTYPE){
			type="1";
		}else{
			type="0";
		}
		
		return type;
	}
	
	/**
	 * The Qianqu type opens NewDiscoverHomeActivity whether or not this is the first use. Only the
	 * browser type differs: it shows the guide on first use, and otherwise opens the browser home.
	 */
	public void gotoGuide(){
		Intent intent = new Intent();
		if(PrefHelper.getFirstUse(context)){
			if (Constants.QIANQU_APPTYPE){
				intent.setClass(context, NewDiscoverHomeActivity.class);
			}else{
				intent.setClass(context, YilianGuideActivity.class);
			}
		}else{
			if (Constants.QIANQU_APPTYPE){
				intent.setClass(context, NewDiscoverHomeActivity.class);
			}else{
				intent.setClass(context, BrowserHomeActivity.class);
				// The "content" key equals Constants.Url.EXTRA_ID_URL, and the URL equals
				// Constants.Url.NAV_URL. Keep all three in step.
				intent.putExtra("content", "http://www.vendor.example/nav/index.html");
				intent.setType("home");
			}
		}
		context.startActivity(intent);
	}
	
	public void qianquUpdate(){
		// DiscoverHomeActivity is tested first. Any other context under the Qianqu type is cast to
		// NewDiscoverHomeActivity. Nothing happens for the browser type.
		if(Constants.QIANQU_APPTYPE && context instanceof DiscoverHomeActivity){
			((DiscoverHomeActivity)context).update(true);
		}else if(Constants.QIANQU_APPTYPE){
			((NewDiscoverHomeActivity)context).update(true);
		}
	}
	
	public void yilianUpdate(){
		if(!Constants.QIANQU_APPTYPE){
			((BrowserHomeActivity)context).update(true);
		}
	}
	
	/**
	 * The flag selects which update request runs, and its result is returned unchanged. The call
	 * runs on the caller's thread.
	 */
	public Update updateApi(QianquApi mApi){
		Update update = null;
		if(Constants.QIANQU_APPTYPE){
			update = mApi.userOperations().qianquRquestUpdate();
		}else{
			update = mApi.userOperations().yilianRquestUpdate();
		}
		return update;
	}
	
	/**
	 * Uses NewDiscoverHomeActivity's download manager when the context is one. Any other context
	 * is cast to BrowserHomeActivity.
	 */
	public UpateDownloadManager getDm(){
		UpateDownloadManager dm=null;
		if(context instanceof NewDiscoverHomeActivity){
			dm = new UpateDownloadManager(context,((NewDiscoverHomeActivity)context).getDownloadManager());
		}else{
			dm = new UpateDownloadManager(context,((BrowserHomeActivity)context).getDownloadManager());
		}
		return dm;
	}
	
	/**
	 * Runs only on first use under the browser type. Each popular tag is marked subscribed exactly
	 * when it is recommended, then stored through UserTag.insertOrDelete.
	 */
	public void defaultYLtag(){
		if(PrefHelper.getFirstUse(context) && !Constants.QIANQU_APPTYPE){
			ArrayList<Tag> alist = Tag.getPopulars(context);
			for (Tag list : alist) {
				list.setSubscribe(list.isRecommand());
				UserTag.insertOrDelete(context, null, list);
			}
		}
	}
	
	/**
	 * The browser type gets CLEAR_TOP plus SINGLE_TOP, which removes activities above an existing
	 * instance and reuses it. The Qianqu type gets REORDER_TO_FRONT. setFlags discards any flags
	 * the intent already carried.
	 */
	public Intent goBrowser(Intent in){
		if(!Constants.QIANQU_APPTYPE){
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}else{
			in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		
		return in;
	}
}
