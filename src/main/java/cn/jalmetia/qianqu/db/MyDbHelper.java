/*
 * Opens the app's SQLite database through SQLiteAssetHelper and defines the content-provider
 * authority and base URI from which table URIs are built. Each nested table class pairs a create
 * statement with column names, MIME types and a content URI, so a provider and its callers share
 * one definition per table.
 */
package cn.jalmetia.qianqu.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;
import android.provider.BaseColumns;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class MyDbHelper extends SQLiteAssetHelper {

	private static final String DATABASE_NAME = "qianqu";

	/**
	 * Passed to the SQLiteAssetHelper constructor together with DATABASE_NAME as the schema
	 * version of the database.
	 */
	public static final int DATABASE_VERSION = 5;

	public static final String AUTHORIY = "cn.jalmetia.qbrowser.provider.QianquProvider";

	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORIY);

	public MyDbHelper(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Forces the database to be created or opened now and returns this helper so calls can chain;
	 * openRead and openWrite also call getWritableDatabase.
	 */
	public MyDbHelper open() throws SQLException {
		getWritableDatabase();
		return this;
	}

	public MyDbHelper openRead() throws SQLException {
		getWritableDatabase();
		return this;
	}

	public MyDbHelper openWrite() throws SQLException {
		getWritableDatabase();
		return this;
	}

	/**
	 * Table definition for cached search suggestions, holding a keyword with content and url text
	 * columns.
	 */
	public final static class TableSearchSuggestionCache implements BaseColumns {

		public static final String TABLE_NAME = "search_suggestion_cache";

        public static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + " ( "
                + TableSearchSuggestionCache.COL_ID + " Integer primary key autoincrement , keyword "
                + TableSearchSuggestionCache.COL_SEARCH + " TEXT NOT NULL , "
                + TableSearchSuggestionCache.COL_CONTENT + " TEXT , " + TableSearchSuggestionCache.COL_URL
                + " TEXT );";

		public static final String COL_ID = BaseColumns._ID;

		public static final String COL_SEARCH = "keyword";

		public static final String COL_CONTENT = "content";

        public static final String COL_URL = "url";

        public static final String DEFAULT_SORT_ORDER = "date desc";

		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.mchinacontentprovider.search_suggestion_cache";

        public static final String CONTENT_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE
                    + "/vnd.mchinacontentprovider.search_suggestion_cache";

        /**
         * Resolves to the base URI plus /search_suggestion_cache, the same URI that
         * SearchSuggestionCache builds.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

	}

	/**
	 * Table of past searches; the search column is UNIQUE and not null, so inserting an existing
	 * search string hits a constraint conflict, and is_system defaults to false.
	 */
	public final static class TableSearchs implements BaseColumns {

		public static final String TABLE_NAME = "searchs";

		public static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + " ( "
				+ TableSearchs.COL_ID + " Integer primary key autoincrement , " + TableSearchs.COL_SEARCH
				+ " varchar(100) UNIQUE not null , " + TableSearchs.COL_DATE + " long , "
				+ TableSearchs.COL_IS_SYSTEM + " bool default false );";

		public static final String COL_ID = BaseColumns._ID;

		public static final String COL_SEARCH = "search";

		public static final String COL_DATE = "date";

		public static final String COL_IS_SYSTEM = "is_system";

		public static final String DEFAULT_SORT_ORDER = "date desc";

		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.mchinacontentprovider.searchs";

		public static final String CONTENT_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.mchinacontentprovider.searchs";

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

		/**
		 * Uses the path segment search_suggestion in place of TABLE_NAME.
		 */
		public static final Uri WRAPPER_CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("search_suggestion").build();
	}
}
