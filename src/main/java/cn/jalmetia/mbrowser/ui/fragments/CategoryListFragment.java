/*
 * Shows a single-choice list of category rows queried from the category content URI and reports
 * the chosen row's code to the host activity. onAttach stores the activity as the listener, and
 * onActivityCreated installs an adapter with no cursor and starts loader 0. onCreateLoader builds
 * the query, and onLoadFinished swaps in the cursor and selects the first row automatically. Later
 * clicks on a different row update the adapter's selectedPosition, redraw the rows and pass a
 * Bundle holding categoryCode to the listener.
 */
package cn.jalmetia.mbrowser.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.db.MyDbHelper;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.HashMap;

/**
 * 分类导航
 */
public class CategoryListFragment extends SherlockListFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {
	private static final CharSequence TAG = CategoryListFragment.class.getSimpleName();
	private Context context;
	private CategoryListAdapter mLeftAdapter;
	/**
	 * Set in onAttach; every selection callback goes through it.
	 */
	OnCategorySelectedListener mListener;

	public interface OnCategorySelectedListener{
		void onCategorySelected(Bundle bundle);
	}
	/**
	 * onActivityCreated reads the type bundle from the activity's intent, not from these
	 * arguments.
	 */
	public static CategoryListFragment newInstance(String type) {
		CategoryListFragment f = new CategoryListFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		context = getSherlockActivity();

		setListShownNoAnimation(true);

		ListView lv = getListView();
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setHorizontalScrollBarEnabled(false);
		lv.setVerticalScrollBarEnabled(false);
		lv.setFocusableInTouchMode(true);
		lv.setClickable(true);
		lv.setFocusable(true);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		lv.setSelector(R.drawable.loader_list_category_selector);
		lv.setDivider(new ColorDrawable(Color.rgb(255, 255, 255)));
		lv.setDividerHeight(1);

		// The adapter starts without a cursor, so rows appear only after onLoadFinished swaps one
		// in. The intent's bundle becomes the bundle argument of onCreateLoader.
		mLeftAdapter = new CategoryListAdapter(context, null, true);
		setListAdapter(mLeftAdapter);
		getLoaderManager().initLoader(0,
				getActivity().getIntent().getBundleExtra("type"),
				this);

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		 // Any failure of the cast is rethrown as a ClassCastException naming the activity, so a
		 // host that cannot receive selections fails on attach.
		 try { 
		  mListener = (OnCategorySelectedListener) activity; 
		  } 
		  catch (Exception e) { 
		 throw new ClassCastException(activity.toString() + " must implement OnCategorySelectedListener "); 
		  }
	}
	public void onListItemClick(ListView parent, View view, int position, long id) {
		CategoryListAdapter adapter = (CategoryListAdapter) parent.getAdapter();
		// Clicking the row that is already selected does nothing, so the listener is not told
		// twice about the same category.
		if (adapter.getSelectedPosition() != position) {
			((CategoryListAdapter) parent.getAdapter()).setSelectedPosition(position);
			// Rebinds the visible rows so bindView repaints both the old and the new selection.
			adapter.notifyDataSetChanged();
			Bundle bundle = new Bundle();
			bundle.putString("categoryCode", ((CategoryListAdapter) parent.getAdapter()).getCode(position));
			mListener.onCategorySelected(bundle);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		Uri baseUri = MyDbHelper.TableCategory.CONTENT_URI;
		// With no bundle the filter value stays an empty string. Only rows with status 1 and the
		// matching type are returned, highest indexNumber first.
		String type = "";
		if (bundle != null) {
			type = bundle.getString("type");
		}
		return new CursorLoader(
				context,
				baseUri,
				new String[] { "_id", "name", "code", "parentCode", "type", "status" },
				"type = ? and status=1",
				new String[] { type }, "indexNumber desc");
	}

	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mLeftAdapter.swapCursor(cursor);
		
		// getCode(0) moves the cursor to position 0, so cursor.getPosition() then yields 0 and the
		// first row becomes selected. A first row with an empty or null code selects nothing.
		if(cursor.getCount()>0){
			String categoryCode=((CategoryListAdapter) getListAdapter()).getCode(0);
			if(!TextUtils.isEmpty(categoryCode)){
				Bundle bundle=new Bundle();
				bundle.putString("categoryCode", ((CategoryListAdapter) getListAdapter()).getCode(0));
				mListener.onCategorySelected(bundle);
				
				((CategoryListAdapter) getListAdapter()).setSelectedPosition(cursor.getPosition());
			}
		}
	}

	public void onLoaderReset(Loader<Cursor> loader) {
		mLeftAdapter.swapCursor(null);
	}

	@SuppressWarnings("deprecation")
	class CategoryListAdapter extends CursorAdapter {
		/**
		 * -1 matches no cursor position, so no row is highlighted until a selection is made.
		 */
		private int selectedPosition = -1;
		private Context context;
		/**
		 * Filled in bindView, mapping each bound row's _id to its code.
		 */
		private HashMap<Integer, String> idMap;
		public CategoryListAdapter(Context context, Cursor c,boolean autoRequery) {
			super(context, c, autoRequery);
			this.context = context;
			idMap = new HashMap<Integer, String>();
		}

		public void setSelectedPosition(int position) {
			this.selectedPosition = position;
		}
		public int getSelectedPosition() {
			return this.selectedPosition;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			RelativeLayout listItem = (RelativeLayout) view;
			TextView tv = (TextView) listItem.findViewById(R.id.category_name);
			@SuppressWarnings("unused")
			String type = cursor.getString(cursor.getColumnIndex("type"));
			tv.setText(cursor.getString(cursor.getColumnIndex("name")));
			// Both branches set colours because recycled views keep their previous look.
			if(cursor.getPosition() == selectedPosition) {
				view.setBackgroundResource(R.drawable.rd_add_reader_select_bg);
				tv.setTextColor(Color.rgb(255, 255, 255));
			} else {
				view.setBackgroundColor(Color.rgb(232, 232, 232));
				tv.setTextColor(Color.rgb(0, 0, 0));
			}
			idMap.put(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("code")));
		}

		@Override
		public View newView(Context context, final Cursor cursor, ViewGroup parent) {
			RelativeLayout listItem = (RelativeLayout) LayoutInflater.from(
					this.context).inflate(R.layout.loader_left_category, null);
			return listItem;
		}
		public String getCode(int position) {
			// Moves the adapter's shared cursor as a side effect; onLoadFinished relies on this
			// when it reads cursor.getPosition() afterwards.
			this.getCursor().moveToPosition(position);
			String code = this.getCursor().getString(this.getCursor().getColumnIndex("code"));
			return code;
		}
	}

}
