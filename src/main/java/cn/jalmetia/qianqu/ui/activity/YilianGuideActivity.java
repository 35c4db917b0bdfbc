/*
 * Runs a three-page guide with a pager of image fragments, an indicator image that follows the
 * selected page, and an enter button revealed on the last page. Pressing enter records first use,
 * opens the browser home on the portal navigation page and closes the guide. Back exits the app.
 */
package cn.jalmetia.qianqu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.Guide;
import cn.jalmetia.qianqu.ui.activity.browser.BrowserHomeActivity;
import cn.jalmetia.qianqu.ui.fragments.GuideFragment;
import cn.jalmetia.qianqu.utils.PrefHelper;

/**
 * 引导页面
 */
public class YilianGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private YilianGuidePageAdapter mAdapter;
	private ViewPager mPager;
	/**
	 * The adapter's constructor fills this array, so it stays null until onCreate creates the
	 * adapter.
	 */
	public Fragment[] frags;
	private ImageView pager;
	private Button btnEnter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_yilian);
		mAdapter = new YilianGuidePageAdapter(getSupportFragmentManager());
		pager = (ImageView) findViewById(R.id.pager_img);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		btnEnter = (Button) findViewById(R.id.btnEnter);
		// The button is only made visible in onPageSelected for position 2. Its starting
		// visibility comes from the layout.
		btnEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// First use is recorded before the browser starts. The intent carries the start
				// URL under "content" and the type "home".
				PrefHelper.setFirstUse(context);
				Intent intent = new Intent(YilianGuideActivity.this, BrowserHomeActivity.class);
				intent.putExtra("content", "http://www.portal.example/nav/index.html");
				intent.setType("home");
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// Each page index maps to its own dot image. Position 2, the last page, also reveals the
		// enter button, which stays visible if the user swipes back.
		if (position == 0) {
			pager.setImageResource(R.drawable.point_1);
		} else if (position == 1) {
			pager.setImageResource(R.drawable.point_2);
		} else if (position == 2) {
			pager.setImageResource(R.drawable.point_3);
			btnEnter.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so it calls exitApp instead of finishing only this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class YilianGuidePageAdapter extends FragmentPagerAdapter {

		public YilianGuidePageAdapter(FragmentManager fm) {
			super(fm);
			// The three fragments are made once per adapter. getItem returns the same instance
			// each time for a position, and getCount follows this array's length, so adding a page
			// means adding it here.
			frags = new Fragment[3];
			Guide guide1 = new Guide(R.drawable.guide1_yilian);
			Guide guide2 = new Guide(R.drawable.guide2_yilian);
			Guide guide3 = new Guide(R.drawable.guide3_yilian);
			frags[0] = GuideFragment.newInstance(guide1);
			frags[1] = GuideFragment.newInstance(guide2);
			frags[2] = GuideFragment.newInstance(guide3);
		}

		@Override
		public Fragment getItem(int position) {
			return frags[position];
		}

		@Override
		public int getCount() {
			return frags.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}
	}

}
