/*
 * Shows three tabs for URL navigation, RSS subscriptions and business services. Each tab's content
 * is an activity started from an implicit action intent that carries a Bundle under the extra
 * "type". Each tab has a custom indicator inflated from tab_indicator. When the tab changes, a
 * listener gives the chosen indicator the selected drawable and blue text, and gives the other two
 * the normal drawable and gray text.
 */
package cn.jalmetia.mbrowser.ui.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jalmetia.mbrowser.R;

public class TabNavActivity extends TabActivity {
	
	/**
	 * Assigned from getTabHost() in init, so it is null until onCreate has run.
	 */
	public TabHost tabHost;
	
	private TextView editText;
	private AutoCompleteTextView autoTextView;
	protected static final CharSequence TAG = "TabNavActivity";
	/**
	 * Title views of the three indicators, kept as fields so the anonymous tab-change listener can
	 * recolour them.
	 */
	public TextView tv1;
	public TextView tv2;
	public TextView tv3;

	public void setNameValue(String value, String url) {
		this.editText.setText(value);
		this.autoTextView.setText(url);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locks the tab screen to portrait before any tabs are built.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		init();
	}
	
	public void init() {
		tabHost = getTabHost();  
		LayoutInflater.from(this).inflate(R.layout.tab_nav, tabHost.getTabContentView(), false);
		// 选项卡
		RelativeLayout rLayout1 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_indicator,null);
		// rr1 is the inner layout whose background marks selection; rr1, rr2 and rr3 are captured
		// by the listener below, so they must stay effectively final.
		RelativeLayout rr1 = (RelativeLayout) rLayout1.findViewById(R.id.relativeLayout1);
		tv1 = (TextView) rLayout1.findViewById(R.id.title);
		tv1.setText("网址导航");
		// Blue is the selected title colour; the first tab starts selected, matching its
		// background set below.
		tv1.setTextColor(Color.rgb(39, 136, 239));
		
		RelativeLayout rLayout2 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_indicator,null);
		RelativeLayout rr2 = (RelativeLayout) rLayout2.findViewById(R.id.relativeLayout1);
		tv2 = (TextView) rLayout2.findViewById(R.id.title);
		tv2.setText("资讯订阅");
		
		
		RelativeLayout rLayout3 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_indicator,null);
		RelativeLayout rr3 = (RelativeLayout) rLayout3.findViewById(R.id.relativeLayout1);
		tv3= (TextView) rLayout3.findViewById(R.id.title);
		tv3.setText("商务服务");
		
		// The listener is registered only after all tabs are added, and TabHost makes the first
		// added tab current on its own. The listener therefore never runs for "nav", and its
		// selected look is set here by hand.
		rr1.setBackgroundResource(R.drawable.add_fastlink_tab_selected);
		
		// The target activity is resolved from this action string. Its kind ("url") is nested in a
		// Bundle stored under "type", so the receiver must read a Bundle extra rather than a
		// String extra.
		Intent i1 = new Intent("cn.jalmetia.mbrowser.action.nav_url");
		Bundle b1 = new Bundle();
		b1.putString("type", "url");
		i1.putExtra("type", b1);
		// The tag "nav" is the id compared in onTabChanged, and the two must be changed together.
		tabHost.addTab(tabHost.newTabSpec("nav").setContent(i1).setIndicator(rLayout1));
		
		Intent i2 = new Intent("cn.jalmetia.mbrowser.action.nav_rss");  
		Bundle b2 = new Bundle();
		b2.putString("type", "rss");
		i2.putExtra("type", b2);
		tabHost.addTab(tabHost.newTabSpec("rss").setContent(i2).setIndicator(rLayout2));
		
		Intent i3 = new Intent("cn.jalmetia.mbrowser.action.nav_service");  
		Bundle b3 = new Bundle();
		b3.putString("type", "service");
		i3.putExtra("type", b3);
		tabHost.addTab(tabHost.newTabSpec("service").setContent(i3).setIndicator(rLayout3));
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
					// tabId is the tag given to newTabSpec; any other id matches no branch and
					// leaves all three indicators unchanged.
					if(tabId.equals("nav")){
						rr3.setBackgroundResource(R.drawable.add_fastlink_tab_normal);
						rr2.setBackgroundResource(R.drawable.add_fastlink_tab_normal);
						rr1.setBackgroundResource(R.drawable.add_fastlink_tab_selected);
						
						tv1.setTextColor(Color.rgb(39, 136, 239));
						tv2.setTextColor(getResources().getColor(R.color.gray_text2));
						tv3.setTextColor(getResources().getColor(R.color.gray_text2));
						
	                }else if(tabId.equals("rss")){
						rr3.setBackgroundResource(R.drawable.add_fastlink_tab_normal);
						rr1.setBackgroundResource(R.drawable.add_fastlink_tab_normal);
						rr2.setBackgroundResource(R.drawable.add_fastlink_tab_selected);
						
						tv2.setTextColor(Color.rgb(39, 136, 239));
						tv3.setTextColor(getResources().getColor(R.color.gray_text2));
						tv1.setTextColor(getResources().getColor(R.color.gray_text2));
						
	                }else if(tabId.equals("service")){
						rr1.setBackgroundResource(R.drawable.add_fastlink_tab_normal);
						rr2.setBackgroundResource(R.drawable.add_fastlink_tab_normal);
						rr3.setBackgroundResource(R.drawable.add_fastlink_tab_selected);

						tv3.setTextColor(Color.rgb(39, 136, 239));
						tv2.setTextColor(getResources().getColor(R.color.gray_text2));
						tv1.setTextColor(getResources().getColor(R.color.gray_text2));
	                }			}
		});
	}
	
	/**
	 * Only defers to the default handling, so keys behave as in a plain TabActivity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	
}
