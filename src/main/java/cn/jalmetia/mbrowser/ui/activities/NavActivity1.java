/*
 * Shows three action-bar tabs, each tied to a category list fragment in the left container and
 * tagged "url", "rss" or "service". A tab's fragment is created and added on its first selection,
 * then only shown or hidden on later switches, so it stays attached. When the activity is
 * recreated, fragments the manager restored are found by tag and hidden before the tabs are added,
 * leaving the selected tab to show its own.
 */
package cn.jalmetia.mbrowser.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.ui.fragments.CategoryListFragment;
import cn.jalmetia.mbrowser.ui.fragments.ModuleListFragment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

public class NavActivity1 extends SherlockFragmentActivity implements ActionBar.TabListener, CategoryListFragment.OnCategorySelectedListener {

	private ActionBar actionBar;

	private ActionBar.Tab tabUrl, tabRss, tabService;

	private CategoryListFragment urlCategoryFragment, rssCategoryFragment, serviceCategoryFragment;

	private ModuleListFragment modulesFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav1);
		initView();
	}

	private void initView(){
		actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

		// These tags must match the ones used when adding in onTabSelected, or restored fragments
		// would be missed and duplicates added.
		urlCategoryFragment = (CategoryListFragment) getSupportFragmentManager().findFragmentByTag("url");
		rssCategoryFragment = (CategoryListFragment) getSupportFragmentManager().findFragmentByTag("rss");
		serviceCategoryFragment = (CategoryListFragment) getSupportFragmentManager().findFragmentByTag("service");
		FragmentTransaction restoreFt = getSupportFragmentManager().beginTransaction();
		if(urlCategoryFragment!=null) restoreFt.hide(urlCategoryFragment);
		if(rssCategoryFragment!=null) restoreFt.hide(rssCategoryFragment);
		if(serviceCategoryFragment!=null) restoreFt.hide(serviceCategoryFragment);
		restoreFt.commit();

		// Tabs are added only after the restored fragments are hidden, because adding the first
		// tab as selected fires onTabSelected and shows its fragment.
		tabUrl = actionBar.newTab();
		tabUrl.setText("网址导航");
		tabUrl.setTabListener(this);
		// The true flag makes the url tab the initial selection; the other two start unselected.
		actionBar.addTab(tabUrl, true);

		tabRss = actionBar.newTab();
		tabRss.setText("商务资讯");
		tabRss.setTabListener(this);
		actionBar.addTab(tabRss);

		tabService = actionBar.newTab();
		tabService.setText("商务服务");
		tabService.setTabListener(this);
		actionBar.addTab(tabService);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
         // Tabs are matched by identity against the fields set in initView; the transaction is
         // committed by the action bar, not here.
         if(tab==tabUrl){
			 if(urlCategoryFragment!=null){
				 ft.show(urlCategoryFragment);
			 }else{
				 urlCategoryFragment = CategoryListFragment.newInstance("url");
				 ft.add(R.id.left, urlCategoryFragment, "url");
			 }
		 }else if(tab==tabRss){
			 if(rssCategoryFragment!=null){
				 ft.show(rssCategoryFragment);
			 }else{
				 rssCategoryFragment = CategoryListFragment.newInstance("rss");
				 ft.add(R.id.left, rssCategoryFragment, "rss");
			 }
		 }else if(tab==tabService){
			 if(serviceCategoryFragment != null){
				 ft.show(serviceCategoryFragment);
			 }else{
				 serviceCategoryFragment = CategoryListFragment.newInstance("service");
				 ft.add(R.id.left, serviceCategoryFragment, "service");
			 }
		 }
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Hiding instead of removing keeps the fragment and its state for the next selection; the
		// null checks cover a tab whose fragment was never added.
		if(tab==tabUrl){
			 if(urlCategoryFragment!=null)
			 ft.hide(urlCategoryFragment);
		 }else if(tab==tabRss){
			 if(rssCategoryFragment!=null)
			 ft.hide(rssCategoryFragment);
		 }else if(tab==tabService){
			 if(serviceCategoryFragment != null)
			 ft.hide(serviceCategoryFragment);
		 }
	}

	/**
	 * Reselecting the current tab does nothing.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onCategorySelected(Bundle bundle) {

	}
}
