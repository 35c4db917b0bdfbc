/*
 * Shows two tabs of RecommendListFragment for one Discover taken from the intent extra "discover":
 * system recommendations and Weibo comments. NavTypeFragmentAdapter builds both fragments up
 * front, each with a bundle holding its type string and the discover, and TabPageIndicator reads
 * the tab titles from getPageTitle. The titles read counts from the discover, so the intent must
 * carry one.
 */
package cn.jalmetia.qianqu.ui.activity.discover;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.fragments.RecommendListFragment;
import cn.jalmetia.qianqu.utils.Constants;

import com.viewpagerindicator.TabPageIndicator;

public class RecommendAndCommentsActivity extends BaseActivity {
	private ViewPager mPager;// 页卡内容
	private FragmentPagerAdapter tAdapter;
	private Discover discover;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiguan_manager);
		discover = (Discover) getIntent().getSerializableExtra("discover");
		((TextView) findViewById(R.id.base_title_tv)).setText("他们都在围观");
		bundle = new Bundle();
		bundle.putSerializable("discover", discover);

		mPager = (ViewPager) findViewById(R.id.pager);

		tAdapter = new NavTypeFragmentAdapter(getSupportFragmentManager());
		mPager.setAdapter(tAdapter);
		// Opens on the first tab, the recommendation list.
		mPager.setCurrentItem(0, true);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);

	}

	class NavTypeFragmentAdapter extends FragmentPagerAdapter {
		private final int numItems = 2;
		Fragment[] frags;

		public NavTypeFragmentAdapter(FragmentManager fm) {
			super(fm);
			// Both fragments are created once here and getItem hands back the same instances.
			frags = new Fragment[numItems];
			frags[0] = RecommendListFragment.newInstance(getBundle(Constants.RecommendCommentsType.SYS_RECOMMEND.toString()));
			frags[1] = RecommendListFragment.newInstance(getBundle(Constants.RecommendCommentsType.WEIBO_RECOMMEND.toString()));
		}

		private Bundle getBundle(String value) {
			Bundle mbundle = new Bundle();
			mbundle.putString("type", value);
			mbundle.putSerializable("discover", discover);
			return mbundle;
		}

		@Override
		public Fragment getItem(int position) {
			return frags[position];
		}

		@Override
		public int getCount() {
			return numItems;
		}

		/**
		 * Left empty without calling super, so pages swiped out of range are not detached and both
		 * fragments stay attached.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public CharSequence getPageTitle(int position) {
			String str = null;
			switch (position) {
			case 0:
				// Sums shares and forwards, e.g. 5 Weibo shares and 3 forwards give "推荐(8)".
				str = "推荐(" + (discover.getWeiboShareCounts() + discover.getForwardCount()) + ")";
				break;
			case 1:
				str = "微博评论(" + discover.getWeiboCommentCounts() + ")";
				break;

			default:
				break;
			}
			// Positions other than 0 and 1 get a null title.
			return str;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with a push-down animation and consumes the event; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_down_in,
					R.anim.push_down_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
