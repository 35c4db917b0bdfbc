/*
 * Keeps a MenuPop popup that is built once in onCreate and toggled each time the options menu is
 * prepared. createPop measures the display, builds the popup from the inflated pop_main layout,
 * and sets a dismiss listener that returns the pager to page one and clears the shown flag.
 * openMenu reads that flag to choose between showing and dismissing. resetDm re-measures the
 * display for the popup, and onDestroy dismisses a popup that is still visible.
 */
package cn.jalmetia.mbrowser.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.model.entity.MenuPop;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;

public class PopMenuFragment extends SherlockFragment {
	
	private Context context;
	View popmain;
	DisplayMetrics dm;
	View view;

	MenuPop pop;
	private LayoutInflater mInflater;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	    view = (LinearLayout)((Activity)context).findViewById(R.id.float_web_menu);	
	    mInflater = LayoutInflater.from(getSherlockActivity());
	    popmain = mInflater.inflate(R.layout.pop_main, null);
		createPop();
		// Turning on the options menu makes the framework call onPrepareOptionsMenu, which is
		// where the popup is toggled.
		setHasOptionsMenu(true);
	}
	
	public void createPop(){
		    dm = new DisplayMetrics();
			getSherlockActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			pop = new MenuPop(this, context, popmain, dm);
			pop.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pop_background));
			pop.setAnimationStyle(R.style.PopupAnimation);
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				    //关闭popMenu后，下次打开时返回到popMenu的第一页
					pop.getmPager().setCurrentItem(0);
					pop.setShow(false);
				}
			});
	}
	
	/**
	 * Needs createPop to have run, since it passes the new metrics to the existing popup.
	 */
	public void resetDm(){
		dm = new DisplayMetrics();
		getSherlockActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		pop.resetDm(dm);
		
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Each menu preparation flips the popup, so a first menu press shows it and the next one
		// hides it.
		openMenu();
	}
	
	public void openMenu(){
		if (!pop.isShow()){
		    pop.setFocusable(true);
			pop.show();
		} else{ 
			// The shown flag is cleared here as well as in the dismiss listener, so the next
			// openMenu call shows the popup again.
			pop.dismiss();
			pop.setShow(false);
			pop.setFocusable(false);
		}
	}
	
	public void onDestroy(){
		super.onDestroy();
		if (pop != null && pop.isShowing())
			pop.dismiss();
		
	}
}
