/*
 * TabHost that shows one Fragment per tab inside a container view instead of the tabs' own
 * content. On each tab change it first asks the OnTabClickListener whether the tab may open. It
 * then detaches the previous tab's fragment and attaches the new one, creating it on first visit.
 * Finally it passes the change on to any outside listener. Call setup before addTab: the change
 * handler uses the manager and container id stored there.
 */
package cn.jalmetia.qianqu.ui.components;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * 每个标签对应一个Fragment的TabHost；切换前先问OnTabClickListener是否允许(如需登录)
 */
public class MyFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * Tab descriptions in the order they were added; lookups search this list by tag.
     */
    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private TabHost.OnTabChangeListener mOnTabChangeListener;
    private OnTabClickListener mOnTabClickListener;
    /**
     * Tab whose fragment is currently attached; it stays null until the first allowed tab change.
     */
    private TabInfo mLastTab;

    /**
     * Binds a tab tag to the fragment class and arguments used to build it; the fragment itself is
     * made on first display and reused after that.
     */
    public static final class TabInfo {
        private final String tag;
        private final Class<?> clss;
        private final Bundle args;
        private Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }
    }

    public interface OnTabClickListener {
        /** 返回false时不切换到该标签 */
        public boolean checkLogin(String tag);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // Registers this class with the base TabHost. The override below stores outside listeners
        // separately, so they cannot displace it.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    public void setOnTabClickListener(OnTabClickListener l) {
        mOnTabClickListener = l;
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // Each tab gets an empty placeholder view, because the real content is the fragment placed
        // in the container.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(mContext);
            }
        });
        mTabs.add(new TabInfo(tabSpec.getTag(), clss, args));
        addTab(tabSpec);
    }

    public TabInfo getTabInfoByTagId(String tag) {
        for (TabInfo tab : mTabs) {
            if (tab.tag.equals(tag)) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Only valid once a tab has been shown, since mLastTab is null before that.
     */
    public String getLastTabTag() {
        return mLastTab.tag;
    }

    @Override
    public void onTabChanged(String tabId) {
        // A refusal returns at once: no fragment changes and the outside listener is not told.
        if (mOnTabClickListener != null && !mOnTabClickListener.checkLogin(tabId)) {
            return;
        }
        TabInfo newTab = getTabInfoByTagId(tabId);
        // Reselecting the current tab skips the transaction entirely.
        if (mLastTab != newTab) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            if (mLastTab != null && mLastTab.fragment != null) {
                // Detach keeps the fragment in the manager with its state, so returning to the tab
                // only reattaches it.
                ft.detach(mLastTab.fragment);
            }
            if (newTab.fragment == null) {
                // The first visit builds the fragment from its class name and args and adds it
                // under the tab's tag.
                newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
                ft.add(mContainerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
            mLastTab = newTab;
            ft.commit();
        }
        // The outside listener is told of every allowed change, including a reselection of the
        // same tab.
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }
}
