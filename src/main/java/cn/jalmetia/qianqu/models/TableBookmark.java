/*
 * Column names, sort order, MIME types, content URI and a create statement for the bookmarks
 * table; implementing BaseColumns makes _ID available alongside COL_ID.
 */
package cn.jalmetia.qianqu.models;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.jalmetia.qianqu.db.MyDbHelper;

public final class TableBookmark implements BaseColumns {

	public static final String TABLE_NAME = "bookmarks";

	public static final String COL_ID = BaseColumns._ID;

	public static final String COL_TYPE = "type";

	public static final String COL_NAME = "name";

	public static final String COL_STATUS = "status";

	public static final String COL_INDEX_NUMBER = "indexNumber";

	public static final String COL_CODE = "code";

	public static final String COL_PARENT_CODE = "parentCode";
	
	/**
	 * Rows with a higher indexNumber come first.
	 */
	public static final String DEFAULT_SORT_ORDER = "indexNumber desc";

	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd.qianqucontentprovider.bookmark";

	public static final String CONTENT_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd.qianqucontentprovider.bookmark";

	public static final Uri CONTENT_URI = MyDbHelper.BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

	/**
	 * 建表语句 CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT,
	 * title TEXT, url TEXT, visits INTEGER, date LONG, created LONG, bookmark
	 * INTEGER, favicon BLOB DEFAULT NULL);
	 */
	public static final String CREATE_TABLE = "CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, visits INTEGER, date LONG, created LONG, bookmark INTEGER, favicon BLOB DEFAULT NULL);";
}
