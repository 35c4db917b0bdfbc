/*
 * Home screen of the browser: a grid of modules loaded through a CursorLoader from the
 * custom-module content provider, plus buttons that open the address, search, scan, bookmark,
 * favourite, window and settings screens. ModuleGridAdapter binds each row to a cell and routes
 * taps by module type to the browser, RSS reader, service screen or navigation page. A long press
 * enters edit mode, which shows delete frames. The shared inEdit flag is read and changed by the
 * adapter, the gesture listener, onClick and the back key. onCreate registers an update receiver
 * that onDestroy unregisters, and the back key toggles a quit dialog fragment tagged "dialog".
 */
package cn.jalmetia.mbrowser.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.controllers.Controller;
import cn.jalmetia.mbrowser.controllers.ScreenModeController;
import cn.jalmetia.mbrowser.core.api.MbrowserApi;
import cn.jalmetia.mbrowser.core.api.model.CustomModule;
import cn.jalmetia.mbrowser.core.api.model.Module;
import cn.jalmetia.mbrowser.core.utils.JalmetiaHelper;
import cn.jalmetia.mbrowser.db.TableCustomModule;
import cn.jalmetia.mbrowser.receivers.UpdateReceiver;
import cn.jalmetia.mbrowser.services.ServiceHelper;
import cn.jalmetia.mbrowser.ui.activities.browser.BaseActivity;
import cn.jalmetia.mbrowser.ui.activities.browser.BookmarksHistoryActivity;
import cn.jalmetia.mbrowser.ui.activities.browser.CaptureActivity;
import cn.jalmetia.mbrowser.ui.activities.browser.MutiWindowActitivy;
import cn.jalmetia.mbrowser.ui.activities.browser.SearchActivity;
import cn.jalmetia.mbrowser.ui.activities.browser.preferences.BrowserAndRssPreActivity;
import cn.jalmetia.mbrowser.ui.activities.business.ServiceActivity;
import cn.jalmetia.mbrowser.ui.activities.reader.RSSReaderActivity;
import cn.jalmetia.mbrowser.ui.activities.reader.RssFavoriteActivity;
import cn.jalmetia.mbrowser.ui.components.CustomWebView;
import cn.jalmetia.mbrowser.ui.components.ModuleView;
import cn.jalmetia.mbrowser.ui.components.MyGestureListener;
import cn.jalmetia.mbrowser.ui.fragments.QuitDialogFragment;
import cn.jalmetia.mbrowser.utils.ApplicationUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

import java.util.ArrayList;

/**
 * 浏览器主页面
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Log tag used by onFling and onStart.
	 */
	private static final CharSequence TAG = "HomeActivity";
	private View homeAddress, homeSearch, qrBtn, prefBtn, winBtn, bookmarkBtn, favorBtn;
	private GridView moduleGrid;
	/** 布局主图 */
	private View mainLayout;
	/**
	 * Created with a null cursor, so the grid stays empty until onLoadFinished swaps in the
	 * loader's first cursor.
	 */
	private ModuleGridAdapter mAdapter;
	/** 触控绑定 */
	private MyGestureListener myGestureListener;
	/**
	 * Minimum horizontal travel in pixels between the down and up points for a fling to count as a
	 * left swipe; the velocity test is strict, so a minVelocity of 0 accepts any nonzero
	 * horizontal speed.
	 */
	private int verticalMinDistance = 20;
	private int minVelocity = 0;
	private UpdateReceiver updateReceiver;
	private TextView multiText;
	/**
	 * True while delete frames are shown; bindView reads it so cells rebound later match the
	 * current mode, and enterNormalMode and onPause reset it.
	 */
	private Boolean inEdit = false;
	/**
	 * deleteFram and deleteImg are overwritten on every bindView call, so they only ever hold the
	 * views of the most recently bound cell.
	 */
	private View itam, deleteFram, background, deleteImg;
	private ImageView covert;
	private ImageLoader imageLoader;
	/**
	 * Shows home_default while loading or when the URL is empty, and caches images in memory and
	 * on disc.
	 */
	private DisplayImageOptions options;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by child views go to the same detector, so flings over empty areas
		// also reach onFling.
		return myGestureListener.getDetector().onTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Must be built before initView, which attaches this listener to the grid; otherwise the
		// grid would get a null listener.
		myGestureListener = new MyGestureListener(this) {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 != null && e2 != null) {
					JalmetiaHelper.getInstance().logi(TAG, e1.getX() + "|" + e2.getX() + "|" + velocityX + "|" + velocityY);
					// 快速左滑进入导航Activity
					if (e1.getX() - e2.getX() > verticalMinDistance && Math.abs(velocityX) > minVelocity && Math.abs(velocityX) > Math.abs(velocityY)) {
						gotoNav();
					} else if (e2.getX() - e1.getX() > verticalMinDistance && Math.abs(velocityX) > minVelocity && Math.abs(velocityX) > Math.abs(velocityY)) {
					}
				}
				// Returning false reports the fling as not consumed, even after navigating.
				return false;
			}

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// While editing, touching anything other than a delete icon leaves edit mode, but
				// only when the grid has more than one child, the same test onClick uses.
				if (v.getId()!=R.id.deleteImg&&inEdit&&moduleGrid.getChildCount() > 1){
					enterNormalMode();
				}
				return myGestureListener.getDetector().onTouchEvent(e);
			}
		};

		// 多窗口入口
		if (mWebViews == null) {
			// When the inherited web view list does not exist yet, it starts with one
			// CustomWebView and is shared with Controller, so the window counter shown in onStart
			// reads at least 1.
			mWebViews = new ArrayList<CustomWebView>();
			mWebViews.add(new CustomWebView(HomeActivity.this));
			Controller.getInstance().setWebViewList(mWebViews);
		}

		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		// 友盟使用
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.NotificationBar);

		// initView looks views up by id, so it must run after setContentView.
		initView();

		// Loader id 0 with this activity as callbacks; rows arrive in onLoadFinished.
		getSupportLoaderManager().initLoader(0, null, this);

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.home_default).showImageForEmptyUrl(R.drawable.home_default).cacheInMemory().cacheOnDisc()
				.build();

		mainLayout.setOnTouchListener(myGestureListener);
		mainLayout.setLongClickable(true);
		// 注册receiver，检查版本升级信息
		updateReceiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		// The receiver only hears this action and stays registered until onDestroy.
		filter.addAction("cn.jalmetia.mbrowser.action.broadcast_update_available");
		registerReceiver(updateReceiver, filter);

		// 版本升级
		ServiceHelper.getInstance(this).startService("cn.jalmetia.mbrowser.action.update_version_auto");

		// 初始化屏幕开关
		ScreenModeController.initScreenManager(getContentResolver());

		// 外部调用浏览器直接打开网页
		if (getIntent().getData() != null) {
			gotoUrl(getIntent().getDataString());
		}
	}

	private void initView() {
		mainLayout = findViewById(R.id.mainLayout);
		moduleGrid = ((GridView) findViewById(R.id.moduleGrid));
		moduleGrid.setOnTouchListener(myGestureListener);
		mAdapter = new ModuleGridAdapter(this, null, true);
		// A transparent selector removes the default highlight on pressed cells.
		moduleGrid.setSelector(new ColorDrawable(0));
		moduleGrid.setAdapter(mAdapter);

		homeAddress = findViewById(R.id.homeAddress);
		homeAddress.setOnClickListener(this);

		homeSearch = findViewById(R.id.homeSearch);
		homeSearch.setOnClickListener(this);

		qrBtn = findViewById(R.id.qrBtn);
		qrBtn.setOnClickListener(this);
		
		prefBtn = findViewById(R.id.prefBtn);
		prefBtn.setOnClickListener(this);
		
		winBtn = findViewById(R.id.winBtn);
		winBtn.setOnClickListener(this);
		
		bookmarkBtn = findViewById(R.id.bookmarkBtn);
		bookmarkBtn.setOnClickListener(this);
		
		favorBtn = findViewById(R.id.favorBtn);
		favorBtn.setOnClickListener(this);
		
		// Same view as mainLayout, so the layout has both the gesture touch listener and this
		// click listener; a click on it in edit mode just leaves editing.
		background = findViewById(R.id.mainLayout);
		background.setOnClickListener(this);

		multiText = (TextView) findViewById(R.id.multiwindowText);

		covert = (ImageView) findViewById(R.id.cover);
		covert.setOnClickListener(this);
		// The cover is made visible only on first launch, and tapping it hides it in onClick.
		if (ApplicationUtils.isFirstLaunch(this)) {
			covert.setVisibility(View.VISIBLE);
		}
	}

	// 装载模块数据
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri baseUri = TableCustomModule.CONTENT_URI;
		// Sorting by indexNumber ascending fixes cell order; enterEditMode and enterNormalMode
		// skip the last grid child as the plus cell, which relies on this order.
		return new CursorLoader(this, baseUri, null, null, null, "custom_modules.indexNumber asc");
	}

	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// The loader owns the cursors; swapCursor hands the new one to the adapter without closing
		// the old one.
		mAdapter.swapCursor(cursor);
	}

	public void onLoaderReset(Loader<Cursor> arg0) {
		// Drops the adapter's reference before the loader closes its cursor.
		mAdapter.swapCursor(null);
	}

	// 导航页
	private void gotoNav() {
		Intent intent = new Intent();
		intent.setClass(this, TabNavActivity.class);
		intent.putExtra("from", "home");
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in1, R.anim.push_left_out1);
	}

	// 打开某一模块url
	private void gotoUrl(String url) {
		// Starts the browser through an implicit action, passing searchType "htmlUrl" and the page
		// under "homeUrl"; the inherited goBrowser performs the launch.
		Intent intent = new Intent("cn.jalmetia.mbrowser.ui.activities.MainActivity");
		String searchType = "htmlUrl";
		Bundle bundle = new Bundle();
		bundle.putString("searchType", searchType);
		bundle.putString("homeUrl", url);
		intent.putExtra("from", "home");
		intent.putExtras(bundle);
		goBrowser(false, intent);
	}

	// 打开service模块
	private void gotoService(Module module) {

		Intent intent = new Intent();
		intent.setClass(this, ServiceActivity.class);
		Bundle bundle = new Bundle();
		// The whole module is passed as a Serializable extra for the service screen to read.
		bundle.putSerializable("serviceModule", module);
		intent.putExtra("from", "home");
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in1, R.anim.push_left_out1);
	}

	// 打开某一模块rss
	private void gotoRss(Module module) {
		Intent intent = new Intent();
		intent.setClass(this, RSSReaderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("rssModule", module);
		intent.putExtra("from", "home");
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in1, R.anim.push_left_out1);
	}

	// 进入输入网址页
	private void gotoUrlPage() {
		Intent intent = new Intent("cn.jalmetia.mbrowser.ui.activities.urlsearchactivity");
		intent.putExtra("from", "home");
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in1, R.anim.push_left_out1);
	}

	// 进入搜索页
	private void gotoSearchPage() {
		Intent intent = new Intent(this, SearchActivity.class);
		intent.putExtra("from", "home");
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in1, R.anim.push_left_out1);
	}

	public void onClick(View v) {
		//编辑模式下，退出编辑模式
		if (v.getId() != R.id.deleteImg && inEdit && moduleGrid.getChildCount() > 1) {
			enterNormalMode();
		} else {
			switch (v.getId()) {
			case R.id.homeAddress:
				gotoUrlPage();
				break;
			case R.id.homeSearch:
				gotoSearchPage();
				break;
			case R.id.qrBtn:
				Intent intent1 = new Intent();
				intent1.putExtra("from", "home");
				intent1.setClass(this, CaptureActivity.class);
				startActivity(intent1);
				overridePendingTransition(R.anim.push_left_in1, R.anim.push_left_out1);
				break;
			case R.id.winBtn:
				Intent win = new Intent(this, BrowserAndRssPreActivity.class);
				win.putExtra("from", "home");
				startActivity(win);
				overridePendingTransition(R.anim.push_left_in1, R.anim.push_left_out1);
				break;
			case R.id.favorBtn:
				Intent favorIntent = new Intent();
				favorIntent.setClass(this, RssFavoriteActivity.class);
				favorIntent.putExtra("from", "home");
				startActivity(favorIntent);
				overridePendingTransition(R.anim.push_left_in1, R.anim.push_left_out1);
				break;
			case R.id.bookmarkBtn:
				Intent bookmarkIntent = new Intent();
				bookmarkIntent.setClass(this, BookmarksHistoryActivity.class);
				bookmarkIntent.putExtra("from", "home");
				startActivity(bookmarkIntent);
				overridePendingTransition(R.anim.push_left_in1, R.anim.push_left_out1);
				break;
			case R.id.prefBtn:
				Intent setIntent = new Intent(this, MutiWindowActitivy.class);
				setIntent.putExtra("from", "home");
				startActivity(setIntent);
				overridePendingTransition(R.anim.push_left_in1, R.anim.push_left_out1);
				break;
			case R.id.cover:
				// Tapping the first-launch cover removes it from layout.
				covert.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Left empty; this screen needs no init or refresh hooks.
	 */
	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {

	}

	/**
	 * Binds each custom-module row to a ModuleView and wires its click, long-click and delete
	 * handlers.
	 */
	class ModuleGridAdapter extends CursorAdapter {
		private Context context;

		public ModuleGridAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
			this.context = context;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Reads the module for the cursor's current row; the listeners below capture this
			// instance.
			final CustomModule module = TableCustomModule.fromCursor(cursor);
			ImageView moduleImg = (ImageView) view.findViewById(R.id.image_item);

			deleteFram = view.findViewById(R.id.deleteFram);
			deleteImg = view.findViewById(R.id.deleteImg);
			// Rebound cells, for example after a delete reloads the list, show delete frames to
			// match the current mode.
			deleteFram.setVisibility(inEdit ? View.VISIBLE : View.GONE);

			deleteImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 删除当前模块
					String code = module.getCode();
					// Deletes the row whose path is the module code appended to the content URI;
					// the grid refreshes only if the provider notifies the loader's URI.
					getContentResolver().delete(Uri.withAppendedPath(TableCustomModule.CONTENT_URI, String.valueOf(code)), null, null);
				}
			});

			deleteFram.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					enterNormalMode();
				}
			});

			deleteFram.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					enterNormalMode();
					return true;
				}
			});


			// 240 of 255, leaving the icon slightly translucent.
			moduleImg.setAlpha(240);

			// The plus cell never shows a delete frame, even in edit mode, and uses a built-in
			// icon.
			if (module.getType().equals("plus")) {
				deleteFram.setVisibility(View.GONE);
				moduleImg.setImageResource(R.drawable.home_plus);
				moduleImg.setDrawingCacheEnabled(false);
			} else {
				if (!TextUtils.isEmpty(module.getDefaultPicMetro())) {
					// defaultPicMetro is a drawable resource name looked up at runtime;
					// getIdentifier returns 0 when no such drawable exists, and then no image is
					// set.
					int defaultImgId = getResources().getIdentifier(module.getDefaultPicMetro(), "drawable", getPackageName());
					if (defaultImgId > 0) {
						moduleImg.setImageResource(defaultImgId);
					}
				} else {
					String imgUrl = module.getPicMetro();
					if (!TextUtils.isEmpty(imgUrl)) {
						// A relative picture path is prefixed with the MbrowserApi.ht base before
						// loading; options show home_default in the meantime.
						imageLoader.displayImage(MbrowserApi.ht + imgUrl, moduleImg, options);
					}
				}
			}

			moduleImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The type strings are distinct, so at most one branch runs; an unknown type
					// does nothing on tap.
					if (module.getType().equals("url")) {// url模块
						gotoUrl(module.getUrl());
					}
					if (module.getType().equals("rss")) {// rss模块
						gotoRss(module);
					}
					if (module.getType().equals("service")) {// service模块
						gotoService(module);
					}
					if (module.getType().equals("plus")) {// 加号按钮
						// In edit mode the plus cell only leaves editing; otherwise it opens the
						// navigation page.
						if (inEdit&&moduleGrid.getChildCount() > 1){
							enterNormalMode();
						}else{
							gotoNav();
						}

					}
				}
			});

			moduleImg.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The plus cell cannot start edit mode; returning true consumes the long press
					// so no click follows.
					if (!module.getType().equals("plus"))
						enterEditMode();
					return true;
				}
			});
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Each new cell is a fresh ModuleView; bindView finds its child views again by id on
			// every bind.
			ModuleView view = new ModuleView(HomeActivity.this);
			return view;
		}

		private View mRootView;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		// Back leaves edit mode first; otherwise it toggles the quit dialog, and returning true
		// stops the default handling from finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if (inEdit){
				enterNormalMode();
			}else{
				exit();
			}
		}
		else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

    /**
     * Shared by exit and removeExit and reassigned on every call.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;
    private Fragment prev;
	/**
	 * 退出程序
	 */
	public void exit() {
        // If a "dialog" fragment already exists, this back press removes it; otherwise a new quit
        // dialog is shown, and show commits the transaction.
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        prev = fm.findFragmentByTag("dialog");
        if(prev != null) {
            ft.remove(prev);
            ft.commit();
        }
        else {
            DialogFragment newFragment = QuitDialogFragment.newInstance();
            newFragment.show(ft, "dialog");
        }
	}

	/**
	 * 移除退出DialogFragment
	 */
	public void removeExit(){
		// Same lookup as exit, but it only removes an existing quit dialog.
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		prev = fm.findFragmentByTag("dialog");
		if(prev != null) {
			ft.remove(prev);
			ft.commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		JalmetiaHelper.getInstance().logi(TAG, getTaskId() + ":" + this);
		Handler handler = new Handler();
		// The window count shown on the button is refreshed 100 ms after start, reading the shared
		// web view list.
		handler.postDelayed((new Runnable() {
			@Override
			public void run() {
				multiText.setText(String.valueOf(mWebViews.size()));
			}
		}), 100);
		// A quit dialog left open when the screen was left is dismissed on return.
		removeExit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// An existing instance that receives a new intent carrying a URI opens that page as
		// onCreate does.
		if (intent.getData() != null) {
			gotoUrl(intent.getDataString());
		}
		super.onNewIntent(intent);
	}

	// 最后一个子项是加号按钮，不显示删除框
	public void enterNormalMode() {
		// The loop stops before the last child, treated as the plus cell; only on-screen children
		// are touched, and cells bound later follow inEdit in bindView.
		for(int i = 0;i < moduleGrid.getChildCount() -1; i++){
			itam = moduleGrid.getChildAt(i);
			itam.findViewById(R.id.deleteFram).setVisibility(View.GONE);
		}
		inEdit = false;
	}

	public void enterEditMode(){
		// Shows delete frames on every on-screen cell except the last, treated as the plus cell.
		for (int i = 0; i < moduleGrid.getChildCount() - 1; i++) {
			itam = moduleGrid.getChildAt(i);
			itam.findViewById(R.id.deleteFram).setVisibility(View.VISIBLE);

		}
		inEdit = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen clears the edit flag, so cells bound after returning show no delete
		// frames.
		inEdit = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(updateReceiver);
	}
}
