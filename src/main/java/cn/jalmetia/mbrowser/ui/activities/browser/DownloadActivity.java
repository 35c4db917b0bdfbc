package cn.jalmetia.mbrowser.ui.activities.browser;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.ui.fragments.DownloadAlreadyListFragment;
import cn.jalmetia.mbrowser.ui.fragments.DownloadProgrssListFragment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.mobclick.android.MobclickAgent;

/**
 * Shows downloads in progress and finished downloads as two action bar tabs, reusing the bookmark
 * and history layout, tab views and backgrounds. Each list fragment is created the first time its
 * tab is selected.
 */
public class DownloadActivity extends BaseActivity implements ActionBar.TabListener {

    private Tab downloadAlreadyTab;
    private Tab downloadProgressTab;
    private DownloadAlreadyListFragment	  apkFragment;
    private DownloadProgrssListFragment downloadFragment;
    /**
     * These tags must match between findFragmentByTag in onCreate and add in onTabSelected.
     * Otherwise a restored fragment is missed and a second copy is added.
     */
    private static final String TAG_APK = "download_already";
    private static final String TAG_DOWNLOAD = "download_progress";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmark_history);
		
		ActionBar ab = getSupportActionBar();
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(false);
		downloadAlreadyTab = ab.newTab();
		View view = LayoutInflater.from(this).inflate(R.layout.history_tab, null);
		((TextView)view.findViewById(R.id.text)).setText(R.string.DownloadListActivity_DownloadAlready);
		downloadAlreadyTab.setCustomView(view);
		downloadAlreadyTab.setTabListener(this);

		downloadProgressTab = ab.newTab();
		View v = LayoutInflater.from(this).inflate(R.layout.bookmark_tab, null);
		((TextView)v.findViewById(R.id.text)).setText(R.string.DownloadListActivity_Progress);
		downloadProgressTab.setCustomView(v);
		downloadProgressTab.setTabListener(this);

		apkFragment = (DownloadAlreadyListFragment) getSupportFragmentManager().findFragmentByTag(TAG_APK);
		downloadFragment = (DownloadProgrssListFragment) getSupportFragmentManager().findFragmentByTag(TAG_DOWNLOAD);
		// Restored fragments return attached. Detaching them first lets tab selection attach only
		// the current one, so the two lists never share R.id.root at once.
		FragmentTransaction restoreFt = getSupportFragmentManager().beginTransaction();
		if (apkFragment != null && !apkFragment.isDetached()) {
			restoreFt.detach(apkFragment);
		}
		if (downloadFragment != null && !downloadFragment.isDetached()) {
			restoreFt.detach(downloadFragment);
		}
		restoreFt.commit();
			
		// addTab with true fires onTabSelected immediately, so it must come after the fragment
		// lookup. The progress tab is shown first and placed leftmost.
		ab.addTab(downloadProgressTab, true);
		ab.addTab(downloadAlreadyTab, false);
		
	}

    /**
     * When the tab is selected by the user, this callback will be invoked by the system.
     *
     * @param tab The tab that was selected
     * @param ft  A {@link android.support.v4.app.FragmentTransaction} for queuing fragment operations to execute during a tab switch.
     */
    @Override
	public void onTabSelected(final Tab tab, final FragmentTransaction ft) {
		if (tab == downloadAlreadyTab) {
			// The finished tab uses the history backgrounds and the progress tab the bookmark
			// ones, matching the tab layouts inflated for each.
			downloadAlreadyTab.getCustomView().findViewById(R.id.text).setBackgroundResource(R.drawable.history_tab_selected);
			downloadProgressTab.getCustomView().findViewById(R.id.text).setBackgroundResource(R.drawable.bookmark_tab_unselected);
			if (apkFragment != null) {
				ft.attach(apkFragment);
			} else {
				apkFragment = new DownloadAlreadyListFragment();
				// On first selection the fragment is created and added under TAG_APK, the tag
				// onCreate looks up.
				ft.add(R.id.root, apkFragment, TAG_APK);
			}
		} else if (tab == downloadProgressTab) {
			downloadAlreadyTab.getCustomView().findViewById(R.id.text).setBackgroundResource(R.drawable.history_tab_unselected);
			downloadProgressTab.getCustomView().findViewById(R.id.text).setBackgroundResource(R.drawable.bookmark_tab_selected);
			if (downloadFragment != null) {
				ft.attach(downloadFragment);
			} else {
				downloadFragment = new DownloadProgrssListFragment();
				ft.add(R.id.root, downloadFragment, TAG_DOWNLOAD);
			}
		}
	}

    /**
     * When a tab is unselected, this callback will be invoked by the system.
     *
     * @param tab The tab that was unselected
     * @param ft  A {@link android.support.v4.app.FragmentTransaction} for queuing fragment operations to execute during a tab switch.
     */
    @Override
	public void onTabUnselected(final Tab tab, final FragmentTransaction ft) {
		if (tab == downloadAlreadyTab) {
			// This stays null until this tab has been selected once, so there may be nothing to
			// detach.
			if (apkFragment != null) {
				ft.detach(apkFragment);
			}
		} else if (tab == downloadProgressTab) {
			if (downloadFragment != null) {
				ft.detach(downloadFragment);
			}
		}
	}

    /**
     * When a tab is reselected, this callback will be invoked by the system.
     * Reselection is often a signal to perform some action on the current tab.
     *
     * @param tab The tab that was reselected.
     * @param ft  A {@link android.support.v4.app.FragmentTransaction} for queuing fragment operations to execute during a tab switch.
     */
    @Override
	public void onTabReselected(final Tab tab, final FragmentTransaction ft) {
	}

    @Override
	public void init() {
		
	}

    @Override
	public void refresh(final Object... param) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Keep the analytics calls paired, one in onResume and one in onPause.
		MobclickAgent.onResume(this);
		}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
