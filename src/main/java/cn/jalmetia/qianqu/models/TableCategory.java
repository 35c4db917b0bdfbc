/*
 * Defines the schema, sort order, content URI and MIME types for the nav_categories table, and
 * maps a cursor row onto a Category. The column constants feed both CREATE_TABLE and fromCursor,
 * so renaming one changes the schema and the mapping together. fromCursor reads the row the cursor
 * currently points at, so callers must move the cursor onto a row before calling it.
 */
package cn.jalmetia.qianqu.models;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.jalmetia.qianqu.db.MyDbHelper;

public final class TableCategory implements BaseColumns {

	public static final String TABLE_NAME = "nav_categories";

	/**
	 * Only _id, name and code are constrained: _id is an autoincrement primary key, and name and
	 * code are not null, so the other three columns may hold NULL.
	 */
	public static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + " ( "
			+ TableCategory.COL_ID + " Integer primary key autoincrement , " + TableCategory.COL_NAME
			+ " varchar(100) not null , " + TableCategory.COL_CODE + " varchar(20) not null , "
			+ TableCategory.COL_TYPE + " varchar(20)  , " + TableCategory.COL_INDEX_NUMBER + " Integer(20)  , "
			+ TableCategory.COL_STATUS + " Integer(20)  );";

	public static final String COL_ID = BaseColumns._ID;

	public static final String COL_NAME = "name";

	public static final String COL_CODE = "code";

	public static final String COL_TYPE = "type";

	public static final String COL_INDEX_NUMBER = "index_num";

	public static final String COL_STATUS = "status";

	/**
	 * Puts rows with the highest index_num first.
	 */
	public static final String DEFAULT_SORT_ORDER = "index_num desc";

	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd.qianqucontentprovider.nav_categories";

	public static final String CONTENT_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd.qianqucontentprovider.nav_categories";

	/**
	 * Appends the table name as the last path segment of the shared base URI.
	 */
	public static final Uri CONTENT_URI = MyDbHelper.BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

	public static Category fromCursor(Cursor cursor) {
		Category category = null;
		String[] rescultColumns = cursor.getColumnNames();
		// A cursor with no columns yields null, not an empty Category, so callers must check for
		// null.
		if (rescultColumns.length == 0) {
		} else {
			int cursor_id_column;
			int cursor_name_column;
			int cursor_code_column;
			int cursor_type_column;
			int cursor_index_num_column;
			int cursor_status_column;
			category = new Category();
			cursor_id_column = cursor.getColumnIndex(_ID);
			cursor_name_column = cursor.getColumnIndex(COL_NAME);
			cursor_code_column = cursor.getColumnIndex(COL_CODE);
			cursor_type_column = cursor.getColumnIndex(COL_TYPE);
			cursor_index_num_column = cursor.getColumnIndex(COL_INDEX_NUMBER);
			cursor_status_column = cursor.getColumnIndex(COL_STATUS);
			// Only columns in the cursor's projection are copied, so fields for absent columns
			// keep whatever defaults Category gives them.
			for (int i = 0; i < rescultColumns.length; i++) {
				if (rescultColumns[i].equals(_ID)) {
					category.setId(cursor.getInt(cursor_id_column));
				} else if (rescultColumns[i].equals(COL_NAME)) {
					category.setName(cursor.getString(cursor_name_column));
				} else if (rescultColumns[i].equals(COL_CODE)) {
					category.setCode(cursor.getString(cursor_code_column));
				} else if (rescultColumns[i].equals(COL_TYPE)) {
					category.setType(cursor.getString(cursor_type_column));
				} else if (rescultColumns[i].equals(COL_INDEX_NUMBER)) {
					category.setIndexNumber(cursor.getInt(cursor_index_num_column));
				} else if (rescultColumns[i].equals(COL_STATUS)) {
					category.setStatus(cursor.getInt(cursor_status_column));
				}
			}
		}

		return category;
	}

}
