/*
 * Names the searchs table, its columns and content URIs for ContentResolver use; table name and
 * columns match MyDbHelper.TableSearchs, while the MIME types use the qianqucontentprovider vendor
 * segment in place of mchinacontentprovider.
 */
package cn.jalmetia.qianqu.models;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.jalmetia.qianqu.db.MyDbHelper;

public class Search {

	public static final String TABLE_NAME = "searchs";

	public static final String COL_ID = BaseColumns._ID;

	public static final String COL_SEARCH = "search";

	public static final String COL_DATE = "date";

	public static final String COL_IS_SYSTEM = "is_system";

	/**
	 * Newest searches first, ordered by the long date column.
	 */
	public static final String DEFAULT_SORT_ORDER = "date desc";

	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd.qianqucontentprovider.searchs";

	public static final String CONTENT_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd.qianqucontentprovider.searchs";

	public static final Uri CONTENT_URI = MyDbHelper.BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

	public static final Uri WRAPPER_CONTENT_URI = MyDbHelper.BASE_CONTENT_URI.buildUpon().appendPath("search_suggestion").build();
}
