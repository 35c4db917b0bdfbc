/*
 * Names the search_suggestion_cache table, its keyword, content and url columns, MIME types and
 * content URI; the values match MyDbHelper.TableSearchSuggestionCache, which also holds the create
 * statement.
 */
package cn.jalmetia.qianqu.models;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.jalmetia.qianqu.db.MyDbHelper;

public class SearchSuggestionCache {

	public static final String TABLE_NAME = "search_suggestion_cache";

	public static final String COL_ID = BaseColumns._ID;

	public static final String COL_SEARCH = "keyword";

	public static final String COL_CONTENT = "content";

	public static final String COL_URL = "url";

	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd.mchinacontentprovider.search_suggestion_cache";

	public static final String CONTENT_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd.mchinacontentprovider.search_suggestion_cache";

	public static final Uri CONTENT_URI = MyDbHelper.BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();
}
