/*
 * Home channel pager: a tab strip over a ViewPager with one NewTagDiscoverListFragment per name in
 * CHANNEL_NAMES. Changing page turns the sliding menu's swipe on for the first page and off for
 * the others. The menu is kept in a static field set by newInstance, so every instance uses the
 * one passed most recently.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.ChannelItem;

import com.slidingmenu.lib.SlidingMenu;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 首页频道：每个频道一页NewTagDiscoverListFragment，只有第一页允许滑出侧边菜单
 */
public class ChannelFragment extends Fragment {
    private static SlidingMenu menu;
    /**
     * Page order and channel ids come from this array: the index is the id and the length is the
     * page count.
     */
    private static final String[] CHANNEL_NAMES = { "为您推荐", "新浪热门" };

    public static ChannelFragment newInstance(SlidingMenu menu) {
        ChannelFragment fragment = new ChannelFragment();
        ChannelFragment.menu = menu;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout v = new LinearLayout(getActivity());
        v.setOrientation(LinearLayout.VERTICAL);
        TabPageIndicator indicator = new TabPageIndicator(getActivity());
        ViewPager pager = new ViewPager(getActivity());
        // A view id is needed because FragmentPagerAdapter names its page fragments after the
        // container's id.
        pager.setId(R.id.pager);
        v.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 lets the pager fill whatever space the tab strip leaves.
        v.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        // Pages are children of this fragment, so they use its child manager and live and die with
        // it.
        pager.setAdapter(new ChannelAdapter(getChildFragmentManager()));
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires only when the page changes, so on first display the menu keeps whatever
                // state it already had.
                menu.setSlidingEnabled(position == 0);
            }
        });
        return v;
    }

    class ChannelAdapter extends FragmentPagerAdapter {

        public ChannelAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the manager holds no fragment for this position. Page 1 becomes
            // channel id "1" named "新浪热门".
            ChannelItem channel = new ChannelItem();
            channel.setId(String.valueOf(position));
            channel.setName(CHANNEL_NAMES[position]);
            return new NewTagDiscoverListFragment().newInstance(channel);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CHANNEL_NAMES[position];
        }

        @Override
        public int getCount() {
            return CHANNEL_NAMES.length;
        }
    }
}
