/*
 * Shows RSS articles in a swipeable pager, with one fragment per feed entry and bottom buttons for
 * previous, next, share, favorite and home. The intent supplies the starting article, the feed
 * list and an optional rss code. Each page selection resets the navigation buttons and looks up
 * the current article's code in the favorites content provider. It also fetches and appends the
 * next page of ten when the last item of a full page is reached. favRssFeed holds the matching
 * favorite row or null, and that choice decides whether the favorite button inserts or deletes.
 */
package cn.jalmetia.mbrowser.ui.activities.reader;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.core.api.MbrowserApi;
import cn.jalmetia.mbrowser.core.api.model.CommonVo;
import cn.jalmetia.mbrowser.core.api.model.Response;
import cn.jalmetia.mbrowser.core.api.model.RssFeed;
import cn.jalmetia.mbrowser.core.exceptions.NetworkException;
import cn.jalmetia.mbrowser.core.utils.JalmetiaHelper;
import cn.jalmetia.mbrowser.db.MyDbHelper;
import cn.jalmetia.mbrowser.ui.activities.browser.BaseActivity;
import cn.jalmetia.mbrowser.ui.fragments.RssReaderDetailFragment;
import cn.jalmetia.mbrowser.utils.ApplicationUtils;

import com.actionbarsherlock.app.ActionBar;

import java.util.ArrayList;

public class RssReaderDetailPagerActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	protected static final String TAG = "v";

	private ViewPager mPager;
	private MyAdapter mAdapter;
	private RssFeed currentFeed;
	private ArrayList<RssFeed> feeds;
	private int currentPosition;
	/**
	 * Message codes for the handler, which picks the highlighted or plain favorite icon from them.
	 */
	protected static final int RSS_IN_FAV = 0;
	protected static final int RSS_NOT_IN_FAV = 1;
	private ImageView previousBtn;
	private ImageView nextBtn;
	private ImageView shareBtn;
	private ImageView favBtn;
	private ActionBar actionBar;
	private Handler handler;
	private ImageView homeBtn;
	private String rssCode;
	final String[] projection = new String[] { "_id", // column index 0
			"code", // column index 1
	};
	/**
	 * Non-null only while the current article is a stored favorite; its id builds the delete URI.
	 */
	private RssFeed favRssFeed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rss_list);
		currentFeed = (RssFeed) getIntent().getSerializableExtra("bean");
		feeds = (ArrayList<RssFeed>) getIntent().getSerializableExtra("feeds");
		rssCode = getIntent().getStringExtra("rssCode");
		// The handler must exist before initView, because initView calls onPageSelected, which
		// posts to it; it is created on the main thread, so handleMessage may touch views.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case RSS_IN_FAV:
					favBtn.setImageResource(R.drawable.bottom_icon_fav_pressed);
					break;
				case RSS_NOT_IN_FAV:
					favBtn.setImageResource(R.drawable.bottom_icon_fav);
					break;

				default:
					break;
				}
				return true;
			}
		});
		initView();
	}

	/**
	 * With 10 feeds and position 9 this is 10 > 10, false, so the next button is disabled.
	 */
	private boolean hasNext() {
		return feeds.size() > currentPosition + 1;
	}

	private boolean hasPrevious() {
		return (currentPosition != 0);
	}

	private void initView() {
		// If no entry shares the code, currentPosition keeps its default 0 and the pager opens on
		// the first item.
		for (RssFeed rssFeed : feeds) {
			if (currentFeed.getCode().equals(rssFeed.getCode())) {
				currentPosition = feeds.indexOf(rssFeed);
				break;
			}
		}
		mAdapter = new MyAdapter(getSupportFragmentManager(), currentFeed, feeds);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// The listener is attached only after this call, so the initial page is not reported,
		// which is why onPageSelected is called by hand below.
		mPager.setCurrentItem(currentPosition);
		mPager.setOnPageChangeListener(this);
		shareBtn = (ImageView) findViewById(R.id.bottom_share_btn);
		shareBtn.setOnClickListener(this);
		favBtn = (ImageView) findViewById(R.id.bottom_fav_btn);
		favBtn.setOnClickListener(this);
		previousBtn = (ImageView) findViewById(R.id.bottom_previous_btn);
		previousBtn.setOnClickListener(this);
		nextBtn = (ImageView) findViewById(R.id.bottom_next_btn);
		nextBtn.setOnClickListener(this);
		homeBtn = (ImageView) findViewById(R.id.browse_home_btn);
		homeBtn.setOnClickListener(this);
		onPageSelected(currentPosition);
	}

	/**
	 * At either end of the list the icon is swapped and the listener removed, so taps there do
	 * nothing instead of moving out of range.
	 */
	private void resetBtnState() {
		if (hasPrevious()) {
			previousBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.bottom_menu_previous_available_selector));
			previousBtn.setOnClickListener(this);
		} else {
			previousBtn
					.setImageResource(R.drawable.browser_back_default);
			previousBtn.setOnClickListener(null);
		}
		if (hasNext()) {
			nextBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.bottom_menu_next_available_selector));
			nextBtn.setOnClickListener(this);
		} else {
			nextBtn.setImageResource(R.drawable.browser_forward_default);
			nextBtn.setOnClickListener(null);
		}
	}

	/**
	 * Reads the same list object the activity appends to, so notifyDataSetChanged after an append
	 * exposes the new pages.
	 */
	public static class MyAdapter extends FragmentPagerAdapter {

		private RssFeed currentFeed;

		private ArrayList<RssFeed> feeds;

		public MyAdapter(FragmentManager fm, RssFeed currentFeed,
				ArrayList<RssFeed> feeds) {
			super(fm);
			this.currentFeed = currentFeed;
			this.feeds = feeds;
		}

		@Override
		public int getCount() {
			return feeds.size();
		}

		@Override
		public RssReaderDetailFragment getItem(int position) {
			RssFeed feed = feeds.get(position);
			return RssReaderDetailFragment.newInstance(feed);
		}

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

	}

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... param) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(final int page) {
		// Example: with 20 feeds, selecting page 19 meets 19 == 19 and 20 % 10 == 0, so page 20 /
		// 10 + 1 = 3 is requested; 25 feeds never trigger a load.
		final int totalSize = feeds.size();
		// on the last item of a full page of 10, load the next page
		if (totalSize - 1 == page && totalSize % 10 == 0
				&& !TextUtils.isEmpty(rssCode)) {
			// Only params[1], the page number, is read by the task.
			new GetRSSInfoListTask().execute(null,
					String.valueOf(totalSize / 10 + 1));
		}
		currentFeed = feeds.get(page);
		currentPosition = page;
		resetBtnState();
		// The favorite lookup is posted, so it runs on the main thread after this callback
		// returns, using whatever currentFeed is then.
		handler.post(new Runnable() {

			@Override
			public void run() {
				Cursor cursor = getContentResolver()
						.query(MyDbHelper.TableFavoriteRss.CONTENT_URI,
								projection,
								"code = ?",
								new String[] { currentFeed.getCode() }, null);
				// On a fresh cursor moveToNext moves to the first row; only the first match by
				// code is used.
				if (cursor.moveToNext()) {
					favRssFeed = new RssFeed();
					favRssFeed.setId(cursor.getInt(cursor
							.getColumnIndex("_id")));
					favRssFeed
							.setCode(cursor.getString(cursor.getColumnIndex("code")));
					handler.sendEmptyMessage(RSS_IN_FAV);
				} else {
					favRssFeed = null;
					handler.sendEmptyMessage(RSS_NOT_IN_FAV);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_previous_btn:
			mPager.setCurrentItem(currentPosition - 1);
			break;
		case R.id.bottom_next_btn:
			mPager.setCurrentItem(currentPosition + 1);
			break;
		case R.id.bottom_fav_btn:
			// No stored favorite for this article, so the tap adds one; otherwise it removes the
			// stored row.
			if (favRssFeed == null) {
				handler.post(new Runnable() {
					public void run() {
						Uri uri = null;
						ContentValues value = new ContentValues();
						value.put("code",
								currentFeed.getCode());
						value.put("author",
								currentFeed.getAuthor());
						value.put("createDate",
								System.currentTimeMillis());
						value.put(
								"description",
								currentFeed.getDescription());
						value.put("link",
								currentFeed.getLink());
						value.put("paserDate",
								currentFeed.getPaserDate());
						value.put("pubDate",
								currentFeed.getPubDate());
						value.put("thumbnail",
								currentFeed.getThumbnail());
						value.put("title",
								currentFeed.getTitle());
						// A constraint failure is logged as an already existing favorite and
						// leaves uri null.
						try {
							uri = getContentResolver().insert(
									MyDbHelper.TableFavoriteRss.CONTENT_URI,
									value);
						} catch (SQLiteConstraintException e) {
							JalmetiaHelper.getInstance(RssReaderDetailPagerActivity.this).loge(TAG,
									"该收藏已存在！");
						} catch (Exception e) {
							JalmetiaHelper.getInstance(RssReaderDetailPagerActivity.this).loge(TAG,
									"插入收藏错误！", e);
						}
						// The insert URI's second path segment is parsed as the new row id and
						// kept for a later delete.
						if (uri != null) {
							// favRssFeed aliases currentFeed, so setId also changes the entry held
							// in feeds.
							favRssFeed = currentFeed;
							favRssFeed.setId(Integer
									.parseInt(uri.getPathSegments().get(1)));
						}
						// The highlighted icon is set even when the insert failed and uri stayed
						// null.
						handler.sendEmptyMessage(RSS_IN_FAV);
					}
				});
				// The toast appears at once, before the posted insert has run.
				Toast.makeText(this, "已加入到收藏！", Toast.LENGTH_SHORT).show();
			} else {
				// The icon is reset before the delete runs; the delete reads favRssFeed's id when
				// the runnable executes.
				favBtn.setImageResource(R.drawable.bottom_icon_fav);
				handler.post(new Runnable() {
					public void run() {
						getContentResolver().delete(
								MyDbHelper.TableFavoriteRss.CONTENT_URI
										.buildUpon()
										.appendPath(
												String.valueOf(favRssFeed
														.getId())).build(),
								null, null);
						handler.sendEmptyMessage(RSS_NOT_IN_FAV);
						// Cleared only after the delete is issued, so the next tap inserts again.
						favRssFeed = null;
					}
				});
				Toast.makeText(this, "已取消收藏！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bottom_share_btn:
			share();
			break;
		case R.id.browse_home_btn:
			goHomeAndClearTop();
			break;
		}
	}

	private void share() {
		ApplicationUtils.shareRss(this, currentFeed.getTitle(),
				currentFeed.getLink());
	}

	/**
	 * Loads one more page of feeds for rssCode in the background and appends it to the shared list
	 * on the main thread.
	 */
	class GetRSSInfoListTask extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Response doInBackground(String... params) {
			// A NetworkException leaves resp null, which onPostExecute treats as nothing to add.
			Response resp = null;
			try {
				resp = MbrowserApi.getClient(RssReaderDetailPagerActivity.this).getRssFeedList(rssCode,
						Integer.parseInt(params[1]));
			} catch (NetworkException e) {
				e.printStackTrace();
			}
			return resp;
		}

		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);
			if (result == null) {
				return;
			}
			if (result.getResult()) {
				ArrayList<CommonVo> list = result.getResultList().getEntries();
				// An empty page leaves the size a multiple of ten, so selecting the last item
				// again sends the same request.
				if (list.size() > 0) {
					ArrayList<CommonVo> lists = list;
					for (CommonVo commonVo : lists) {
						// Each entry is cast to RssFeed, so the list must hold only feed objects.
						feeds.add((RssFeed) commonVo);
					}
					mAdapter.notifyDataSetChanged();
					// Re-evaluates hasNext, enabling the next button now that items follow the
					// current position.
					resetBtnState();
				}
			}

		}

	}
}
