package cn.jalmetia.qianqu.providers;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.jalmetia.qianqu.models.Bookmark;
import cn.jalmetia.qianqu.utils.AppConst;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarksProviderWrapperTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private ContentResolver cr;

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(QianquProvider.class, AppConst.PROVIDER);
		cr = context.getContentResolver();
		visit("百度一下", "http://m.baidu.com/", 3, 300);
		visit("百度地图", "http://map.baidu.com/", 1, 200);
		visit("新浪", "http://sina.cn/", 5, 100);
	}

	private void visit(String title, String url, int visits, long date) {
		ContentValues values = new ContentValues();
		values.put(Bookmark.COL_TITLE, title);
		values.put(Bookmark.COL_URL, url);
		values.put(Bookmark.COL_VISITS, visits);
		values.put(Bookmark.COL_DATE, date);
		values.put("bookmark", 0);
		cr.insert(Bookmark.CONTENT_URI, values);
	}

	private String column(Cursor c, String name) {
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) {
			s.append(c.getString(c.getColumnIndex(name))).append(";");
		}
		c.close();
		return s.toString();
	}

	@Test
	public void suggestsMatchingAddressesMostVisitedFirstAndBookmarksBeforeEqualHistory() {
		BookmarksProviderWrapper.setAsBookmark(cr, -1, "地图", "http://map.baidu.com/", true);
		BookmarksProviderWrapper.setAsBookmark(cr, -1, "百度新闻", "http://news.baidu.com/", true);
		visit("百度贴吧", "http://tieba.baidu.com/", 1, 50);

		assertEquals("http://m.baidu.com/;http://map.baidu.com/;http://tieba.baidu.com/;http://news.baidu.com/;",
				column(BookmarksProviderWrapper.getUrlSuggestions(cr, "baidu", false), "URL_SUGGESTION_URL"));
		assertEquals(5, BookmarksProviderWrapper.getUrlSuggestions(cr, null, false).getCount());
	}

	@Test
	public void clearingHistoryKeepsBookmarksAndClearingBookmarksKeepsHistory() {
		BookmarksProviderWrapper.setAsBookmark(cr, -1, "新浪", "http://sina.cn/", true);
		BookmarksProviderWrapper.setAsBookmark(cr, -1, "百度新闻", "http://news.baidu.com/", true);

		BookmarksProviderWrapper.clearHistoryAndOrBookmarks(context, true, false);
		assertEquals("", column(BookmarksProviderWrapper.getStockHistory(cr, context), Bookmark.COL_URL));
		assertEquals("新浪;百度新闻;", column(BookmarksProviderWrapper.getStockBookmarks(cr, 1), Bookmark.COL_TITLE));

		visit("百度一下", "http://m.baidu.com/", 1, 10);
		BookmarksProviderWrapper.clearHistoryAndOrBookmarks(context, false, true);
		assertEquals("", column(BookmarksProviderWrapper.getStockBookmarks(cr, 0), Bookmark.COL_TITLE));
		assertEquals("http://m.baidu.com/;", column(BookmarksProviderWrapper.getStockHistory(cr, context), Bookmark.COL_URL));
	}
}
