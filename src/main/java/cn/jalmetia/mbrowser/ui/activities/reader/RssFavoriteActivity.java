/*
 * Lists the favourite feed items stored under MyDbHelper.TableFavoriteRss.CONTENT_URI, newest
 * createDate first, and lets the user open or delete them. initView queries the provider, wraps
 * the cursor in FavRssAdapter and switches from the empty text to the list when there are rows.
 * bindView builds an RssFeed from each row and stores it as the row view's tag. A tap sends that
 * tag plus a feed list rebuilt from every cursor row to RssReaderDetailPagerActivity. A long press
 * offers delete, which removes the row by _id and calls initView again to run a new query.
 */
package cn.jalmetia.mbrowser.ui.activities.reader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.core.api.MbrowserApi;
import cn.jalmetia.mbrowser.core.api.model.RssFeed;
import cn.jalmetia.mbrowser.db.MyDbHelper;
import cn.jalmetia.mbrowser.ui.activities.browser.BaseActivity;

import com.actionbarsherlock.app.ActionBar;
import com.nostra13.universalimageloader.core.DecodingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoadingListener;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RssFavoriteActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView favListView;
	private FavRssAdapter mAdapter;
	/**
	 * Item id for the delete entry, added in onCreateContextMenu and matched in
	 * onContextItemSelected.
	 */
	private static final int MENU_DELETE_RSS = 1;
	private TextView text;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Reused list that each tap clears and refills before it goes to the detail screen.
	 */
	private ArrayList<RssFeed> feeds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.rss_favorite);
		imageLoader = ImageLoader.getInstance();
		// Thumbnails are cached in memory and on disc and decoded with MEMORY_SAVING.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().decodingType(DecodingType.MEMORY_SAVING)
				.build();
		feeds = new ArrayList<RssFeed>();
		initView();
		
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.setTitle("我收藏的资讯");
	}
	
	@Override
	protected void onRestart() {
		// On returning with an adapter count of 0 the empty text replaces the list; a non-zero
		// count leaves both views as they are.
		if(mAdapter.getCount() == 0){
			text.setVisibility(View.VISIBLE);
			favListView.setVisibility(View.GONE);
		}
		super.onRestart();
	}

	private void initView() {
		favListView = (ListView) findViewById(R.id.favListView);
		text = (TextView) findViewById(R.id.text);
		// managedQuery ties the cursor to the activity's lifecycle; the projection holds every
		// column that bindView and onItemClick read.
		Cursor cursor = managedQuery(MyDbHelper.TableFavoriteRss.CONTENT_URI, new String[]{"_id","title","code",
				"pubDate","description","thumbnail","createDate","link"}, null, null,
				"createDate desc");
		// With autoRequery true the CursorAdapter requeries when the provider reports a change.
		mAdapter = new FavRssAdapter(this, cursor,true);
		// Visibility changes only when rows exist; with none, the layout's defaults for text and
		// list stay.
		if(mAdapter.getCount() != 0){
			text.setVisibility(View.GONE);
			favListView.setVisibility(View.VISIBLE);
		}
		favListView.setAdapter(mAdapter);
		favListView.setOnItemClickListener(this);
		registerForContextMenu(favListView);
	}

	class FavRssAdapter extends CursorAdapter {

		public FavRssAdapter(Context context, Cursor c,boolean autoRequery) {
			super(context, c,autoRequery);
		}

		@Override
		public void bindView(View view, Context ctx, Cursor cursor) {
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView pubTime = (TextView) view.findViewById(R.id.pubtime);
			TextView content = (TextView) view.findViewById(R.id.content);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.webImageView);
			final LinearLayout linearLayout1 = (LinearLayout) view.findViewById(R.id.linearLayout1);
			
			// The tag carries only id, title, pubDate, link and code; description and thumbnail
			// are shown but not copied into it.
			RssFeed feed = new RssFeed();
			feed.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			feed.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			feed.setPubDate(cursor.getLong(cursor.getColumnIndex("pubDate")));
			feed.setLink(cursor.getString(cursor.getColumnIndex("link")));
			feed.setCode(cursor.getString(cursor.getColumnIndex("code")));
			view.setTag(feed);
			title.setText(cursor.getString(cursor.getColumnIndex("title")));
			// pubDate is read as epoch milliseconds and formatted in the default locale's FULL
			// date style, which drops the time of day.
			Date d = new Date(cursor.getLong(cursor.getColumnIndex("pubDate")));
			String s = DateFormat.getDateInstance(DateFormat.FULL).format(d); 
			pubTime.setText(s);
			content.setText(cursor.getString(cursor.getColumnIndex("description")));
			String thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
			// An image is requested only for a non-empty thumbnail not starting with "http:",
			// prefixed with MbrowserApi.ht; a failed load hides linearLayout1 and a completed one
			// shows it.
			if( !TextUtils.isEmpty(thumbnail) && !thumbnail.startsWith("http:")){
				imageLoader.displayImage(MbrowserApi.ht + thumbnail,
						imageView, options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted() {

							}

							@Override
							public void onLoadingFailed() {
								linearLayout1.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete() {
								linearLayout1.setVisibility(View.VISIBLE);
							}
						});
			}
		}
		@Override
		public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.rss_item, null);
			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem on a CursorAdapter returns its one shared cursor moved to that position, so
		// taking position 0 and walking forward to isAfterLast collects every row; with 3 rows,
		// feeds gets 3 entries in newest-first order.
		CursorWrapper cursor = (CursorWrapper) parent.getItemAtPosition(0);
		RssFeed feed = null;
		// Cleared first so that repeated taps do not add duplicates.
		feeds.clear();
		cursor.moveToPosition(0);
		while (!cursor.isAfterLast()) {
			feed = new RssFeed();
			feed.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			feed.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			feed.setPubDate(cursor.getLong(cursor.getColumnIndex("pubDate")));
			feed.setLink(cursor.getString(cursor.getColumnIndex("link")));
			feed.setCode(cursor.getString(cursor.getColumnIndex("code")));
			feeds.add(feed);
			cursor.moveToNext();
		}

		Intent intent = new Intent(this, RssReaderDetailPagerActivity.class);
		Bundle bundle = new Bundle();
		// The bean is the RssFeed that bindView stored on the tapped row's view.
		bundle.putSerializable("bean",(Serializable)view.getTag());
		bundle.putSerializable("feeds", feeds);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// getItem moves the shared cursor to the long-pressed row before title is read.
		Cursor cursor = (Cursor) (mAdapter.getItem(info.position));
		String title = cursor.getString(cursor.getColumnIndex("title"));
		if (cursor != null) {
			menu.setHeaderTitle(title);
			menu.add(0, MENU_DELETE_RSS, 0,
					R.string.RssFavoriteActivity_DeleteRss);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		Cursor cursor = (Cursor) ((mAdapter.getItem(info.position)));
		// The _id is read before the switch and is appended to CONTENT_URI, so the delete targets
		// that one row.
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		switch (item.getItemId()) {
		case MENU_DELETE_RSS:
			getContentResolver().delete(
					MyDbHelper.TableFavoriteRss.CONTENT_URI.buildUpon()
							.appendPath(String.valueOf(id)).build(), null, null);
			// initView runs a new query and sets a fresh adapter, so the deleted row disappears
			// and the empty-text check runs again.
			initView();
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {

	}
}
