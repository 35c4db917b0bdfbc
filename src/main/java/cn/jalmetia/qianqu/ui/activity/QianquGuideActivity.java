/*
 * Runs the first-launch guide: a ViewPager pages through two image fragments and then a final
 * options fragment, and a dot indicator image follows the selected page. The options fragment
 * reports its start button through StartListener, and StartClick then records that the guide was
 * used, has the options fragment save the chosen tags, and opens the discover home screen. The
 * adapter fills the shared frags array and keeps guideFragmentOption pointing at the options
 * instance that is actually on screen.
 */
package cn.jalmetia.qianqu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.Guide;
import cn.jalmetia.qianqu.ui.activity.discover.NewDiscoverHomeActivity;
import cn.jalmetia.qianqu.ui.fragments.GuideFragment;
import cn.jalmetia.qianqu.ui.fragments.GuideFragmentOption;
import cn.jalmetia.qianqu.utils.PrefHelper;

/**
 * 引导界面
 */
public class QianquGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, GuideFragmentOption.StartListener {
    private ViewPager mPager;
    private GuidePageAdapter mAdapter;
    public Fragment[] frags;
    private GuideFragmentOption guideFragmentOption;
    private ImageView pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        mAdapter = new GuidePageAdapter(getSupportFragmentManager());
        pager = (ImageView) findViewById(R.id.pager_img);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0 to 2 each pick their own dot image; any other position leaves the indicator
        // unchanged.
        if (position == 0)
            pager.setImageResource(R.drawable.point_1);
        else if (position == 1)
            pager.setImageResource(R.drawable.point_2);
        else if (position == 2)
            pager.setImageResource(R.drawable.point_3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;
        // Back leaves the app through exitApp and returns true, so the default back handling is
        // skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    class GuidePageAdapter extends FragmentPagerAdapter {

        public GuidePageAdapter(FragmentManager fm) {
            super(fm);
            // The array belongs to the activity so that getItem and instantiateItem share it;
            // index 2 must remain the options fragment, because it is the last page.
            frags = new Fragment[3];
            Guide guide1 = new Guide(R.drawable.guide1);
            Guide guide2 = new Guide(R.drawable.guide2);
            guideFragmentOption = GuideFragmentOption.newInstance();
            frags[0] = GuideFragment.newInstance(guide1);
            frags[1] = GuideFragment.newInstance(guide2);
            frags[2] = guideFragmentOption;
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
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreate the FragmentManager may return a restored fragment instead of the
            // one built in the constructor, so the reference is switched to the displayed
            // instance; without this, StartClick would save tags from a fragment that is not
            // shown.
            Object item = super.instantiateItem(container, position);
            if (item instanceof GuideFragmentOption) {
                guideFragmentOption = (GuideFragmentOption) item;
                frags[position] = guideFragmentOption;
            }
            return item;
        }

        /**
         * Left empty so the pages are never removed, and all three stay in memory.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    @Override
    public void StartClick() {
        PrefHelper.setFirstUse(context);
        if (guideFragmentOption != null) {
            guideFragmentOption.insertSelectedTags();
        }
        Intent intent=new Intent(this,NewDiscoverHomeActivity.class);
        startActivity(intent);
        // finish() removes the guide, so Back from the home screen does not return to it.
        finish();
    }
}
