/*
 * Shows browsing history in an expandable list grouped by the cursor's date column. fillData
 * queries BookmarksProviderWrapper for history, wraps the cursor in HistoryExpandableListAdapter
 * and expands the first group. Tapping a child opens its URL in the browser activity and finishes
 * the host activity. The clear-history menu item creates a HistoryClearer, which clears history on
 * a new thread and then sends a message whose handler calls fillData to rebind the list.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.HistoryItem;
import cn.jalmetia.qianqu.models.adapters.HistoryExpandableListAdapter;
import cn.jalmetia.qianqu.providers.BookmarksProviderWrapper;
import cn.jalmetia.qianqu.utils.ApplicationUtils;

public class HistoryListFragment extends Fragment implements ExpandableListView.OnChildClickListener {

    // Menu ids
    private static final int MENU_CLEAR_HISTORY = Menu.FIRST;

    // Context menu ids
    private static final int MENU_OPEN_IN_TAB = Menu.FIRST + 10;
    private static final int MENU_COPY_URL = Menu.FIRST + 11;
    private static final int MENU_SHARE = Menu.FIRST + 12;
    private static final int MENU_DELETE_FROM_HISTORY = Menu.FIRST + 13;
    private static final int MENU_ADD_TO_BOOKMARK = Menu.FIRST + 14;
    private static final int MENU_ADD_TO_HOME = Menu.FIRST + 15;

    private ExpandableListView historyList;
    private ExpandableListAdapter mAdapter;
    private ProgressDialog mProgressDialog;

    private static final int ACTIVITY_EDIT_BOOKMARK = Menu.FIRST;

    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_list, container, false);

        Bundle arg = new Bundle();
        arg.putString("type", "history");
        context = getActivity();

        historyList = (ExpandableListView) view.findViewById(R.id.history_list);
        // onContextItemSelected below only defers to the superclass, so the context ids above get
        // no handling here.
        registerForContextMenu(historyList);

        // Runs each time the view is created; historyList has to be assigned first because
        // fillData configures it.
        fillData();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void fillData() {
        final Cursor c = BookmarksProviderWrapper.getStockHistory(getActivity().getContentResolver(), getActivity());
        // getColumnIndex gives -1 if the cursor has no "date" column.
        mAdapter = new HistoryExpandableListAdapter(getActivity(), c,
                c.getColumnIndex("date"),
                ApplicationUtils.getFaviconSizeForBookmarks(getActivity()));

        // A null indicator removes the default expand/collapse arrow from group rows.
        historyList.setGroupIndicator(null);
        historyList.setOnChildClickListener(this);
        historyList.setAdapter(mAdapter);
        // getCount counts visible rows (groups plus expanded children), so any history opens with
        // its first group expanded, and an empty cursor skips expandGroup.
        if (historyList.getCount() > 0) {
            historyList.expandGroup(0);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem item = menu.add(0, MENU_CLEAR_HISTORY, 0, R.string.Commons_ClearHistory);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // The constructor starts its own thread, so creating the object is enough to begin
                // clearing; returning true marks the click as handled.
                new HistoryClearer();
                return true;
            }
        });

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
            long id) {

        HistoryItem item = (HistoryItem) mAdapter.getChild(groupPosition, childPosition);
        doNavigateToUrl(item.getUrl(), false);
        return true;
    }

    /**
     * Opens the given URL in the browser activity and closes this screen.
     *
     * @param url
     * @param newTab currently not used
     */
    private void doNavigateToUrl(String url, boolean newTab) {
        // The URL travels in the "content" extra; FLAG_ACTIVITY_REORDER_TO_FRONT brings a running
        // instance of the target forward instead of stacking a new one.
        Intent result = new Intent("cn.jalmetia.qbrowser.action.ui.activity.browser.BrowserHomeActivity");
        result.putExtra("content", url);
        result.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(result);

        // Finishing the host means Back from the browser does not return to this history screen.
        getActivity().finish();
    }

    private class HistoryClearer implements Runnable {

        public HistoryClearer() {
            // Field initializers run before this body, so handler exists before the thread can
            // reach run().
            new Thread(this).start();
        }

        public void run() {

            // This runs on the background thread; the message is sent only after the call returns,
            // so fillData then queries the emptied history.
            BookmarksProviderWrapper.clearHistoryAndOrBookmarks(HistoryListFragment.this.getActivity(), true, false);
            handler.sendEmptyMessage(0);
        }

        /**
         * Created while the menu click runs the constructor on the UI thread, so this Handler
         * binds to that thread's looper and handleMessage runs there, where touching the list is
         * allowed.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                fillData();
            }
        };

    }
}
