package cn.jalmetia.mbrowser.ui.activities.browser;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.ui.fragments.BookmarksListFragment;
import cn.jalmetia.mbrowser.ui.fragments.HistoryListFragment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;

/**
 * Hosts bookmarks and history as two action bar tabs. Each tab's list fragment is created the
 * first time its tab is selected, then detached and reattached on later switches.
 */
public class BookmarksHistoryActivity extends BaseActivity implements ActionBar.TabListener {

    private Tab historyTab;
    private Tab bookmarkTab;
    private BookmarksListFragment bookmarksFragment;
    private HistoryListFragment historyFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_history);

        ActionBar ab = getSupportActionBar();
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        historyTab = ab.newTab();
        View view = LayoutInflater.from(this).inflate(R.layout.history_tab, null);
        ((TextView) view.findViewById(R.id.text)).setText(R.string.Main_MenuShowHistory);
        historyTab.setCustomView(view);
        historyTab.setTabListener(this);

        bookmarkTab = ab.newTab();
        View v = LayoutInflater.from(this).inflate(R.layout.bookmark_tab, null);
        ((TextView) v.findViewById(R.id.text)).setText(R.string.Main_MenuShowBookmarks);
        bookmarkTab.setCustomView(v);
        bookmarkTab.setTabListener(this);

        // Fragments rebuilt by the fragment manager after a restart are found by the same tags
        // used in onTabSelected. The fields then point at them, so no second copy is added.
        bookmarksFragment = (BookmarksListFragment) getSupportFragmentManager().findFragmentByTag("bookmarks");
        historyFragment = (HistoryListFragment) getSupportFragmentManager().findFragmentByTag("history");
        // Restored fragments come back attached. Detaching both here leaves the tab selection
        // below to attach only the chosen one, so the two lists never overlap in R.id.root.
        FragmentTransaction restoreFt = getSupportFragmentManager().beginTransaction();
        if (bookmarksFragment != null && !bookmarksFragment.isDetached()) {
            restoreFt.detach(bookmarksFragment);
        }
        if (historyFragment != null && !historyFragment.isDetached()) {
            restoreFt.detach(historyFragment);
        }
        restoreFt.commit();

        // Selecting during addTab invokes onTabSelected at once, so this must follow the fragment
        // lookup above. Bookmarks is the tab shown first.
        ab.addTab(bookmarkTab, true);
        ab.addTab(historyTab, false);

    }

    /**
     * When the tab is selected by the user, this callback will be invoked by the system.
     *
     * @param tab The tab that was selected
     * @param ft  A {@link android.support.v4.app.FragmentTransaction} for queuing fragment operations to execute during a tab switch.
     */
    @Override
    public void onTabSelected(final Tab tab, final FragmentTransaction ft) {
        if (tab == historyTab) {
            // Each tab's custom view carries its own selected or unselected background, so both
            // are reset on every switch.
            historyTab.getCustomView().findViewById(R.id.text).setBackgroundResource(R.drawable.history_tab_selected);
            bookmarkTab.getCustomView().findViewById(R.id.text).setBackgroundResource(R.drawable.bookmark_tab_unselected);
            if (historyFragment != null) {
                ft.attach(historyFragment);
            } else {
                // On first selection the fragment is created and added under the tag that onCreate
                // looks up.
                historyFragment = new HistoryListFragment();
                ft.add(R.id.root, historyFragment, "history");
            }
        } else if (tab == bookmarkTab) {
            historyTab.getCustomView().findViewById(R.id.text).setBackgroundResource(R.drawable.history_tab_unselected);
            bookmarkTab.getCustomView().findViewById(R.id.text).setBackgroundResource(R.drawable.bookmark_tab_selected);
            if (bookmarksFragment != null) {
                ft.attach(bookmarksFragment);
            } else {
                bookmarksFragment = new BookmarksListFragment();
                ft.add(R.id.root, bookmarksFragment, "bookmarks");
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
        if (tab == historyTab) {
            // This stays null until this tab has been selected once, so there may be nothing to
            // detach.
            if (historyFragment != null) {
                ft.detach(historyFragment);
            }
        } else if (tab == bookmarkTab) {
            if (bookmarksFragment != null) {
                ft.detach(bookmarksFragment);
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
}
