package cn.jalmetia.qianqu.ui.activity.discover;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Update;
import cn.jalmetia.qianqu.models.UserTag;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.activity.LoginActivity;
import cn.jalmetia.qianqu.ui.components.MyFragmentTabHost;
import cn.jalmetia.qianqu.ui.components.TabIndicator;
import cn.jalmetia.qianqu.ui.fragments.HomeFragment;
import cn.jalmetia.qianqu.ui.fragments.SlidingMenuFragment;
import cn.jalmetia.qianqu.ui.fragments.SubscriptionFragment;
import cn.jalmetia.qianqu.ui.fragments.TimelineFragment;
import cn.jalmetia.qianqu.ui.fragments.UserProfileFragment;
import cn.jalmetia.qianqu.ui.fragments.dialog.ConfirmDialogFragment;
import cn.jalmetia.qianqu.ui.fragments.prefrence.PrefrenceFragment;
import cn.jalmetia.qianqu.utils.ApplicationUtils;
import cn.jalmetia.qianqu.utils.ApptypeUtils;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;
import cn.jalmetia.qianqu.utils.PrefHelper;

import com.slidingmenu.lib.SlidingMenu;

/**
 * 主界面
 * 
 */
public class DiscoverHomeActivity extends BaseActivity implements
		TabHost.OnTabChangeListener, MyFragmentTabHost.OnTabClickListener,
		ConfirmDialogFragment.GotoLoginLisener {

	private static final String HOME_TAG = "home";
	private static final String TIMELINE_TAG = "timeline";
	private static final String SUBSCRIBE_TAG = "subscribe";
	private static final String ME_TAG = "me";
	private static final String PREFRENCE_TAG = "prefrence";

	private static final String ACTION_USER_SIGN_IN = "cn.jalmetia.qbrowser.action.user_sign_in";
	private static final String ACTION_USER_LOG_OUT = "cn.jalmetia.qbrowser.action.user_logout";
	private static final String ACTION_USER_GET = "cn.jalmetia.qbrowser.action.user_get";

    private ApptypeUtils app; 
    private static QianquApi api;
	private String lastTabTag = HOME_TAG;

	private FragmentManager fm;
	private FragmentTransaction ft;

	private MyFragmentTabHost mTabHost;

	private HomeFragment homeFragment;
	public UserProfileFragment userProfileFragment;
	private UserSignInReceiver userLoginReceiver;

	// 侧栏
	private SlidingMenu menu;

	public void toggleMenu() {
		menu.toggle();
	}

	private TabIndicator homeTabView;
	private TabIndicator discoverTabView;
	private TabIndicator timelineTabView;
	private TabIndicator meTabView;
	private TabIndicator prefrenceTabView;

	public FragmentManager getFm() {
		return fm;
	}

	public MyFragmentTabHost getmTabHost() {
		return mTabHost;
	}
	private DownloadManager downloadManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		fm = getSupportFragmentManager();
		
		super.onCreate(savedInstanceState);
		api = ((BaseActivity) context).getApplicationContext().getApi();
		// 下载管理器
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		// 初始化侧栏
		initSlidingMenu();
		// 初始化tab
		initTab();
		
		app = new ApptypeUtils(this);
		app.qianquUpdate();
		// 初始化广播接收器
		userLoginReceiver = new UserSignInReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_USER_SIGN_IN);
		intentFilter.addAction(ACTION_USER_LOG_OUT);
		intentFilter.addAction(ACTION_USER_GET);
		mLocalBroadcastManager.registerReceiver(userLoginReceiver, intentFilter);

		// 首次启动应用时显示引导
		if (PrefHelper.shouldDisplayHomeCover(context)) {
			View cover = findViewById(R.id.home_cover);
			cover.setVisibility(View.VISIBLE);
			cover.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
				}
			});
		}

	}

	private void initSlidingMenu() {

		// 默认传标签Id=0，即默认显示发现所有的主题
		Bundle bundle = new Bundle();
		UserTag userTag = new UserTag();
		userTag.setId(0);
		userTag.setTagId(0);
		bundle.putSerializable("userTag", userTag);
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
			}
		});

		// 依据屏幕密度配置行为偏移量
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		float mDensity = getResources().getDisplayMetrics().density;
		int mScreenWidth = dm.widthPixels;
		int DP_WIDTH = (int) (mScreenWidth / mDensity + 0.5f);
		int leftOffset = (int) (48 * mDensity + 0.5f);
		menu.setBehindOffset(leftOffset);
		menu.setFadeDegree(0.75f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.menu_frame);
		menu.setShadowDrawable(null);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, SlidingMenuFragment.newInstance(bundle)).commit();
		HomeFragment.newInstance(menu);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocalBroadcastManager.unregisterReceiver(userLoginReceiver);
	}

	// 初始化底部菜单
	private void initTab() {
		fm = getSupportFragmentManager();
		mTabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, fm, R.id.main_content);
		mTabHost.getTabWidget().setStripEnabled(false);
		mTabHost.setOnTabChangedListener(this);
		mTabHost.setOnTabClickListener(this);
		mTabHost.getTabWidget().setDividerDrawable(null);
		// 首页
		TabHost.TabSpec home = mTabHost.newTabSpec(HOME_TAG);
		homeTabView = new TabIndicator(this);
		homeTabView.setView("首页", R.drawable.ic_tab_home, true);
		home.setIndicator(homeTabView);
		// 动态时间线
		TabHost.TabSpec timeline = mTabHost.newTabSpec(TIMELINE_TAG);
		timelineTabView = new TabIndicator(this, Constants.UserMsgType.TIMELINE);
		timelineTabView.setView("动态", R.drawable.ic_tab_timeline, false);
		timeline.setIndicator(timelineTabView);
		// 列表订阅
		TabHost.TabSpec subscribe = mTabHost.newTabSpec(SUBSCRIBE_TAG);
		discoverTabView = new TabIndicator(this);
		discoverTabView.setView("发现", R.drawable.ic_tab_discover, false);
		subscribe.setIndicator(discoverTabView);
		// 我
		TabHost.TabSpec me = mTabHost.newTabSpec(ME_TAG);
		meTabView = new TabIndicator(this, Constants.UserMsgType.MSG);
		meTabView.setView("我", R.drawable.ic_tab_me, false);
		me.setIndicator(meTabView);
		// 设置
		TabHost.TabSpec prefrence = mTabHost.newTabSpec(PREFRENCE_TAG);
		prefrenceTabView = new TabIndicator(this);
		prefrenceTabView.setView("设置", R.drawable.ic_tab_prefrence, false);
		prefrence.setIndicator(prefrenceTabView);

		// bundle都传key=1的
		Bundle bundle = new Bundle();
		bundle.putString("key", "1");

		mTabHost.addTab(home, HomeFragment.class, bundle);
		mTabHost.addTab(timeline, TimelineFragment.class, bundle);
		mTabHost.addTab(subscribe, SubscriptionFragment.class, bundle);
		mTabHost.addTab(me, UserProfileFragment.class, bundle);
		mTabHost.addTab(prefrence, PrefrenceFragment.class, bundle);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 登录页面的处理
		if (requestCode == 1000) {
			// 登录成功
			if (resultCode == 2000) {
				mTabHost.setCurrentTabByTag(ME_TAG);
				mTabHost.onTabChanged(ME_TAG);
			} else {
				mTabHost.setCurrentTabByTag(lastTabTag);
			}
		} else if (requestCode == 1001) {

			// 登录成功
			if (resultCode == 2000) {
				mTabHost.setCurrentTabByTag(TIMELINE_TAG);
				mTabHost.onTabChanged(TIMELINE_TAG);
			} else {
				mTabHost.setCurrentTabByTag(lastTabTag);
			}
		}
	}

	@Override
	public boolean checkLogin(String tag) {
		boolean login = true;
		if (tag.equals(HOME_TAG)) {

		} else if (tag.equals(TIMELINE_TAG)) {
			if (isLogin()) {
				PrefHelper.resetNewTlCount(context,
						((BaseActivity) context).getToken());
				setNewTimeLineCountBadge();
			} else {
				login = false;
				lastTabTag = mTabHost.getLastTabTag();
				showLoginDailog(3, 1001, Constants.LoginDialogMsgType.LOGIN_FROM_TAB_TIMELINE);
			}
		} else if (tag.equals(SUBSCRIBE_TAG)) {

		} else if (tag.equals(ME_TAG)) {
			if (isLogin()) {
			} else {
				login = false;
				lastTabTag = mTabHost.getLastTabTag();
				showLoginDailog(3, 1000, Constants.LoginDialogMsgType.LOGIN_FROM_TAB_ME);
			}
		} else if (tag.equals(PREFRENCE_TAG)) {

		}
		return login;
	}

	@Override
	public void onTabChanged(String tag) {
		if (tag.equals(HOME_TAG)) {
			// 允许菜单边缘滑动开启
			menu.setSlidingEnabled(true);
			homeTabView.setSelected(true, R.drawable.ic_tab_home_selected);
			timelineTabView.setSelected(false, R.drawable.ic_tab_timeline);
			discoverTabView.setSelected(false, R.drawable.ic_tab_discover);
			meTabView.setSelected(false, R.drawable.ic_tab_me);
			prefrenceTabView.setSelected(false, R.drawable.ic_tab_prefrence);
		} else if (tag.equals(TIMELINE_TAG)) {
			// 禁止菜单边缘滑动开启
			menu.setSlidingEnabled(false);
			homeTabView.setSelected(false, R.drawable.ic_tab_home);
			timelineTabView.setSelected(true, R.drawable.ic_tab_timeline_selected);
			discoverTabView.setSelected(false, R.drawable.ic_tab_discover);
			meTabView.setSelected(false, R.drawable.ic_tab_me);
			prefrenceTabView.setSelected(false, R.drawable.ic_tab_prefrence);
		} else if (tag.equals(SUBSCRIBE_TAG)) {
			// 禁止菜单边缘滑动开启
			menu.setSlidingEnabled(false);
			homeTabView.setSelected(false, R.drawable.ic_tab_home);
			timelineTabView.setSelected(false, R.drawable.ic_tab_timeline);
			discoverTabView.setSelected(true, R.drawable.ic_tab_discover_selected);
			meTabView.setSelected(false, R.drawable.ic_tab_me);
			prefrenceTabView.setSelected(false, R.drawable.ic_tab_prefrence);
		} else if (tag.equals(ME_TAG)) {
			// 禁止菜单边缘滑动开启
			menu.setSlidingEnabled(false);
			homeTabView.setSelected(false, R.drawable.ic_tab_home);
			timelineTabView.setSelected(false, R.drawable.ic_tab_timeline);
			discoverTabView.setSelected(false, R.drawable.ic_tab_discover);
			meTabView.setSelected(true, R.drawable.ic_tab_me_selected);
			prefrenceTabView.setSelected(false, R.drawable.ic_tab_prefrence);
		} else if (tag.equals(PREFRENCE_TAG)) {
			// 禁止菜单边缘滑动开启
			menu.setSlidingEnabled(false);
			homeTabView.setSelected(false, R.drawable.ic_tab_home);
			timelineTabView.setSelected(false, R.drawable.ic_tab_timeline);
			discoverTabView.setSelected(false, R.drawable.ic_tab_discover);
			meTabView.setSelected(false, R.drawable.ic_tab_me);
			prefrenceTabView.setSelected(true,
					R.drawable.ic_tab_prefrence_selected);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (menu.isMenuShowing()) {
				menu.toggle();
			} 
			else {
				if(Constants.QIANQU_APPTYPE){
					showQuitDailog();
				}
				else{
					finish();
		            overridePendingTransition(R.anim.slide_up_in,
		                    R.anim.slide_down_out);	
				}

			}
		}
		return false;
	}

	@Override
	public void gotoLogin(int requestCode) {
		// Start login activity
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void tabback() {
		mTabHost.setCurrentTabByTag(lastTabTag);
		onTabChanged(lastTabTag);
	}

	public DownloadManager getDownloadManager() {
		return downloadManager;
	}
	
    private ProgressDialog updateProgress;
    public void showLoadingDialog() {
    	if(updateProgress==null){
            updateProgress = new ProgressDialog(this);
            updateProgress.setCancelable(false);
            updateProgress.setMessage("更新数据中，请稍后");
    	}
        updateProgress.show();
    }

    public void dismissLoadingDialog() {
        if (updateProgress != null && updateProgress.isShowing()) {
            updateProgress.dismiss();
        }
    }
    private ConfirmDialogFragment updateDialog;
    public void showUpdateDailog(Update update) {
        ft = ((BaseActivity) context).getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("alertType", 6);
        bundle.putSerializable("updateInfo", update);
        updateDialog = ConfirmDialogFragment.newInstance(bundle);
        try{
	        ft.add(updateDialog, "");
	        ft.commitAllowingStateLoss();
        }
        catch(Exception e){
        	Lg.e(e);
        }
    }
    public void update(Boolean isFromHome){
    	new UpdateTask(isFromHome).execute();
    }
   

    public class UpdateTask extends AsyncTask<String, Void, Update> {
    	Boolean isHome;
        public UpdateTask(Boolean isHome){
        	this.isHome = isHome;
        }
        @Override
        protected void onPreExecute() {
        	if(!isHome){
        		showLoadingDialog();
        	}
            super.onPreExecute();
        }
        @Override
        protected Update doInBackground(String... params) {
            Update update = null;
            try {
                update = app.updateApi(api);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return update;
        }

        @Override
        protected void onPostExecute(Update u) {
        	dismissLoadingDialog();
            if (u!= null) {
            	if(u.getVersionCode() > ApplicationUtils.getApplicationVersionCode(context)){
            		showUpdateDailog(u);
            	}
            	else{
	            	if(!isHome){
	            		Toast.makeText(context, "已经是最新版本",Toast.LENGTH_LONG).show();
	            	}
            	}
            }
            else{
            	if(!isHome){
        		Toast.makeText(context, "已经是最新版本",Toast.LENGTH_LONG).show();
            	}
            }

            super.onPostExecute(u);

        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
    @Override
    protected void onResume() {
    	super.onResume();


    }
    public void setNewMsgCountBadge(){
		if(isLogin()){
			int newMsgCount = PrefHelper.getNewMsgCount(this,getToken());
			if(newMsgCount > 0){
				if(newMsgCount > 99){
					newMsgCount=99;
				}
				meTabView.getMeBadge().setText(String.valueOf(newMsgCount));
				meTabView.getMeBadge().show();
			}
			else{
				meTabView.getMeBadge().hide();
			}
		}
		else{
			meTabView.getMeBadge().hide();
		}
    }
    public void setNewTimeLineCountBadge(){
		if(isLogin() && !PrefHelper.getFristUpdate(context,getToken())){
			int newTlCount = PrefHelper.getNewTlCount(this,getToken());
			if(newTlCount > 0){
				if(newTlCount > 99){
					newTlCount=99;
				}
				timelineTabView.getMeBadge().setText(String.valueOf(newTlCount));
				timelineTabView.getMeBadge().show();
			}
			else{
				timelineTabView.getMeBadge().hide();
			}
		}
		else{
			timelineTabView.getMeBadge().hide();
		}
    }
  	// 用户登录后，广播刷新登录
  	class UserSignInReceiver extends BroadcastReceiver {

  		private SubscriptionFragment subscriptionFragment;

  		@Override
  		public void onReceive(Context context, Intent intent) {
  			// 用户登录成功或退出成功广播
  			if (intent.getAction().equals(ACTION_USER_SIGN_IN)
  					|| intent.getAction().equals(ACTION_USER_LOG_OUT)) {
  				
  				//登录或退出后更新气泡
  				setNewMsgCountBadge();
  				setNewTimeLineCountBadge();

  				homeFragment = (HomeFragment) fm
  						.findFragmentByTag(HOME_TAG);

  				subscriptionFragment = (SubscriptionFragment) fm
  						.findFragmentByTag(SUBSCRIBE_TAG);

  				userProfileFragment = (UserProfileFragment) fm
  						.findFragmentByTag(ME_TAG);
  				FragmentTransaction ft = fm.beginTransaction();
  				// 移除首页
  				if (homeFragment != null) {
  					ft.remove(homeFragment);
  					mTabHost.getTabInfoByTagId(HOME_TAG).setFragment(null);
  				}

  				// 移除列表订阅
  				if (subscriptionFragment != null) {
  					ft.remove(subscriptionFragment);
  					mTabHost.getTabInfoByTagId(SUBSCRIBE_TAG).setFragment(null);
  				}

  				// 移除个人页
  				if (userProfileFragment != null) {
  					ft.remove(userProfileFragment);
  					mTabHost.getTabInfoByTagId(ME_TAG).setFragment(null);
  				}

  				String currentTagId = mTabHost.getCurrentTabTag();
  				if (currentTagId.equals(HOME_TAG)) {
  					HomeFragment newHomeFragment = HomeFragment.newInstance(menu);
  					mTabHost.getTabInfoByTagId(HOME_TAG).setFragment(
  							newHomeFragment);
  					ft.add(R.id.main_content, newHomeFragment, HOME_TAG);
  				}
  				else if (currentTagId.equals(SUBSCRIBE_TAG)) {
  					SubscriptionFragment newSubscriptionFragment = new SubscriptionFragment();
  					mTabHost.getTabInfoByTagId(SUBSCRIBE_TAG).setFragment(
  							newSubscriptionFragment);
  					ft.add(R.id.main_content, newSubscriptionFragment,
  							SUBSCRIBE_TAG);
  				}

  				ft.commitAllowingStateLoss();
  				((SlidingMenuFragment) fm.findFragmentById(R.id.menu_frame)).reInit();

  			} else if (intent.getAction().equals(ACTION_USER_GET)) {
  				// 气泡提示未读
  				setNewMsgCountBadge();
  				setNewTimeLineCountBadge();
  			}
  		}
  	}

}
