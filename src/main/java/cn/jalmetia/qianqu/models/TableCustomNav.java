/*
 * Describes the custom_navs table for the app's content provider: its URI under
 * MyDbHelper.BASE_CONTENT_URI, its MIME types and column names, its CREATE TABLE statement, and a
 * default order by index_num ascending. fromCursor turns the cursor's current row into a
 * CustomNav. getMaxIndexNumber asks the provider for the largest index_num among the stored rows.
 */
package cn.jalmetia.qianqu.models;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.jalmetia.qianqu.db.MyDbHelper;

public final class TableCustomNav implements BaseColumns {

	public static final Uri CONTENT_URI = MyDbHelper.BASE_CONTENT_URI
			.buildUpon().appendPath("custom_navs").build();

	// Defines a custom MIME type for a single row or series of the
	// data type.
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.qianqucontentprovider.custom_navs";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.qianqucontentprovider.custom_navs";

	// Table name
	public static final String TABLE_NAME = "custom_navs";

	public static final String COL_ID = "_id";
	public static final String COL_NAME = "name";
	public static final String COL_CODE = "code";
	public static final String COL_TYPE = "type";
	public static final String COL_ICON = "icon";
	public static final String COL_URL = "url";
	public static final String COL_INDEX_NUMBER = "index_num";
	public static final String COL_STATUS = "status";

	/**
	 * code is both unique and required, so inserting a second row with an existing code fails.
	 * status defaults to 1 when an insert omits it.
	 */
	public static final String CREATE_TABLE = "create table if not exists "
			+ TABLE_NAME + " ( " + COL_ID
			+ " Integer primary key autoincrement , " + COL_NAME
			+ " varchar(100) not null , " + COL_CODE
			+ " varchar(20) unique not null  , " + COL_TYPE
			+ " varchar(20) not null , " + COL_ICON
			+ " varchar(200)  , " +COL_URL
			+ " varchar(200)  , " +COL_INDEX_NUMBER
			+ " Integer(20)  , " + COL_STATUS
			+ " Integer(20) default 1 );";

	// The default sort order for this table
	public static final String DEFAULT_SORT_ORDER = TABLE_NAME + "."
			+ COL_INDEX_NUMBER + " asc";

	/**
	 * Reads only the row the cursor is already positioned on, so the caller must move the cursor
	 * first. Returns null when the cursor has no columns. Otherwise it returns a CustomNav with
	 * fields set only for the columns present: a cursor projected to name and code leaves id,
	 * type, icon, url and index number at their defaults. status is never copied.
	 */
	public static CustomNav fromCursor(Cursor cusor) {
		String[] rescultColumns = cusor.getColumnNames();
		CustomNav customModule=null;
		if (rescultColumns.length == 0) {
			return customModule;
		}
		customModule = new CustomNav();
		// _ID from BaseColumns is "_id", the same name as the COL_ID checked in the loop below.
		int id_col = cusor.getColumnIndex(_ID);
		int name_col = cusor.getColumnIndex(COL_NAME);
		int code_col = cusor.getColumnIndex(COL_CODE);
		int type_col = cusor.getColumnIndex(COL_TYPE);
		int picMetro_col = cusor.getColumnIndex(COL_ICON);
		int url_col = cusor.getColumnIndex(COL_URL);
		int index_col = cusor.getColumnIndex(COL_INDEX_NUMBER);

		for (int i = 0; i < rescultColumns.length; i++) {
			if (rescultColumns[i].equals(COL_ID))
				customModule.setCustomModuleId(cusor.getInt(id_col));
			else if (rescultColumns[i].equals(COL_NAME))
				customModule.setName(cusor.getString(name_col));
			else if (rescultColumns[i].equals(COL_CODE))
				customModule.setCode(cusor.getString(code_col));
			else if (rescultColumns[i].equals(COL_TYPE))
				customModule.setType(cusor.getString(type_col));
			else if (rescultColumns[i].equals(COL_ICON))
				customModule.setIcon(cusor.getString(picMetro_col));
			else if (rescultColumns[i].equals(COL_URL))
				customModule.setUrl(cusor.getString(url_col));
			else if (rescultColumns[i].equals(COL_INDEX_NUMBER)) {
				customModule.setIndexNumber(cusor.getInt(index_col));
			}
		}
		return customModule;
	}
	public static int getMaxIndexNumber(Context context){
		int maxIndexNumber = 0;
		// Rows whose index_num equals Integer.MAX_VALUE are left out of the max, so that value is
		// never returned.
		Cursor cursor = context.getContentResolver().query(CONTENT_URI, new String[]{"max("+TableCustomNav.COL_INDEX_NUMBER+")"}, TableCustomNav.COL_INDEX_NUMBER+"!= ?", new String[]{String.valueOf(Integer.MAX_VALUE)}, null);
		// Only the single aggregate row is read. The result stays 0 when the cursor has no row.
		if (cursor.moveToLast()) {
			maxIndexNumber = cursor.getInt(0);
		}
		return maxIndexNumber;
	}

}
