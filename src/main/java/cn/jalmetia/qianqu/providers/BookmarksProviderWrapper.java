/*
 * Static helpers over Bookmark.CONTENT_URI through a ContentResolver. Each URL has one row that
 * serves as both bookmark and history entry: its bookmark flag and its visit count change
 * independently. The two delete paths remove a row only once both are zero. Bookmarks and history
 * are returned as provider cursors, while URL suggestions are scored in memory and returned as a
 * MatrixCursor shaped for UrlSuggestionCursorAdapter.
 */
package cn.jalmetia.qianqu.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import cn.jalmetia.qianqu.models.Bookmark;
import cn.jalmetia.qianqu.models.BookmarkItem;
import cn.jalmetia.qianqu.models.UrlSuggestionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 书签和浏览历史，都在QianquProvider的bookmarks表中：bookmark=1的行是书签，visits&gt;0的行是历史
 */
public class BookmarksProviderWrapper {

	private static final String COL_BOOKMARK = "bookmark";

	/**
	 * Indexed by sortMode, so a value outside 0 to 2 throws ArrayIndexOutOfBoundsException. The
	 * first order puts the most visits first and breaks ties by title, ignoring case.
	 */
	private static final String[] SORT_ORDERS = { Bookmark.COL_VISITS + " DESC, " + Bookmark.COL_TITLE + " COLLATE NOCASE",
			Bookmark.COL_TITLE + " COLLATE NOCASE", Bookmark.COL_CREATED + " DESC" };

	/** 书签，sortMode：0最常访问，1按标题，2最近添加 */
	public static Cursor getStockBookmarks(ContentResolver contentResolver, int sortMode) {
		return contentResolver.query(Bookmark.CONTENT_URI, null, COL_BOOKMARK + " = 1", null, SORT_ORDERS[sortMode]);
	}

	public static BookmarkItem getStockBookmarkById(ContentResolver contentResolver, long id) {
		BookmarkItem item = null;
		// Reads the row by id without checking the bookmark flag, so a history-only id also yields
		// an item; no row yields null.
		Cursor cursor = contentResolver.query(ContentUris.withAppendedId(Bookmark.CONTENT_URI, id), null, null, null,
				null);
		if (cursor.moveToFirst()) {
			item = new BookmarkItem(cursor.getString(cursor.getColumnIndex(Bookmark.COL_TITLE)),
					cursor.getString(cursor.getColumnIndex(Bookmark.COL_URL)));
		}
		cursor.close();
		return item;
	}

	/** 删除书签；该网址的浏览历史保留 */
	public static void deleteStockBookmark(ContentResolver contentResolver, long id) {
		ContentValues values = new ContentValues();
		values.put(COL_BOOKMARK, 0);
		// The flag is always cleared; the delete's visits = 0 selection then removes the row only
		// when there is no history to keep it.
		contentResolver.update(ContentUris.withAppendedId(Bookmark.CONTENT_URI, id), values, null, null);
		contentResolver.delete(ContentUris.withAppendedId(Bookmark.CONTENT_URI, id), Bookmark.COL_VISITS + " = 0",
				null);
	}

	/**
	 * 新增（id为-1）或修改书签；新增时若该网址已在历史中，就把那一行设为书签
	 */
	public static void setAsBookmark(ContentResolver contentResolver, long id, String title, String url,
			boolean isBookmark) {
		ContentValues values = new ContentValues();
		values.put(Bookmark.COL_TITLE, title);
		values.put(Bookmark.COL_URL, url);
		values.put(COL_BOOKMARK, isBookmark ? 1 : 0);
		if (id == -1) {
			// With id -1, reuses any row already holding this URL, so the URL does not get a
			// second row. For example, a URL visited 5 times becomes a bookmark with its count
			// still 5.
			Cursor cursor = contentResolver.query(Bookmark.CONTENT_URI, new String[] { Bookmark.COL_ID },
					Bookmark.COL_URL + " = ?", new String[] { url }, null);
			if (cursor.moveToFirst()) {
				id = cursor.getLong(0);
			}
			cursor.close();
		}
		// Still -1 only when no row matched; the new row starts with 0 visits and the current time
		// as created.
		if (id == -1) {
			values.put(Bookmark.COL_VISITS, 0);
			values.put(Bookmark.COL_CREATED, System.currentTimeMillis());
			contentResolver.insert(Bookmark.CONTENT_URI, values);
		} else {
			// Updating an existing row leaves its visits and created values unchanged.
			contentResolver.update(ContentUris.withAppendedId(Bookmark.CONTENT_URI, id), values, null, null);
		}
	}

	/** 记下一次访问：该网址的行访问次数加一、date为现在，没有这一行就新增 */
	public static void updateHistory(ContentResolver contentResolver, String title, String url) {
		ContentValues values = new ContentValues();
		// Set in both branches, so date always holds the time of the latest visit.
		values.put(Bookmark.COL_DATE, System.currentTimeMillis());
		Cursor cursor = contentResolver.query(Bookmark.CONTENT_URI, new String[] { Bookmark.COL_ID, Bookmark.COL_VISITS },
				Bookmark.COL_URL + " = ?", new String[] { url }, null);
		if (cursor.moveToFirst()) {
			// For example, a stored count of 2 becomes 3; the title of an existing row is left
			// unchanged.
			values.put(Bookmark.COL_VISITS, cursor.getInt(1) + 1);
			contentResolver.update(ContentUris.withAppendedId(Bookmark.CONTENT_URI, cursor.getLong(0)), values, null, null);
		} else {
			values.put(Bookmark.COL_TITLE, title);
			values.put(Bookmark.COL_URL, url);
			values.put(Bookmark.COL_VISITS, 1);
			values.put(Bookmark.COL_CREATED, System.currentTimeMillis());
			// A first visit creates an unbookmarked row with a count of 1.
			values.put(COL_BOOKMARK, 0);
			contentResolver.insert(Bookmark.CONTENT_URI, values);
		}
		cursor.close();
	}

	/** 浏览历史，最近的在前；date列为最后访问时间 */
	public static Cursor getStockHistory(ContentResolver contentResolver, Context context) {
		// Rows with visits above 0 include bookmarked URLs that were also visited.
		return contentResolver.query(Bookmark.CONTENT_URI, null, Bookmark.COL_VISITS + " > 0", null,
				Bookmark.COL_DATE + " DESC");
	}

	/** 清除浏览历史和/或书签，同时是两者的行只去掉被清除的那一种 */
	public static void clearHistoryAndOrBookmarks(Context context, boolean clearHistory, boolean clearBookmarks) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		// Only the chosen columns go into the update, which applies to every row in the table.
		if (clearHistory) {
			values.put(Bookmark.COL_VISITS, 0);
		}
		if (clearBookmarks) {
			values.put(COL_BOOKMARK, 0);
		}
		contentResolver.update(Bookmark.CONTENT_URI, values, null, null);
		// Then removes every row left with neither role. For example, a row with bookmark 1 and 4
		// visits keeps bookmark 1 with 0 visits after clearing history only, and is not deleted.
		contentResolver.delete(Bookmark.CONTENT_URI, COL_BOOKMARK + " = 0 AND " + Bookmark.COL_VISITS + " = 0", null);
	}

	/**
	 * 标题或网址含有pattern（为null时不限）的书签和历史，访问次数多的在前，次数相同时书签在前
	 */
	public static Cursor getUrlSuggestions(ContentResolver contentResolver, String pattern, boolean useWeave) {
		String selection = null;
		String[] args = null;
		if (pattern != null) {
			selection = Bookmark.COL_TITLE + " LIKE ? OR " + Bookmark.COL_URL + " LIKE ?";
			// Wrapped in % for a substring match; any % or _ inside pattern also acts as a LIKE
			// wildcard.
			args = new String[] { "%" + pattern + "%", "%" + pattern + "%" };
		}
		Cursor cursor = contentResolver.query(Bookmark.CONTENT_URI, null, selection, args, null);
		List<UrlSuggestionItem> items = new ArrayList<UrlSuggestionItem>();
		while (cursor.moveToNext()) {
			// The score is visits plus half the bookmark flag. 3 visits bookmarked gives 3.5, 3
			// visits unbookmarked gives 3.0, and 4 visits gives 4.0, so a bookmark breaks ties but
			// never outranks an extra visit.
			items.add(new UrlSuggestionItem(cursor.getString(cursor.getColumnIndex(Bookmark.COL_TITLE)),
					cursor.getString(cursor.getColumnIndex(Bookmark.COL_URL)),
					cursor.getInt(cursor.getColumnIndex(Bookmark.COL_VISITS))
							+ cursor.getInt(cursor.getColumnIndex(COL_BOOKMARK)) / 2f));
		}
		// Closed once every value has been copied out, before the sort.
		cursor.close();
		Collections.sort(items, new UrlSuggestionItemComparator());

		// CursorAdapter needs an _id column; the other two names are the ones
		// UrlSuggestionCursorAdapter reads.
		MatrixCursor result = new MatrixCursor(new String[] { "_id", "URL_SUGGESTION_TITLE", "URL_SUGGESTION_URL" });
		for (int i = 0; i < items.size(); i++) {
			// _id is the row's position after sorting, counting from 0.
			result.addRow(new Object[] { i, items.get(i).getTitle(), items.get(i).getUrl() });
		}
		return result;
	}
}
