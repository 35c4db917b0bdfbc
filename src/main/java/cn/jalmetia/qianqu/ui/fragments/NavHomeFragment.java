/*
 * Shows a grid of navigation modules loaded from the custom navigation table. A loader queries
 * that table ordered by index_num. When it finishes, the rows are copied into a MatrixCursor
 * framed by three fixed rows in front and an add row at the end, and the cursor is handed to the
 * adapter. The shared inEditMode flag is read whenever a view is bound and flipped by the mode
 * switches. A long click toggles edit mode, while a module click or a single tap on the grid
 * returns to normal mode.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.CustomNav;
import cn.jalmetia.qianqu.models.TableCustomNav;
import cn.jalmetia.qianqu.ui.components.ModuleView;
import cn.jalmetia.qianqu.ui.components.MyGestureListener;

public class NavHomeFragment extends Fragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>, ModuleView.OnModuleLongClickListener, ModuleView.OnModuleClickListener {

	private GridView moduleGrid;
	private ModuleGridAdapter mAdapter;
	/**
	 * The adapter reads this flag when binding, so rebuilt views match the current mode; the
	 * setter changes only the flag and leaves existing views as they are.
	 */
	public Boolean inEditMode = false;

	public static NavHomeFragment newInstance() {
		NavHomeFragment f = new NavHomeFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nav_home_fragment, container, false);

		moduleGrid = (GridView) view.findViewById(R.id.moduleGrid);
		mAdapter = new ModuleGridAdapter(getActivity(), null, true);
		moduleGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		moduleGrid.setAdapter(mAdapter);
        moduleGrid.setOnTouchListener(new MyGestureListener(getActivity()){
        	@Override
        	public boolean onSingleTapConfirmed(MotionEvent e) {
        		if (inEditMode && moduleGrid.getChildCount() > 1) {//当只剩下一个加号图标，也就没有另一个图标的存在了，不取消编辑状态。
        			enterNormalMode();
        		}
        		return super.onSingleTapConfirmed(e);
        	}
        });
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loader id 0 with this fragment as callbacks; onCreateView has already run, so mAdapter
		// exists when onLoadFinished swaps its cursor.
		getLoaderManager().initLoader(0, null, this);
	} 
		

	class ModuleGridAdapter extends CursorAdapter {

		public ModuleGridAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
		}

		public void bindView(View view, Context context, Cursor cursor) {
			CustomNav customModule = TableCustomNav.fromCursor(cursor);
			((ModuleView) view).setCustomModule(customModule);
			if (inEditMode) {
				((ModuleView) view).enterEditMode();
			} else {
				((ModuleView) view).enterNormalMode();
			}
		}

		/**
		 * Always builds a new view through newView, never reusing convertView; bindView then
		 * applies the current inEditMode to each fresh view. Throws if the cursor cannot reach the
		 * requested position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (!mCursor.moveToPosition(position)) {
				throw new IllegalStateException("couldn't move cursor to position " + position);
			}

			// 每次都新建视图，不复用convertView
			View v = newView(mContext, mCursor, parent);
			bindView(v, mContext, mCursor);
			return v;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Each module view receives this fragment along with the activity.
			ModuleView view = new ModuleView(NavHomeFragment.this, getActivity(), null);
			return view;
		}

	}
	
	@Override
	public void onClick(View v) {
		
	}



	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		Uri baseUri = TableCustomNav.CONTENT_URI;
		// A null projection returns every column; fillMatrixCursor reuses these column names, and
		// the ascending index_num sort sets the order of user modules between the fixed rows and
		// the add row.
		return new CursorLoader(getActivity(), baseUri, null, null, null, "custom_navs.index_num asc");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mAdapter.swapCursor(fillMatrixCursor(cursor));
	}
	
	//在最前面填充固定的几项，在最后填充一行用于添加module的数据
	private MatrixCursor fillMatrixCursor(Cursor cursor){
		// Every added row must match these columns in count, because MatrixCursor.addRow rejects
		// an array of a different length; the fixed string arrays follow the same column layout.
		// For example, two stored modules give 3 + 2 + 1 = 6 rows.
		MatrixCursor c = new MatrixCursor(cursor.getColumnNames());
		Resources res = getActivity().getResources();
		c.addRow(res.getStringArray(R.array.common_url));
		c.addRow(res.getStringArray(R.array.qr));
		c.addRow(res.getStringArray(R.array.qianqu));
		if (cursor != null && cursor.moveToFirst()) {
			int idIndex = cursor.getColumnIndex("_id");
			int nameIndex = cursor.getColumnIndex("name");
			int codeIndex = cursor.getColumnIndex("code");
			int typeIndex = cursor.getColumnIndex("type");
			int picMetroIndex = cursor.getColumnIndex("icon");
			int urlIndex = cursor.getColumnIndex("url");
			int indexNumberIndex = cursor.getColumnIndex("index_num");
			int status = cursor.getColumnIndex("status");
			// Copies each queried row in order, reading _id, index_num and status as ints and the
			// rest as strings.
			while (!cursor.isAfterLast()) {
				Object[] data = {cursor.getInt(idIndex), cursor.getString(nameIndex), cursor.getString(codeIndex), cursor.getString(typeIndex),
						cursor.getString(picMetroIndex), cursor.getString(urlIndex), cursor.getInt(indexNumberIndex), cursor.getInt(status) };
				c.addRow(data);
				cursor.moveToNext();
			}
		}
		// The add row is appended last, so it always sits at position getCount() - 1.
		c.addRow(res.getStringArray(R.array.plus));
		return c;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		// Detaching the cursor leaves the grid empty until the next load.
		mAdapter.swapCursor(null);
	}
	
	public void enterNormalMode(){
		// Only views currently attached to the grid are switched; any others pick up the mode in
		// bindView when they are built.
		for (int i = 0; i < moduleGrid.getChildCount(); i++) {
			ModuleView item = (ModuleView) moduleGrid.getChildAt(i);
			((ModuleView) item).enterNormalMode();
		}
		inEditMode = false;
	}
	
	public void enterEditMode(){
		for (int i = 0; i < moduleGrid.getChildCount(); i++) {
			ModuleView item = (ModuleView) moduleGrid.getChildAt(i);
			((ModuleView) item).enterEditMode();
		}
		inEditMode = true;
	}

	@Override
	public void onModuleClick() {
		if (inEditMode) {//当当前处于可编辑模式的时候，点击就会切换到不可编辑模式
			enterNormalMode();
		}
	}

	@Override
	public void onModuleLongClick() {
		// A long click toggles the mode: edit mode goes back to normal, and normal mode enters
		// edit.
		isEditMode();
	}

	private void isEditMode() {
		if (inEditMode) {
			enterNormalMode();
		} else {
			enterEditMode();
		}
	}

	public Boolean getInEditMode() {
		return inEditMode;
	}

	public void setInEditMode(Boolean inEditMode) {
		this.inEditMode = inEditMode;
	}

}
