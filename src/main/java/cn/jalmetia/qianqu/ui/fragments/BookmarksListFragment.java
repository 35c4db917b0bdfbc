/*
 * Lists the stock bookmarks from the bookmarks provider in a ListView, ordered by the sort mode
 * saved under "BookmarksSortMode". fillData queries a new Cursor, hands it to the activity's
 * managed-cursor tracking and binds the title column through a SimpleCursorAdapter; it reruns
 * after a delete, a sort change or an OK result from the edit screen. Tapping a row, or "open in
 * tab", sends the bookmark URL to the browser home activity and finishes the host activity. The
 * options menu adds a bookmark or changes the sort mode; the context menu copies, shares, edits or
 * deletes.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.BookmarkItem;
import cn.jalmetia.qianqu.providers.BookmarksProviderWrapper;
import cn.jalmetia.qianqu.ui.activity.browser.EditBookmarkActivity;
import cn.jalmetia.qianqu.utils.ApplicationUtils;

/**
 * Fragment to display bookmarks in a list according different modes (alphabet, recent, most used)
 * 
 */
public class BookmarksListFragment extends Fragment {
    
    /** Used for registering menu id **/
    private static final int MENU_ADD_BOOKMARK = 1;
    /**
     * Options menu ids are 1–2 and context menu ids 11–15, so the two sets never collide.
     */
    private static final int MENU_SORT_MODE = 2;
    private static final int MENU_OPEN_IN_TAB = 11;
    private static final int MENU_COPY_URL = 12;
    private static final int MENU_SHARE = 13;
    private static final int MENU_EDIT_BOOKMARK = 14;
    private static final int MENU_DELETE_BOOKMARK = 15;
    
    /** Used to detect return of the add bookmark dialog **/
    private static final int ACTIVITY_ADD_BOOKMARK = 0;
    
    /** Used to detect return of the edit bookmark dialog **/
    private static final int ACTIVITY_EDIT_BOOKMARK = 1;
    
    /**
     * Same value as Activity.RESULT_OK, which onActivityResult compares against.
     */
    private static final int RESULT_OK = -1;
    
    /** Graphical list used to display the bookmarks entries **/
    private ListView mList;
    
    /** Adapter used to fill data into the XML representation **/
    private SimpleCursorAdapter mCursorAdapter;
    
    /** Cursor used to fetch bookmarks datas from database **/
    private Cursor mCursor;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.bookmarks_list_activity, container, false);
    	View emptyView = view.findViewById(R.id.BookmarksListActivity_EmptyTextView);

    	mList = (ListView) view.findViewById(R.id.BookmarksListActivity_List);
    	mList.setEmptyView(emptyView);

    	mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent,View v, int position, long id) {
    			// id is the row id the cursor adapter reports for the tapped row, which the
    			// provider lookup uses as the bookmark key.
    			BookmarkItem entry = BookmarksProviderWrapper.getStockBookmarkById(getActivity().getContentResolver(), id);

    			Intent i = new Intent("cn.jalmetia.qbrowser.action.ui.activity.browser.BrowserHomeActivity");
    			// If the bookmark is gone, the saved home page is opened instead, defaulting to
    			// "about:start".
    			if(entry != null)
    				i.putExtra("content", entry.getUrl());
    			else
    				i.putExtra("content", PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("GeneralHomePage", "about:start"));

    			// Brings an existing browser activity to the front instead of stacking a new one.
    			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    			startActivity(i);
    			
    			// Closes the bookmarks screen so Back does not return to it after a bookmark was
    			// chosen.
    			getActivity().finish();
    		}
    	});

    	registerForContextMenu(mList);
    	
    	// Runs after mList is assigned, since fillData sets the adapter on it.
    	fillData();
    	
    	return view;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	setHasOptionsMenu(true);
    }
    
    @Override
    public void onDestroy() {
    	// Only the cursor from the latest fillData is closed here; earlier ones were passed to the
    	// activity's managed-cursor tracking.
    	mCursor.close();
    	
    	super.onDestroy();
    }
    
    /**
     * Fill the list from the bookmarks provider
     */
    private void fillData() {
		
    	// Get all of the bookmarks and create the item list
    	mCursor = BookmarksProviderWrapper.getStockBookmarks(
    			
    			getActivity().getContentResolver(),
    			PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("BookmarksSortMode", 0));
    	// The activity deactivates, requeries and closes the managed cursor along with its own
    	// lifecycle.
    	getActivity().startManagingCursor(mCursor);

    	// Only the "title" column is shown, bound to BookmarkRow_title in each bookmark_row.
    	String[] from = new String[] { "title" };
    	int[] to = new int[] { R.id.BookmarkRow_title };
    	
    	mCursorAdapter = new SimpleCursorAdapter(
    			getActivity(),
    			R.layout.bookmark_row, 
    			mCursor, 
    			from, 
    			to);
    	// The animation is set after each new adapter, so every refill replays it.
    	mList.setAdapter(mCursorAdapter);
    	
    	// Set animation
    	setAnimation();
    }
    
    /**
     * Set the animation for the list
     */
    private void setAnimation() {
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100L);
		set.addAnimation(animation);
		
		Animation animation2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation2.setDuration(100L);
		set.addAnimation(animation2);
		
		// With delay 0.5 each row starts 50 ms after the previous one, half of its 100 ms
		// animation.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		mList.setLayoutAnimation(controller);    	
    }
    
    /**
     * Open dialog to add a bookmark
     */
    private void openAddBookmarkDialog() {
    	Intent i = new Intent(getActivity(), EditBookmarkActivity.class);
        // The "add" flag with id -1 and empty title and URL tells EditBookmarkActivity to create a
        // new bookmark rather than change one.
        i.putExtra("INTENT_EDIT_FLAG", "add");
        i.putExtra("EXTRA_ID_BOOKMARK_ID", -1l);
        i.putExtra("EXTRA_ID_BOOKMARK_TITLE", "");
        i.putExtra("EXTRA_ID_BOOKMARK_URL", "");
        
    	// ACTIVITY_ADD_BOOKMARK marks this request, but onActivityResult refreshes on RESULT_OK
    	// whatever the request code.
    	startActivityForResult(i, ACTIVITY_ADD_BOOKMARK);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
    	
        MenuItem menuItem = menu.add(Menu.NONE, MENU_ADD_BOOKMARK, Menu.NONE, R.string.BookmarksListActivity_MenuAddBookmark);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menuItem.setIcon(R.drawable.ic_menu_add_bookmark);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				
				openAddBookmarkDialog();
				// Returning true marks the click as handled.
				return true;
			}
		});
        
        menuItem = menu.add(Menu.NONE, MENU_SORT_MODE, Menu.NONE, R.string.BookmarksListActivity_MenuSortMode);
        menuItem.setIcon(R.drawable.ic_menu_sort);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				changeSortMode();
				return true;
			}
		});
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	
    	super.onCreateContextMenu(menu, v, menuInfo);
    	
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		
		// The header shows the bookmark title only when the row has a valid id and the provider
		// still has it; the five actions are added either way.
		if(info.id != AdapterView.INVALID_ROW_ID) {
			BookmarkItem item = BookmarksProviderWrapper.getStockBookmarkById(getActivity().getContentResolver(), info.id);
			if(item != null)
				menu.setHeaderTitle(item.getTitle());
		}
		
		menu.add(0, MENU_OPEN_IN_TAB, 0, R.string.BookmarksListActivity_MenuOpenInTab);
		menu.add(0, MENU_COPY_URL, 0, R.string.BookmarksHistoryActivity_MenuCopyLinkUrl);
		menu.add(0, MENU_SHARE, 0, R.string.Main_MenuShareLinkUrl);
		menu.add(0, MENU_EDIT_BOOKMARK, 0, R.string.BookmarksListActivity_MenuEditBookmark);
		menu.add(0, MENU_DELETE_BOOKMARK, 0, R.string.BookmarksListActivity_MenuDeleteBookmark);
    }
    
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
    	
    	boolean result = true;
    	
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
    	// Looked up once for all actions; each case that needs the bookmark checks it for null
    	// itself.
    	BookmarkItem bookmarkItem = BookmarksProviderWrapper.getStockBookmarkById(getActivity().getContentResolver(), info.id);
    	
		switch (item.getItemId()) {
			
			case MENU_OPEN_IN_TAB: {

				// Same behaviour as tapping a row, including the home-page fallback and closing
				// this screen.
				Intent i = new Intent("cn.jalmetia.qbrowser.action.ui.activity.browser.BrowserHomeActivity");
				if(bookmarkItem != null)
					i.putExtra("content", bookmarkItem.getUrl());
				else
					i.putExtra("content", PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("GeneralHomePage", "about:start"));

				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
				
				getActivity().finish();
				
				break;
			}
	    	case MENU_COPY_URL: {
	    		if(bookmarkItem != null) {
	    			ApplicationUtils.copyTextToClipboard(getActivity(), bookmarkItem.getUrl(), getString(R.string.Commons_UrlCopyToastMessage));
	    		}
	    		break;
			}
	    	case MENU_SHARE: {
	    		if(bookmarkItem != null) {
	    			ApplicationUtils.sharePage(getActivity(), bookmarkItem.getTitle(), bookmarkItem.getUrl());
	    		}
	    		break;
			}
			case MENU_EDIT_BOOKMARK: {
				
		        if(bookmarkItem != null) {
		            Intent i = new Intent(getActivity(), EditBookmarkActivity.class);
		            i.putExtra("INTENT_EDIT_FLAG", "edit");
		            // Unlike the add path, the real row id and current values are passed so the
		            // editor can update that bookmark.
		            i.putExtra("EXTRA_ID_BOOKMARK_ID", info.id);
		            i.putExtra("EXTRA_ID_BOOKMARK_TITLE", bookmarkItem.getTitle());
		            i.putExtra("EXTRA_ID_BOOKMARK_URL", bookmarkItem.getUrl());
		            
		        	startActivityForResult(i, ACTIVITY_EDIT_BOOKMARK);
		        }
				
		        break;
			}
			case MENU_DELETE_BOOKMARK: {
				
				// Deletes by the row id alone, so it works even if the lookup above returned null;
				// fillData then requeries so the row disappears.
				BookmarksProviderWrapper.deleteStockBookmark(getActivity().getContentResolver(), info.id);
				fillData();
				
				break;
			}
			default:
				// Any id not listed here, such as an item from another fragment's menu, is passed
				// on to the default handling.
				result = super.onContextItemSelected(item);
				break;
		}
        
        return result;
    }
    
    /**
     * Effectively change the list display according the selected sort mode
     * 
     * @param sortMode Index of the sort mode chosen in the sort dialog (most used, alphabet, recently added).
     */
    private void doChangeSortMode(int sortMode) {
    	
        // The index follows the dialog order: 0 most used, 1 alphabetical, 2 recently added.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        editor.putInt("BookmarksSortMode", sortMode);
        // commit writes synchronously, so the fillData below already reads the new mode.
        editor.commit();
        
        fillData();
    }
    
    /**
     * Change the current sort mode and update ListView
     */
    private void changeSortMode() {
    	
    	// Defaults to 0, the most-used mode, when no sort mode has been saved.
    	int currentSortMode = PreferenceManager
				.getDefaultSharedPreferences(getActivity())
				.getInt("BookmarksSortMode", 0);

    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setInverseBackgroundForced(true);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(getResources().getString(R.string.BookmarksListActivity_MenuSortMode));
		builder
				.setSingleChoiceItems(
						new String[] {
								getResources()
										.getString(R.string.BookmarksListActivity_MostUsedSortMode),
								getResources()
										.getString(R.string.BookmarksListActivity_AlphaSortMode),
								getResources()
										.getString(R.string.BookmarksListActivity_RecentSortMode) },
						currentSortMode,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// whichButton is the index of the tapped entry, used directly as
								// the new sort mode.
								doChangeSortMode(whichButton);
								dialog.dismiss();
							}
						});

		builder.setCancelable(true);
		// A null listener makes Cancel just close the dialog, keeping the current mode.
		builder.setNegativeButton(R.string.Commons_Cancel, null);
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	
    	// The switch is on resultCode only, so an OK from either the add or the edit screen
    	// refreshes the list, and a cancel leaves it as it is.
    	switch(resultCode) {
			case RESULT_OK: {
				
				// Cursor needs to be refresh for update list
				fillData();
				break;
			}
    	}
        
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
