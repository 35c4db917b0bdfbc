/*
 * Exposes six SQLite tables held by MyDbHelper through content URIs, plus a
 * modules-with-custom-modules join that only query and getType accept. A static UriMatcher turns
 * each path into an integer code, and getType, query, insert, update and delete each switch on
 * that code to pick a table; unmatched paths throw. Item paths take the row key from the second
 * path segment, escape it as a SQL literal and AND it with any caller selection. Writes open the
 * helper for writing and notify the resolver of the request URI, while query opens it for reading
 * and registers its cursor on that URI, so observers reload after each change.
 */
package cn.jalmetia.mbrowser.providers;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import cn.jalmetia.mbrowser.db.MyDbHelper;
import cn.jalmetia.mbrowser.db.MyDbHelper.TableCategory;
import cn.jalmetia.mbrowser.db.MyDbHelper.TableDataSchema;
import cn.jalmetia.mbrowser.db.MyDbHelper.TableFavoriteRss;
import cn.jalmetia.mbrowser.db.MyDbHelper.TableSearchs;
import cn.jalmetia.mbrowser.db.TableCustomModule;
import cn.jalmetia.mbrowser.db.TableModule;

import java.util.ArrayList;

public class JalmetiaContentProvider extends ContentProvider {
	
	private static final String TAG = "JalmetiaContentProvider";
	/**
	 * Match codes: the hundreds digit picks the table, a trailing 1 marks a single-row path and
	 * 102 marks the modules-with-custom join.
	 */
	private static final int MODULE = 100;
	private static final int MODULE_ID = 101;
	private static final int MODULE_WITH_CUSTOM=102;
	
	private static final int CATEGORY = 200;
	private static final int CATEGORY_ID = 201;
	
	private static final int CUSTOM_MODULE = 300;
	private static final int CUSTOM_MODULE_ID = 301;
	
	private static final int SEARCH =400;
	private static final int SEARCH_ID = 401;
	
	private static final int FAV_RSS = 500;
	private static final int FAV_RSS_ID = 501;
	

	private static final int DATA_SCHEMA = 600;
	private static final int DATA_SCHEMA_ID = 601;
	
	/**
	 * Content authority for this provider.
	 */
	private static final String AUTHORITY = "cn.jalmetia.mbrowser.providers.JalmetiaContentProvider";
	
	/**
	 * Built once when the class loads and shared by every provider instance, since the URI
	 * patterns never change.
	 */
	private static final UriMatcher uriMatcher = buildMatcher();
	private static UriMatcher buildMatcher() {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(AUTHORITY, "modules", MODULE);
		matcher.addURI(AUTHORITY, "modules/with_custom_flag", MODULE_WITH_CUSTOM);
		matcher.addURI(AUTHORITY, "modules/*", MODULE_ID);
		
		matcher.addURI(AUTHORITY, "categories", CATEGORY);
		matcher.addURI(AUTHORITY, "categories/*", CATEGORY_ID);
		
		matcher.addURI(AUTHORITY, "custom_modules", CUSTOM_MODULE);
		matcher.addURI(AUTHORITY, "custom_modules/*", CUSTOM_MODULE_ID);
		
		matcher.addURI(AUTHORITY, "searchs", SEARCH);
		matcher.addURI(AUTHORITY, "searchs/*", SEARCH_ID);
		
		matcher.addURI(AUTHORITY, "favorite_rss", FAV_RSS);
		matcher.addURI(AUTHORITY, "favorite_rss/*", FAV_RSS_ID);
		
		matcher.addURI(AUTHORITY, "data_schema", DATA_SCHEMA);
		matcher.addURI(AUTHORITY, "data_schema/*", DATA_SCHEMA_ID);
		return matcher;
	}
	
	/**
	 * Created in onCreate; each operation calls openRead or openWrite on it before taking the
	 * database from getSqlLite.
	 */
	private MyDbHelper myDbHelper;
	
	@Override
	public boolean onCreate() {
		myDbHelper = new MyDbHelper(getContext());
		return true;
	}
	
	@Override
	public String getType(Uri uri) {
		final int match = uriMatcher.match(uri);
		switch (match) {
		case MODULE:
			// This is a list type of result.
			return "vnd.android.cursor.dir/vnd.mchinacontentprovider.module";
		// The join reports the same list type as plain modules, since each of its rows is a module
		// row widened with custom-module columns.
		case MODULE_WITH_CUSTOM:
			return "vnd.android.cursor.dir/vnd.mchinacontentprovider.module";
		case MODULE_ID:
			// Single module record
			return "vnd.android.cursor.item/vnd.mchinacontentprovider.module";
		case CUSTOM_MODULE:
			return "vnd.android.cursor.dir/vnd.mchinacontentprovider.custom_module";
		case CUSTOM_MODULE_ID:
			// Single custom module record
			return "vnd.android.cursor.item/vnd.mchinacontentprovider.custom_module";
		case CATEGORY:
			return "vnd.android.cursor.dir/vnd.mchinacontentprovider.category";
		case CATEGORY_ID:
			// Single category record
			return "vnd.android.cursor.item/vnd.mchinacontentprovider.category";
		case SEARCH:
			return "vnd.android.cursor.dir/vnd.mchinacontentprovider.searchs";
		case SEARCH_ID:
			// Single search record
			return "vnd.android.cursor.item/vnd.mchinacontentprovider.searchs";
		case FAV_RSS:
			return "vnd.android.cursor.dir/vnd.mchinacontentprovider.favorite_rss";
		case FAV_RSS_ID:
			// Single favorite rss record
			return "vnd.android.cursor.item/vnd.mchinacontentprovider.favorite_rss";
		case DATA_SCHEMA:
			return "vnd.android.cursor.dir/vnd.mchinacontentprovider.data_schema";
		case DATA_SCHEMA_ID:
			// Single data schema record
			return "vnd.android.cursor.item/vnd.mchinacontentprovider.data_schema";
		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
	}
	
	public String getId(Uri uri){
		// The row key is the path segment after the table name
		return uri.getPathSegments().get(1);
	}
	
	/**
	 * Appends the key as one more path segment, e.g. id 12 gives the base URI followed by "/12";
	 * insert uses it to hand back the new row's address.
	 */
	public static Uri buildUri(Uri uri,String _id) {
		return uri.buildUpon().appendPath(_id).build();
	}
	
	/**
	 * Sets the FROM clause and, for item codes, an inlined WHERE on the escaped key; query passes
	 * the caller's selection separately and SQLiteQueryBuilder ANDs the two. Example: modules/7
	 * adds _ID='7', because sqlEscapeString wraps the value in quotes and doubles any embedded
	 * quote.
	 */
	private SQLiteQueryBuilder buildExpandedSelection(Uri uri, int match) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		String id;
		switch (match) {
		case MODULE:
			builder.setTables(TableModule.TABLE_NAME);
			return builder;
		case MODULE_ID:
			id = getId(uri);
			builder.setTables(TableModule.TABLE_NAME);
			builder.appendWhere(TableModule._ID + "=" + DatabaseUtils.sqlEscapeString(id));
			return builder;
		case MODULE_WITH_CUSTOM:
			// A left join keeps every module row; custom-module columns come back null for modules
			// with no custom row sharing the same code.
			builder.setTables (TableModule.TABLE_NAME + 
					" left join " + TableCustomModule.TABLE_NAME + 
					" on "+ TableModule.TABLE_NAME + "." + TableModule.FIELD_CODE + "=" + 
					TableCustomModule.TABLE_NAME + "." + TableCustomModule.FIELD_CODE);
			return builder;
		case CATEGORY:
			builder.setTables(TableCategory.TABLE_NAME);
			return builder;
		case CATEGORY_ID:
			id = getId(uri);
			builder.setTables(TableCategory.TABLE_NAME);
			builder.appendWhere(TableCategory._ID + "=" + DatabaseUtils.sqlEscapeString(id));
			return builder;
		case CUSTOM_MODULE:
			builder.setTables(TableCustomModule.TABLE_NAME);
			return builder;
		case CUSTOM_MODULE_ID:
			id = getId(uri);
			builder.setTables(TableCustomModule.TABLE_NAME);
			builder.appendWhere(TableCustomModule._ID + "=" + DatabaseUtils.sqlEscapeString(id));
			return builder;
		case SEARCH:
			builder.setTables(TableSearchs.TABLE_NAME);
			return builder;
		case SEARCH_ID:
			id = getId(uri);
			builder.setTables(TableSearchs.TABLE_NAME);
			builder.appendWhere(TableSearchs._ID + "=" + DatabaseUtils.sqlEscapeString(id));
			return builder;
		case FAV_RSS:
			builder.setTables(TableFavoriteRss.TABLE_NAME);
			return builder;
		case FAV_RSS_ID:
			id = getId(uri);
			builder.setTables(TableFavoriteRss.TABLE_NAME);
			builder.appendWhere(TableFavoriteRss._ID + "=" + DatabaseUtils.sqlEscapeString(id));
			return builder;
		case DATA_SCHEMA:
			builder.setTables(TableDataSchema.TABLE_NAME);
			return builder;
		case DATA_SCHEMA_ID:
			id = getId(uri);
			builder.setTables(TableDataSchema.TABLE_NAME);
			builder.appendWhere(TableDataSchema._ID + "=" + DatabaseUtils.sqlEscapeString(id));
			return builder;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
	
	/**
	 * Only list URIs accept inserts; item and join URIs fall to the default and throw.
	 * insertOrThrow raises SQLException on failure instead of returning -1, so the result URI
	 * always carries a real row id. The change is announced on the request URI, but the returned
	 * URI is built from the table's CONTENT_URI constant.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long _id;
		final int match = uriMatcher.match(uri);
		Uri result;
		myDbHelper.openWrite();
		switch (match) {
		case MODULE:
			_id = (myDbHelper.getSqlLite().insertOrThrow(TableModule.TABLE_NAME, null, values));
			getContext().getContentResolver().notifyChange(uri, null);
			result = buildUri(TableModule.CONTENT_URI, String.valueOf(_id));
			break;
		case CATEGORY:
			_id = (myDbHelper.getSqlLite().insertOrThrow(TableCategory.TABLE_NAME, null, values));
			getContext().getContentResolver().notifyChange(uri, null);
			result = buildUri(MyDbHelper.TableCategory.CONTENT_URI, String.valueOf(_id));
			break;
		case CUSTOM_MODULE:
			_id = (myDbHelper.getSqlLite().insertOrThrow(TableCustomModule.TABLE_NAME, null, values));
			getContext().getContentResolver().notifyChange(uri, null);
			result = buildUri(TableCustomModule.CONTENT_URI, String.valueOf(_id));
			break;
		case SEARCH:
			_id = (myDbHelper.getSqlLite().insertOrThrow(TableSearchs.TABLE_NAME, null, values));
			getContext().getContentResolver().notifyChange(uri, null);
			result = buildUri(TableSearchs.CONTENT_URI, String.valueOf(_id));
			break;
		case FAV_RSS:
			_id = (myDbHelper.getSqlLite().insertOrThrow(TableFavoriteRss.TABLE_NAME, null, values));
			getContext().getContentResolver().notifyChange(uri, null);
			result = buildUri(TableFavoriteRss.CONTENT_URI, String.valueOf(_id));
			break;
		case DATA_SCHEMA:
			_id = (myDbHelper.getSqlLite().insertOrThrow(TableDataSchema.TABLE_NAME, null, values));
			getContext().getContentResolver().notifyChange(uri, null);
			result = buildUri(TableDataSchema.CONTENT_URI, String.valueOf(_id));
			break;
		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		return result;
	}
	
	/**
	 * List URIs pass the caller's selection through unchanged, so a null selection deletes every
	 * row of the table. Item URIs combine the escaped key with the selection; selectionArgs bind
	 * only to placeholders in the caller's part, because the key is inlined as a literal.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String where = selection;
		String tableName = "";
		switch (uriMatcher.match(uri)) {
		case MODULE:
			tableName = TableModule.TABLE_NAME;
			break;
		case MODULE_ID:
			where = TableModule._ID + " = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			tableName = TableModule.TABLE_NAME;
			break;
		case CATEGORY:
			tableName = TableCategory.TABLE_NAME;
			break;
		case CATEGORY_ID:
			where = TableCategory._ID + " = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			tableName = TableCategory.TABLE_NAME;
			break;
		case CUSTOM_MODULE:
			tableName = TableCustomModule.TABLE_NAME;
			break;
		case CUSTOM_MODULE_ID:
			// Custom modules are deleted by their code, not by _id
			where = TableCustomModule.FIELD_CODE+" = "+DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			tableName = TableCustomModule.TABLE_NAME;
			break;
		case SEARCH:
			tableName = TableSearchs.TABLE_NAME;
			break;
		case SEARCH_ID:
			where = TableSearchs._ID + " = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			tableName = TableSearchs.TABLE_NAME;
			break;
		case FAV_RSS:
			tableName = TableFavoriteRss.TABLE_NAME;
			break;
		case FAV_RSS_ID:
			where = TableFavoriteRss._ID + " = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			tableName = TableFavoriteRss.TABLE_NAME;
			break;
		case DATA_SCHEMA:
			tableName = TableDataSchema.TABLE_NAME;
			break;
		case DATA_SCHEMA_ID:
			where = TableDataSchema._ID + " = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			tableName = TableDataSchema.TABLE_NAME;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Opened only after the URI is resolved, so an unknown URI throws before the database is
		// touched.
		myDbHelper.openWrite();
		int count = myDbHelper.getSqlLite().delete(tableName, where, selectionArgs);
		// Notifies even when count is 0, so observers may reload after a delete that matched
		// nothing.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
	
	/**
	 * Accepts every match code, including the join, because buildExpandedSelection covers them all
	 * and throws IllegalArgumentException for anything else. Group-by and having are always null.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		myDbHelper.openRead();
		final int match = uriMatcher.match(uri);
		// 建立相应的sql语句
		SQLiteQueryBuilder builder = buildExpandedSelection(uri, match);
		// 吧查询条件和sql语句结合起来，同时需要把查询到的数据和执行查询sql时用到的uri也绑定一下
		Cursor cursor = builder.query(myDbHelper.getSqlLite(), projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}
	
	/**
	 * Resolves the table and where clause the same way delete does; on a list URI a null selection
	 * updates every row, and notifyChange runs whatever the count.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table = "";
		String where = selection;
		switch (uriMatcher.match(uri)) {
		case MODULE:
			table = TableModule.TABLE_NAME;
			break;
		case MODULE_ID:
			where = TableModule._ID + " = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = TableModule.TABLE_NAME;
			break;
		case CATEGORY:
			table = TableCategory.TABLE_NAME;
			break;
		case CATEGORY_ID:
			where = TableCategory._ID + " = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = TableCategory.TABLE_NAME;
			break;
		case CUSTOM_MODULE:
			table = TableCustomModule.TABLE_NAME;
			break;
		// Here the key is compared with _ID, whereas delete for the same path compares it with the
		// code column.
		case CUSTOM_MODULE_ID:
			where = TableCustomModule._ID + " = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = TableCustomModule.TABLE_NAME;
			break;
		case SEARCH:
			table = TableSearchs.TABLE_NAME;
			break;
		case SEARCH_ID:
			where = TableSearchs._ID + " = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = TableSearchs.TABLE_NAME;
			break;
		case FAV_RSS:
			table = TableFavoriteRss.TABLE_NAME;
			break;
		case FAV_RSS_ID:
			where = TableFavoriteRss._ID + " = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = TableFavoriteRss.TABLE_NAME;
			break;
		case DATA_SCHEMA:
			table = TableDataSchema.TABLE_NAME;
			break;
		case DATA_SCHEMA_ID:
			where = TableDataSchema._ID + " = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = TableDataSchema.TABLE_NAME;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		myDbHelper.openWrite();
		int count = myDbHelper.getSqlLite().update(table, values, where, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
	
	/**
	 * Runs the base implementation, which dispatches each operation to insert, update or delete,
	 * inside one SQLite transaction. If any operation throws, setTransactionSuccessful is skipped
	 * and endTransaction in the finally block rolls the batch back; the exception still reaches
	 * the caller. Each operation still sends its own change notification.
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)throws OperationApplicationException {
		// Called before beginTransaction, matching the order the write methods use before
		// getSqlLite.
		myDbHelper.openWrite();
		myDbHelper.getSqlLite().beginTransaction();
		try {
			final ContentProviderResult[] result = super.applyBatch(operations);
			myDbHelper.getSqlLite().setTransactionSuccessful();
			return result;
		} finally {
			myDbHelper.getSqlLite().endTransaction();
		}
	}
	
}
