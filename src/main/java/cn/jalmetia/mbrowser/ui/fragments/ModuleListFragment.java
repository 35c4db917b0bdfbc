/*
 * Shows the enabled modules of one category as a list, where each row has an icon, a name and a
 * subscribe toggle, and tapping a row opens a screen chosen by the module's type. reload hands a
 * bundle to the loader, onCreateLoader reads categoryCode from it and queries the module content
 * URI with the "with_custom_flag" path, and the finished cursor goes into the adapter. bindView
 * turns each row into a Module and stores it as the row's tag, which onListItemClick reads back.
 * The toggle listener subscribes or unsubscribes through SubscribeService, then reloads with the
 * bundle that onCreateLoader kept, so the toggle icons refresh.
 */
package cn.jalmetia.mbrowser.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.core.api.MbrowserApi;
import cn.jalmetia.mbrowser.core.api.model.Module;
import cn.jalmetia.mbrowser.db.TableModule;
import cn.jalmetia.mbrowser.ui.activities.business.ServiceActivity;
import cn.jalmetia.mbrowser.ui.activities.reader.RSSReaderActivity;

import com.actionbarsherlock.app.SherlockListFragment;
import com.nostra13.universalimageloader.core.DecodingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ModuleListFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks<Cursor>{
	private ModuleListAdapter mAdapter;
	private Context context;
	/**
	 * The last non-null loader argument bundle, kept so the subscribe toggle can restart the
	 * loader with the same category.
	 */
	private Bundle bundle;
	/**
	 * Columns of the joined query; the alias keeps the custom_modules id apart from modules._id in
	 * the result.
	 */
	private String[] projections = new String[]{
			"modules._id",
			"custom_modules._id as customModuleId",
			"modules.code",
			"modules.name",
			"modules.picIcon",
			"modules.picMetro",
			"modules.summary",
			"modules.type",
			"modules.url",
			"modules.categoryCode",
			"modules.indexNumber",
			"modules.status"
	};
	
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		// Both the placeholder shown while loading and the image for an empty URL are the default
		// nav drawable; images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.nav_default)
		.showImageForEmptyUrl(R.drawable.nav_default).cacheInMemory().cacheOnDisc().decodingType(DecodingType.MEMORY_SAVING).build();
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		 CursorWrapper itemAtPosition = (CursorWrapper) l.getItemAtPosition(position);
		 // The Module comes from the tag that bindView set on this row; a type other than url, rss
		 // or service matches no branch and nothing opens.
		 Module module = (Module) v.getTag();
		 // 根据获取的模快的信息，打开相应的界面
		 if(module.getType().equals("url")){
			//url类型的模块
	  	    Bundle bundle =new Bundle();
	    	// For example, a module of type "url" opens the main screen with searchType "htmlUrl"
	    	// and the module's URL as homeUrl.
	    	bundle.putString("searchType", "htmlUrl");
	        bundle.putString("homeUrl", module.getUrl());
	        Intent intent = new Intent("cn.jalmetia.mbrowser.ui.activities.MainActivity");
	        intent.putExtras(bundle);
	        /* 打开新界面 */
	        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        startActivity(intent);
	     } else if(module.getType().equals("rss")){
	    	//rss类型的模块
	    	Intent intent = new Intent();
			intent.setClass(getActivity(),RSSReaderActivity.class);
			intent.putExtra("from","home");
			Bundle bundle =new Bundle();
			// The rss and service branches pass the whole Module serialized, along with from =
			// "home".
			bundle.putSerializable("rssModule", module);
	    	intent.putExtras(bundle);
			startActivity(intent);
	     } else if(module.getType().equals("service")){
	    	//service类型的模块
	    	Intent intent=new Intent();
			intent .putExtra("from","home");
			intent.setClass(getActivity(), ServiceActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("serviceModule", module);
			intent.putExtras(bundle);
			startActivity(intent);
	     }
	
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	
		// The context must be set before the adapter is built and before any loader runs, because
		// onCreateLoader passes it to CursorLoader.
		this.context = getSherlockActivity();
		setListShownNoAnimation(true);
		ListView lv = getListView();
		lv.setCacheColorHint(0);
		lv.setHorizontalScrollBarEnabled(false);
		lv.setVerticalScrollBarEnabled(false);
		lv.setDivider(new ColorDrawable(Color.rgb(237, 237, 237)));
		lv.setDividerHeight(2);
		lv.setClickable(false);
		// The adapter starts without a cursor and no loader is started here, so the list stays
		// empty until reload is called.
		mAdapter = new ModuleListAdapter(context,null,true);
		setListAdapter(mAdapter);
		super.onActivityCreated(savedInstanceState);
		 
	}
	
	public void reload(Bundle bundle){
		
		// Loader id 0 is restarted, so the previous query is dropped and onCreateLoader runs again
		// with the new bundle.
		getLoaderManager().restartLoader(0, bundle, this);
		
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		// With a null bundle the query filters on an empty category code, and the saved bundle
		// keeps its earlier value.
		String categoryCode = "";
		if(null != bundle){
			this.bundle = bundle;
			categoryCode = bundle.getString("categoryCode");
		}
		 // Only rows with status 1 are listed, highest indexNumber first; for example, indexes 3,
		 // 7 and 5 are shown as 7, 5, 3.
		 CursorLoader cursorLoader = new CursorLoader(context, Uri.withAppendedPath(TableModule.CONTENT_URI, "with_custom_flag"), 
			projections, "modules.categoryCode = ? and modules.status=1", new String[]{categoryCode}, "modules.indexNumber desc");
		
		return cursorLoader;
	}
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// swapCursor hands the old cursor back without closing it, which leaves closing to the
		// loader that owns it.
		mAdapter.swapCursor(cursor);
	}
	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		// Drops the adapter's reference when the loader's data is released.
		mAdapter.swapCursor(null);
	}
	
	class ModuleListAdapter extends CursorAdapter{
		private Context context;
		private static final String TAG = "ModuleListAdapter";
		public ModuleListAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
			this.context = context;
		}

		@Override
		public void bindView(View convertView, Context contex, Cursor c) {
			LinearLayout view = (LinearLayout)convertView;
			Module module = TableModule.fromCursor(c);
			convertView.setTag(module);
			TextView txtView = (TextView)view.findViewById(R.id.text);
			ImageView iv = (ImageView)view.findViewById(R.id.image_item);
			ImageView ib = (ImageView)view.findViewById(R.id.imageButton);
			// A module with a custom-module entry counts as subscribed and shows the selected
			// icon; otherwise the plus icon is shown.
			if (null != module.getCustomModule()) {
				ib.setImageResource(R.drawable.rss_select_right);
			} else {
				ib.setImageResource(R.drawable.ic_rss_plus2);
			}
			
			// A new listener is attached on every bind because rows are recycled and each bind
			// carries a different module.
			ib.setOnClickListener(new ImageIsAddListener( context, module));
			
			txtView.setText(module.getName());
			String imgUrl = module.getPicIcon();
			// picIcon is appended to MbrowserApi.ht to form the full image URL.
			imageLoader.displayImage(MbrowserApi.ht +imgUrl, iv, options);
			
		}

		@Override
		public View newView(Context context, Cursor cu, ViewGroup vg) {
			// The layout is inflated with no parent; bindView later casts the result to
			// LinearLayout.
			LinearLayout view = (LinearLayout)((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.loader_list_right_moudle, null);
			return view;
		}
		
	}

	/**
	 * Handles the row's toggle button for one module, using the module's state at the time of the
	 * last bind.
	 */
	class ImageIsAddListener implements View.OnClickListener {
		private Context context;
		private Module module;
		ImageIsAddListener(Context context , Module module) {
			this.context = context;
			this.module = module;
		}
	    @Override
    	public void onClick(View v) {
	  	  // The toggle's direction follows the bound module, not a fresh database read, so the
	  	  // reload after each action is what brings the state up to date.
	  	  if(null == module.getCustomModule()){
	  		//订阅并提示
	  		SubscribeService.subscribe(context, module);
	  		Toast.makeText(context, "订阅成功!", Toast.LENGTH_SHORT).show();
	  	 } else{
	  		//退订并提示
	  	   SubscribeService.unSubscribe(context, module);
	  	   Toast.makeText(context, "退订成功!", Toast.LENGTH_SHORT).show();
	  	}
	  	//重新加载数据
	  	reload(bundle);
     }
	}
}
