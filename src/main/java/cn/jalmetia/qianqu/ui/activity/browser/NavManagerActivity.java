/*
 * Hosts a one-page ViewPager of navigation lists under a tab indicator and a fixed header, and
 * closes with a slide-down animation on Back. The adapter builds its NavListFragment once in its
 * constructor and getItem hands back that same instance. The indicator is bound only after the
 * pager has its adapter, since it reads the pages from the pager.
 */
package cn.jalmetia.qianqu.ui.activity.browser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.fragments.NavListFragment;

import com.viewpagerindicator.TabPageIndicator;

public class NavManagerActivity extends BaseActivity{
	 ViewPager mPager;
     FragmentPagerAdapter tAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_manager);
		((TextView) findViewById(R.id.base_title_tv)).setText("添加导航");
        mPager = (ViewPager) findViewById(R.id.pager);
        tAdapter = new NavTypeFragmentAdapter(getSupportFragmentManager());
        mPager.setAdapter(tAdapter);
        // Page 0 is the only page the adapter provides.
        mPager.setCurrentItem(0, true);
        TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// finish runs before overridePendingTransition so the exit uses the push_down
			// animations; returning true keeps the default Back handling from running as well.
			finish();
			overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	


	class NavTypeFragmentAdapter extends FragmentPagerAdapter {
        /**
         * With a single page, frags has length 1 and getItem accepts only position 0; any larger
         * position would throw ArrayIndexOutOfBoundsException.
         */
        private final int numItems = 1;
        Fragment[] frags;
        public NavTypeFragmentAdapter(FragmentManager fm) {
            super(fm);
            frags = new Fragment[numItems];
            // The one page is a NavListFragment created with the "url" argument.
            frags[0] = NavListFragment.newInstance("url");
        }

        // pages are held in frags, so nothing is destroyed here
       @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Fragment getItem(int position) {
            return frags[position];
        }

        @Override
        public int getCount() {
            return numItems;
        }
    }
}
