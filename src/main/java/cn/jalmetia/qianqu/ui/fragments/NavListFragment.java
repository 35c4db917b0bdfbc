/*
 * Builds a two-pane screen: the left list shows active categories of the type passed at creation,
 * and the right list shows active navigation entries of one category, each marked as subscribed or
 * not. Loader 0 feeds the category adapter and loader 1 feeds the entry adapter. onLoadFinished
 * picks the adapter by loader id. Tapping a category stores its row as selected and restarts
 * loader 1 with that category. Tapping an entry subscribes to it by inserting a custom_navs row,
 * or unsubscribes by deleting rows with its code. onCreateView must run before onActivityCreated,
 * which wires up the list views it found.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.Category;
import cn.jalmetia.qianqu.models.Nav;
import cn.jalmetia.qianqu.models.TableCategory;
import cn.jalmetia.qianqu.models.TableCustomNav;
import cn.jalmetia.qianqu.models.TableNav;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Create instances through newInstance so that getArguments() holds "type". Both category queries
 * read that value as their filter, and getArguments() is null on a fragment that was never given
 * arguments.
 */
public class NavListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private final static String TAG = "NavListFragment";
	private ListView moduleCategoryListView;
	private ListView moduleListView;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private ModuleListAdapter mAdapter;
	private ModuleCategoryListAdapter cAdapter;

	private Context context;
	/**
	 * The customModuleId column comes from custom_navs. Both bindView and the entry click handler
	 * treat a Nav whose getCustomModule() is null as not subscribed.
	 */
	private final String[] PROJECTION = new String[] { 
			"navs._id",
			"custom_navs._id as customModuleId", 
			"navs.code", 
			"navs.name",
			"navs.icon",
			"navs.url",
			"navs.status",
			"navs.type",
			"navs.index_num"              };

	/**
	 * Shared by loader 0 and by the fallback query in loader 1, so TableCategory.fromCursor sees
	 * the same columns in both places.
	 */
	private final String[] CATEGORY_PROJECTION = new String[] { "nav_categories._id",
			"nav_categories.code", "nav_categories.name",
			"nav_categories.status", "nav_categories.type",
			"nav_categories.index_num"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		imageLoader = ImageLoader.getInstance();
		// Both the stub and the empty-URI image are nav_default, so an entry icon shows that
		// drawable while it loads or when it has no URI; fetched images are cached in memory and
		// on disc.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.nav_default).showImageForEmptyUri(R.drawable.nav_default)
				.cacheInMemory().cacheOnDisc().build();
	}

	public static NavListFragment newInstance(String type) {
		NavListFragment f = new NavListFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.all_navs, container, false);
		moduleCategoryListView = (ListView) view.findViewById(R.id.interestCategoryList);
		moduleListView = (ListView) view.findViewById(R.id.interestList);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		// The adapters start with a null cursor and show no rows until onLoadFinished swaps data
		// in.
		mAdapter = new ModuleListAdapter(context, null, true);
		cAdapter = new ModuleCategoryListAdapter(context, null, true);
		moduleListView.setAdapter(mAdapter);
		moduleCategoryListView.setAdapter(cAdapter);
		moduleCategoryListView.setFocusable(true);  
		moduleCategoryListView.setFocusableInTouchMode(true);
		moduleCategoryListView.setVerticalScrollBarEnabled(false);
		moduleCategoryListView.setHorizontalScrollBarEnabled(false);
		
		//module 点击事件
		moduleListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public synchronized void onItemClick(AdapterView<?> parent, View view, int id, long position) {
				Nav nav = (Nav) view.getTag();
				if (nav.getCustomModule() == null) {
					ContentValues values = new ContentValues();
					values.put("code", nav.getCode());
					values.put("name", nav.getName());
					values.put("icon", nav.getIcon());
					values.put("type", nav.getType());
					values.put("url", nav.getUrl());
					values.put("status", 1);
					// The new subscription gets the next index number: if the current maximum is
					// 4, the row is stored with 5.
					values.put("index_num", TableCustomNav.getMaxIndexNumber(getActivity()) + 1);
					getActivity().getContentResolver().insert(TableCustomNav.CONTENT_URI, values);
				} else {
					getActivity().getContentResolver().delete(TableCustomNav.CONTENT_URI, "custom_navs.code=?",
							new String[] { nav.getCode() });
				}
			}
		});
		
		//category 点击事件
		moduleCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
            	// The tag is set in ModuleCategoryListAdapter.bindView. The selection is stored
            	// before notifyDataSetChanged, so the rebind highlights the tapped row.
            	Category category = (Category) view.getTag();
            	ModuleCategoryListAdapter adapter = (ModuleCategoryListAdapter) parent.getAdapter();
                adapter.setSelectedPosition(position);
                reloadNavList(category);
                adapter.notifyDataSetChanged();  
                moduleCategoryListView.invalidate(); 
            }  
        });  
		
		// Ids 0 and 1 must match the cases in onCreateLoader, onLoadFinished and onLoaderReset.
		// Loader 1 starts with no bundle, so it falls back to the top category.
		getLoaderManager().initLoader(0, null, this);//category loader
		getLoaderManager().initLoader(1, null, this);//module loader
		super.onActivityCreated(bundle);
	}

	/**
	 * 重新加载导航数据
	 */
	protected void reloadNavList(Category navCategory) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("navCategory", navCategory);
		// restartLoader throws away the current entry query and runs a new one with the chosen
		// category in the bundle.
		getLoaderManager().restartLoader(1, bundle, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
		// Returns null for any id other than 0 or 1.
		CursorLoader loader = null;
		switch (loaderId) {
		case 0:
			// Sorting by index_num descending puts the category chosen by the fallback in case 1
			// at row 0, which is also the default selectedPosition.
			loader = new CursorLoader(context, TableCategory.CONTENT_URI, CATEGORY_PROJECTION,
					"nav_categories.status = 1  and nav_categories.type=?", new String[] { getArguments().getString("type") }, "index_num desc");
			break;
		case 1:
			Category navCategory = null;
			if (bundle != null && bundle.getSerializable("navCategory") != null) {
				navCategory = (Category) bundle.getSerializable("navCategory");
			} else {
				// With no category in the bundle, this synchronous query takes the top category
				// with the same filter and ordering, so the first entry list matches the
				// highlighted first row.
				Cursor cursor = getActivity().getContentResolver().query(TableCategory.CONTENT_URI, CATEGORY_PROJECTION,
						"nav_categories.status = 1  and nav_categories.type=?",
						new String[] { getArguments().getString("type") }, "index_num desc limit 1");
				if (cursor.moveToFirst()) {
					navCategory = TableCategory.fromCursor(cursor);
				}
				cursor.close();
			}
			loader = new CursorLoader(context, Uri.withAppendedPath(TableNav.CONTENT_URI, "with_custom_flag"), PROJECTION,
					"navs.status = 1  and navs.category_code = ? ", new String[] { navCategory == null ? "" : navCategory.getCode() }, "navs.index_num desc");
			break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if(loader.getId() == 0){//set navCategory data
			// swapCursor does not close the old cursor; the loader owns its cursors and closes
			// them itself.
			cAdapter.swapCursor(cursor);
		}else if(loader.getId() == 1){//set nav data
			mAdapter.swapCursor(cursor);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if(loader.getId() == 0){//reset navCategory data
			// Drops the adapters' references before the loader closes the cursors they hold.
			cAdapter.swapCursor(null);
		}else if(loader.getId() == 1){//reset nav data
			mAdapter.swapCursor(null);
		}
	}

	class ModuleListAdapter extends CursorAdapter {

		private Context context;
		private final static String TAG = "InterestListAdapter";
		
		public ModuleListAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
			this.context = context;
		}

		/**
		 * Builds a Nav from the current row and stores it as the view's tag for the click handler.
		 * The plus icon is set first on every bind because views are recycled, then it is replaced
		 * by the subscribed icon when a custom module exists.
		 */
		public void bindView(View convertView, Context context, Cursor cursor) {
			LinearLayout view = (LinearLayout) convertView;
			Nav nav = TableNav.fromCursor(cursor);
			convertView.setTag(nav);
			TextView interestName = (TextView) view.findViewById(R.id.interest_name);
			ImageView interestIcon = (ImageView) view.findViewById(R.id.interest_icon);
			ImageView subBtn = (ImageView) view.findViewById(R.id.sub_btn);
			subBtn.setImageResource(R.drawable.ic_rss_plus2);
			if (nav.getCustomModule() != null) {
				subBtn.setImageResource(R.drawable.ic_subscribed);
			}
			interestName.setText(nav.getName());
			String imgUrl = nav.getIcon();
			if (!TextUtils.isEmpty(imgUrl)) {
				if (!imgUrl.startsWith("http://")) {
					imgUrl = "http://api.navhost.example:8081" + imgUrl;
				}
				imageLoader.displayImage(imgUrl, interestIcon, options);
			}
		}

		@Override
		public View newView(Context viewContext, Cursor cursor, ViewGroup parent) {
			// Inflates with the adapter's stored context and no parent.
			LinearLayout view = (LinearLayout)((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nav_list_item, null);
			return view;
		}

	}

	
	class ModuleCategoryListAdapter extends CursorAdapter {

		private Context context;
		/**
		 * This is a cursor row index. The default 0 selects the top category, the same one loader
		 * 1 uses when it has no bundle.
		 */
		private int selectedPosition = 0;
		private final static String TAG = "InterestListAdapter";

		public ModuleCategoryListAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
			this.context = context;
		}
		
		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}
		
		@Override
		public void bindView(View convertView, Context context, Cursor cursor) {
			View view = convertView;
			Category category = TableCategory.fromCursor(cursor);
			convertView.setTag(category);
			TextView interestName = (TextView) view.findViewById(R.id.interest_name);
			interestName.setGravity(Gravity.CENTER);
			interestName.setText(category.getName());
			// Every row gets the minimum width of the selected-state background, so selected and
			// unselected rows line up.
			interestName.setWidth(getResources().getDrawable(R.drawable.category_bg).getMinimumWidth());
			// Only the row whose cursor position equals selectedPosition gets the highlighted
			// background and white text; every other row is light grey with black text.
			if(cursor.getPosition()==selectedPosition){
				interestName.setBackgroundResource(R.drawable.category_bg);
				interestName.setTextColor(Color.rgb(255, 255, 255));
			}else{
				interestName.setBackgroundColor(Color.rgb(232, 232, 232));
				interestName.setTextColor(Color.rgb(0, 0, 0));
			}
		}

		@Override
		public View newView(Context viewContext, Cursor cursor, ViewGroup parent) {
			View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nav_category_item, null);
			return view;
		}
	}
}
