/*
 * Names the bookmarks table, its columns, MIME types and content URI for ContentResolver use;
 * TableBookmark uses the same table name and URI with a different column set.
 */
package cn.jalmetia.qianqu.models;

import android.content.ContentResolver;
import android.net.Uri;

import cn.jalmetia.qianqu.db.MyDbHelper;

public class Bookmark {

	public static final String TABLE_NAME = "bookmarks";

	public static final String COL_ID = "_id";

	public static final String COL_TITLE = "title";

	public static final String COL_URL = "url";

	public static final String COL_VISITS = "visits";

	public static final String COL_DATE = "date";

	public static final String COL_CREATED = "created";

	public static final String COL_FAVICON = "favicon";
	
	public static final String COL_TYPE = "type";

	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd.qianqucontentprovider.bookmarks";

	public static final String CONTENT_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd.qianqucontentprovider.bookmarks";

	public static final Uri CONTENT_URI = MyDbHelper.BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();
}
