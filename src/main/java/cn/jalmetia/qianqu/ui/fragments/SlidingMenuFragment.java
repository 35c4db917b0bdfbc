/*
 * Shows the user's saved interest tags in a sliding menu and lets the user reorder or delete them.
 * A CursorLoader queries the tag provider, sorted by index_num and filtered by the login token,
 * and onLoadFinished copies each row into tagList, which stays aligned position by position with
 * the adapter rows. Edit mode swaps in an in-memory cursor without the first row, and drag and
 * remove update tagList and the provider. Commit writes each list position back as index_num
 * before reloading. Clicking a row in normal mode records it as selectedTag and asks the home
 * fragment to switch to it.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.models.UserTag;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.activity.discover.DiscoverHomeActivity;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

import com.mobeta.android.dslv.DragSortCursorAdapter;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

/**
 * Hosted by DiscoverHomeActivity: onCreate, onActivityCreated and the listeners cast the activity
 * to that type, so any other host fails with a ClassCastException.
 */
@SuppressLint("ResourceAsColor")
public class SlidingMenuFragment extends Fragment  implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "InterestsSlidingMenuFragment";

    /**
     * Read by bindView: when true, the row whose tagId matches selectedTag gets the highlight
     * colours; edit mode turns it off.
     */
    public boolean displaySelectedTag = true;
    private boolean inEditMode =false;
    /**
     * Holds one UserTag per adapter row in the same order, so adapter positions from clicks, drops
     * and removes index straight into it. Stays null until the first load finishes.
     */
    private ArrayList<UserTag> tagList;

    public boolean isInEditMode() {
        return inEditMode;
    }

    //添加TAG Fragment
    private Button addBtn;
    //编辑Button
    private Button editBtn;
    //提交修改Button
    private Button commitBtn;

    private Context context;
    private QianquApi api;

    private TagListAdapter mAdapter;
    private DragSortListView tagListView;
    /**
     * Fallback tag with id 0 and tagId 0, shown when the currently selected tag is deleted.
     */
    private UserTag defaultUserTag;

    private UserTag selectedTag;
    /**
     * When true, bindView shows each row's drag handle and remove icon.
     */
    private boolean displayDragAndDelete;

    public UserTag getSelectedTag() {
        return selectedTag;
    }

    public void setSelectedTag(UserTag selectedTag) {
        this.selectedTag = selectedTag;
    }

    public static SlidingMenuFragment newInstance(String token) {
        SlidingMenuFragment f = new SlidingMenuFragment();
        Bundle args = new Bundle();
        args.putString("token", token);
        f.setArguments(args);
        return f;
    }

    /**
     * Takes the selected tag from the bundle's "userTag" entry; if that entry is absent the
     * selection starts as null.
     */
    public static SlidingMenuFragment newInstance(Bundle bundle) {
        SlidingMenuFragment f = new SlidingMenuFragment();
        f.setArguments(bundle);
        f.setSelectedTag((UserTag)bundle.getSerializable("userTag"));
        return f;
    }

    private OnTagItemClickListener onTagItemClickListener;
    /**
     * Leaves only the commit button visible, rebuilds the list from tagList without its first
     * entry and removes the item click listener, so a tap cannot change the selection while
     * editing.
     */
    public void enterEditMode()
    {

        this.inEditMode = true;
        this.displayDragAndDelete = true;
        this.displaySelectedTag = false;
        this.addBtn.setVisibility(Button.GONE);
        this.editBtn.setVisibility(Button.GONE);
        this.commitBtn.setVisibility(Button.VISIBLE);
        MatrixCursor mCursor=null;
        // The first entry is dropped from tagList itself, not just from the cursor, so tagList
        // positions still equal the rows of the new cursor.
        if(tagList!=null){
            // 去掉第一行
            tagList.remove(0);
            // The columns mirror what UserTag.fromCursor reads in bindView; each row carries the
            // tag's id, name, tag id and current index_num.
            mCursor = new MatrixCursor(new String[]{"_id","tag_name","tag_id","index_num"});
            for (UserTag userTag : tagList) {
                mCursor.newRow()
                        .add(userTag.getId())
                        .add(userTag.getTagName())
                        .add(userTag.getTagId())
                        .add(userTag.getIndexNum());
            }
        }
        if(mCursor!=null) {
          // changeCursor closes the previous cursor, the one the loader delivered, and binds the
          // in-memory rows instead.
          mAdapter.changeCursor(mCursor);
        }
        tagListView.setOnItemClickListener(null);
    }

    /**
     * Commits the order built up in edit mode: each tag's index_num becomes its position in
     * tagList, so for [B, C, A] after a drag, B gets 0, C gets 1 and A gets 2.
     */
    public void enterNormalMode()
    {
        if(!tagList.isEmpty()) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for(int i=0; i<tagList.size(); i++) {
                UserTag userTag = tagList.get(i);
                ContentValues values = new ContentValues();
                values.put("index_num", i);
                ops.add(
                        ContentProviderOperation.newUpdate(Uri.withAppendedPath(UserTag.CONTENT_URI,String.valueOf(userTag.getId())))
                                .withValues(values)
                                .build());
            }
            try {
                // All updates go in one applyBatch call; a failure is only logged, and the mode
                // still switches back.
                context.getContentResolver().applyBatch("cn.jalmetia.qbrowser.provider.QianquProvider", ops);
            } catch (Exception e) {
                Lg.e(e);
            }
        }
        this.inEditMode = false;
        this.displayDragAndDelete = false;
        this.displaySelectedTag = true;
        // Emptied here because the restarted loader refills it in onLoadFinished.
        tagList.clear();
        this.addBtn.setVisibility(Button.VISIBLE);
        this.commitBtn.setVisibility(Button.GONE);
        this.editBtn.setVisibility(Button.VISIBLE);
        tagListView.setOnItemClickListener(onTagItemClickListener);
        // Restarting discards the in-memory cursor and queries the provider again, bringing back
        // the first row and the new order.
        getLoaderManager().restartLoader(0, null, this);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (DiscoverHomeActivity)getActivity();
        // The API client comes from the application object and is used by TagSubscribeTask to
        // unsubscribe.
        api = ((QianquApplication) context.getApplicationContext()).getApi(); 
        defaultUserTag = new UserTag();
        defaultUserTag.setId(0);
        defaultUserTag.setTagId(0);
        defaultUserTag.setTagName("我的兴趣");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sliding_menu, container, false);
        addBtn = (Button) view.findViewById(R.id.sliding_menu_addBtn);
        editBtn = (Button) view.findViewById(R.id.sliding_menu_editBtn);
        commitBtn = (Button) view.findViewById(R.id.sliding_menu_commitBtn);
        //添加监听事件
        addBtn.setOnClickListener(new View.OnClickListener() {
            // Closes the menu and sends the user to the subscribe tab to add new tags.
            @Override
            public void onClick(View v) {
                ((DiscoverHomeActivity)getActivity()).toggleMenu();
                ((DiscoverHomeActivity)getActivity()).getmTabHost().setCurrentTabByTag("subscribe");
            }
        });
        
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterEditMode();
            }
        });
        
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterNormalMode();
            }
        });
        
        tagListView = (DragSortListView) view.findViewById(R.id.tag_list);
        return view;
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {

		context = (DiscoverHomeActivity)getActivity();
        // Starts with no cursor; rows appear once the loader delivers one to onLoadFinished.
        mAdapter  = new TagListAdapter(context, null, true);
        mAdapter.getCount();
        tagListView.setAdapter(mAdapter);
        onTagItemClickListener = new OnTagItemClickListener();
        tagListView.setOnItemClickListener(onTagItemClickListener);
		// Loader 0 is reused if it already exists; otherwise onCreateLoader builds it.
		getLoaderManager().initLoader(0, null, this);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Cursor adapter for the tag rows; its drop and remove callbacks keep tagList and the provider
	 * in step with what the list shows.
	 */
	class TagListAdapter extends DragSortCursorAdapter  {

		private Context context;

		public TagListAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
			this.context = context;
		}

		@Override
		public void changeCursor(Cursor cursor) {
			super.changeCursor(cursor);
		}

		@Override
		public void drop(int from, int to) {
			// super.drop remaps the adapter's rows, and the same move is then applied to tagList:
			// drop(0, 2) on [A, B, C] removes A and reinserts it at 2, giving [B, C, A].
			super.drop(from, to);
            UserTag fromTag = tagList.get(from);
            tagList.remove(from);
            tagList.add(to, fromTag);
		}

		@Override
		public void remove(int which) {
			super.remove(which);
			// The tag is read before it leaves tagList so its id and tagId stay available for the
			// delete, the unsubscribe and the selection check.
			UserTag userTag = tagList.get(which);
			tagList.remove(which);
			// The row is deleted from the provider right away rather than at commit.
			context.getContentResolver().delete(Uri.withAppendedPath(UserTag.CONTENT_URI,String.valueOf(userTag.getId())), null, null);
			//如果在登录状态删除，则取消订阅
			if(((DiscoverHomeActivity)getActivity()).isLogin()){
	            // Runs the unsubscribe request off the main thread with the tag's tagId.
	            new TagSubscribeTask().execute(userTag.getTagId());
			}
			//如果删除的兴趣是当前显示的，切换到默认兴趣
			if (selectedTag != null && selectedTag.getId() == userTag.getId()) {
				// Matched by row id; the home fragment is switched to the default tag with false
				// as the second argument, unlike the true passed on a click.
				selectedTag = defaultUserTag;
				HomeFragment homeFragment = (HomeFragment)((DiscoverHomeActivity)getActivity()).getSupportFragmentManager()
						.findFragmentByTag("home");
                homeFragment.switchTag(selectedTag, false);
			}
		}
		
		@Override
		public void bindView(View convertView, Context context, Cursor cursor) {
			
			// The selection here is matched by tagId, while remove matches by row id.
			UserTag userTag = UserTag.fromCursor(cursor);
			RelativeLayout view = (RelativeLayout) convertView;
			TextView txtView = (TextView) view.findViewById(R.id.interest_name);
			View selectedFlag = (View) view.findViewById(R.id.selected_flag);
			ImageView dragView = (ImageView) view.findViewById(R.id.drag_handle);
			ImageView removeView = (ImageView) view.findViewById(R.id.click_remove);

			if (displayDragAndDelete) {
				dragView.setVisibility(View.VISIBLE);
				removeView.setVisibility(View.VISIBLE);
			} else {
				dragView.setVisibility(View.GONE);
				removeView.setVisibility(View.GONE);
			}

			txtView.setText(userTag.getTagName());
			// In normal mode the selected row gets the selected colours and others the default
			// colour. In edit mode every row is default and the flag is hidden but keeps its
			// space.
			if (displaySelectedTag ) {
				selectedFlag.setVisibility(View.VISIBLE);
				//如果是被选中的兴趣
				if(selectedTag != null && userTag.getTagId() == selectedTag.getTagId()) {
					view.setBackgroundResource(R.color.slidingmenu_selected);
					selectedFlag.setBackgroundResource(R.color.sliding_menu_flag_selected);
				} else{
					view.setBackgroundResource(R.color.slidingmenu_default);
					selectedFlag.setBackgroundResource(R.color.slidingmenu_default);
				}
			} else {
				view.setBackgroundResource(R.color.slidingmenu_default);
				selectedFlag.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
			LayoutInflater vi =
			        (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		// Inflated with no parent, so the inflater does not apply the item root's own layout
    		// parameters.
    		RelativeLayout view = (RelativeLayout)vi.inflate(R.layout.adapter_slidingmenu_usertag_item, null);
			return view;
		}

	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		Uri baseUri;
		baseUri = UserTag.WRAPPER_CONTENT_URI;
		
		CursorLoader cursorLoader;
		// When logged in, only rows stored with the current token are loaded; otherwise only rows
		// with no token. Both sort by index_num ascending, the order the commit writes.
		if(((DiscoverHomeActivity)context).isLogin()) {
		cursorLoader = new CursorLoader(context, baseUri, null, "token = ?", 
				new String[]{((BaseActivity) context).getToken()}, "index_num asc");
		} else {
			cursorLoader = new CursorLoader(context, baseUri, null, "token is null", 
					null, "index_num asc");
		}
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
		// tagList is rebuilt from scratch on every load so it matches the new cursor row for row.
		if (tagList == null) {
			tagList = new ArrayList<UserTag>();
		} else {
			tagList.clear();
		}
		
		Lg.i("cursor: " + (cursor != null && cursor.isFirst()));
        if (cursor != null) {
            // Rewinding to before the first row lets the loop read every row, wherever the cursor
            // was left.
            cursor.moveToPosition(-1);
        }
        while (cursor != null && cursor.moveToNext()) {
            UserTag userTag = UserTag.fromCursor(cursor);
            tagList.add(userTag);
        }
        // swapCursor does not close the old cursor, leaving that to the loader.
        mAdapter.swapCursor(cursor);
        Lg.i("finished");
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		// Releases the adapter's hold on the cursor the loader is about to close.
		mAdapter.swapCursor(null);
	}

	/**
	 * Clears the selection to a nameless tag with id 0 and tagId 0 and reloads the list with the
	 * fragment's arguments.
	 */
	public void reInit() {
        UserTag userTag = new UserTag();
        userTag.setId(0);
        userTag.setTagId(0);
        this.setSelectedTag(userTag);
        getLoaderManager().restartLoader(0, this.getArguments(), this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	

    /**
     * Normal-mode click handler; enterEditMode detaches it and enterNormalMode attaches it again.
     */
    private final class OnTagItemClickListener implements
            AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, final View view,
                final int position, final long id) {
            try {
                // position indexes tagList directly because both come from the same cursor. If the
                // lookup throws, the previous selectedTag is kept and still passed on.
                selectedTag = tagList.get(position);
            } catch (Exception e) {
                Lg.e(e);
            }
            // Rebinds the rows so the highlight moves to the new selection.
            mAdapter.notifyDataSetChanged();
            tagListView.invalidate();
            // Expects a HomeFragment added to the activity under the tag "home".
            HomeFragment homeFragment = (HomeFragment)((DiscoverHomeActivity)getActivity()).getSupportFragmentManager()
                    .findFragmentByTag("home");
            homeFragment.switchTag(selectedTag, true);
        }
    }
    
    
    /**
     * Unsubscribes from one tag by tagId in the background; on failure it logs, records
     * UNFOLLOW_FAILED in responseError and returns null.
     */
    class TagSubscribeTask extends AsyncTask<Integer, Void, Tag> {

        private Constants.Error responseError;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Tag doInBackground(Integer... params) {
            Tag tag = null;
            try {
                tag = api.userOperations().unSubscribe(params[0]);
            } catch (Exception e) {
                Lg.e(e);
                responseError = Constants.Error.UNFOLLOW_FAILED;
            }
            return tag;
        }

        @Override
        protected void onPostExecute(Tag result) {
            super.onPostExecute(result);
        }
    }
}
