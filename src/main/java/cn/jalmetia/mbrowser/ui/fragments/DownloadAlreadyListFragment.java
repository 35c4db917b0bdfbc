/*
 * Shows the downloaded files that are not still downloading, and lets the user open one or delete
 * them all. fillData reads the stored file list through IOUtils.readfile, drops any entry whose
 * file name matches one in the Controller's download list, and binds what remains through a
 * DownloadApkListAdapter. The list is rebuilt on every onResume and after the clear-all menu
 * action. Tapping a row opens the file named by the last segment of that item's URL.
 */
package cn.jalmetia.mbrowser.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.controllers.Controller;
import cn.jalmetia.mbrowser.model.adapters.DownloadApkListAdapter;
import cn.jalmetia.mbrowser.model.entity.DownloadItem;
import cn.jalmetia.mbrowser.utils.ApplicationUtils;
import cn.jalmetia.mbrowser.utils.IOUtils;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class DownloadAlreadyListFragment extends SherlockFragment {
	
	/**
	 * Assigned in onCreateView, so fillData and setAnimation rely on the view having been created
	 * first.
	 */
	private ListView mList;
	/**
	 * Replaced on each successful fillData; if reading fails, the previous adapter (null the first
	 * time) is set again.
	 */
	private DownloadApkListAdapter mAdapter;

	private static final int MENU_CLEAR_DOWNLOADS = 1;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {    	
    	View view = inflater.inflate(R.layout.download_list_fragment, container, false);
    	View emptyView = view.findViewById(R.id.empty); 

    	mList = (ListView) view.findViewById(R.id.downloadlist);
    	mList.setEmptyView(emptyView);
    	
    	setAnimation();
    	mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			DownloadItem bookmarkItem = (DownloadItem) parent.getItemAtPosition(position);
    			// The name is the text after the last "/", so "a/b/app.apk" gives "app.apk"; a URL
    			// with no slash gives lastIndexOf -1, start index 0, and the whole URL.
    			startActivity(ApplicationUtils.openFile(bookmarkItem.getUrl().substring(bookmarkItem.getUrl().lastIndexOf("/")+1)));
    	        
    		}
    	});

    	registerForContextMenu(mList);
    	return view;
    }
    
    @Override
    public void onResume(){ 
		// Runs on every resume, so files finished or removed while the fragment was hidden show up
		// correctly.
		fillData();
		super.onResume();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	setHasOptionsMenu(true);
    }
    private void fillData() {
    	
    	try {
    		List<DownloadItem> plist = Controller.getInstance().getDownloadList();
    		List<DownloadItem> alist =  IOUtils.readfile();
    		
    		DownloadItem a = new DownloadItem();
    		DownloadItem p = new DownloadItem();
    		
    		// Drop files whose download is still in progress
    		for(Iterator<DownloadItem> pIt = plist.iterator(); pIt.hasNext();) {
    			 p = pIt.next();
    			 // Compares every pending item with every stored one and removes each match, so
    			 // duplicate names in the stored list all go.
    			 for(Iterator<DownloadItem> aIt = alist.iterator(); aIt.hasNext();) {
    	    			 a = aIt.next();
    	    			 if(a.getFileName().equals(p.getFileName())) {
    	    				 aIt.remove();
    		    			}
				 }
    		}
    		
			mAdapter = new DownloadApkListAdapter(getActivity(), alist);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	mList.setAdapter(mAdapter);
    }
    
    private void setAnimation() {
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100L);
		set.addAnimation(animation);
		
		// Each row slides down from one row-height above its place (Y from -1.0 to 0 of its own
		// size) while fading in, both over 100 ms.
		Animation animation2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation2.setDuration(100L);
		set.addAnimation(animation2);
		
		// A delay of 0.5 starts each row half an animation later than the one before, here 50 ms
		// apart.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		mList.setLayoutAnimation(controller);    	
    }    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
    	
        MenuItem menuItem = menu.add(Menu.NONE, MENU_CLEAR_DOWNLOADS, Menu.NONE, R.string.DownloadListActivity_RemoveCompletedDownloads);
        menuItem.setIcon(R.drawable.ic_menu_delete);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Deletes the files first so the following fillData reads an empty or reduced
				// list.
				IOUtils.delAllFile();
				fillData();
				return false;
			}
		});
    }
}
