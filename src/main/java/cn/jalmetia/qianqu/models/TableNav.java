/*
 * Describes the "navs" table for a content provider (its URI, MIME types, column names and default
 * sort order) and turns the current row of a Cursor into a Nav. fromCursor fills only the fields
 * whose columns appear in the cursor's projection, so a partial query gives a partly filled Nav.
 * An extra "customModuleId" column, when nonzero, attaches a CustomNav with that id. The cursor
 * must already sit on a row.
 */
package cn.jalmetia.qianqu.models;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.jalmetia.qianqu.db.MyDbHelper;

public final class TableNav implements BaseColumns {

	/**
	 * Appends the "navs" path segment to the helper's base URI.
	 */
	public static final Uri CONTENT_URI = MyDbHelper.BASE_CONTENT_URI
			.buildUpon().appendPath("navs").build();

	// Defines a custom MIME type for a single row or series of the
	// data type.
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.qianqucontentprovider.nav";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.qianqucontentprovider.nav";

	// Table name
	public static final String TABLE_NAME = "navs";

	public static final String COL_ID = "_id";
	public static final String COL_NAME = "name";
	public static final String COL_CODE = "code";
	public static final String COL_TYPE = "type";
	public static final String COL_CATEGORY_CODE = "category_code";
	public static final String COL_SUMMARY = "summary";
	public static final String COL_ICON = "icon";
	/**
	 * Used by DEFAULT_SORT_ORDER descending, so a row with index_num 3 lists before one with 1.
	 */
	public static final String COL_INDEX_NUMBER = "index_num";
	public static final String COL_STATUS = "status";
	public static final String COL_URL ="url";

	// The default sort order for this table
	public static final String DEFAULT_SORT_ORDER = TABLE_NAME + "."
			+ COL_INDEX_NUMBER + " desc";
	private static final String TAG = "TableNav";
	/**
	 * Returns null only when the projection has no columns; otherwise fields without a matching
	 * column keep the Nav's defaults.
	 */
	public static Nav fromCursor(Cursor cusor) {
		String[] rescultColumns = cusor.getColumnNames();
		Nav nav=null;
		if (rescultColumns.length == 0) {
			return nav;
		}
		nav = new Nav();
		// getColumnIndex gives -1 for absent columns, but each index is read only in the branch
		// whose column name is present, so -1 never reaches a getter.
		int id_col = cusor.getColumnIndex(_ID);
		int name_col = cusor.getColumnIndex(COL_NAME);
		int code_col = cusor.getColumnIndex(COL_CODE);
		int type_col = cusor.getColumnIndex(COL_TYPE);
		int category_code_col = cusor.getColumnIndex(COL_CATEGORY_CODE);
		int summary_col = cusor.getColumnIndex(COL_SUMMARY);
		int picIcon_col = cusor.getColumnIndex(COL_ICON);
		int index_col = cusor.getColumnIndex(COL_INDEX_NUMBER);
		int status_col = cusor.getColumnIndex(COL_STATUS);
		
		int customModuleId = cusor.getColumnIndex("customModuleId");
		int url_col = cusor.getColumnIndex(COL_URL);
				
		// Column names not listed below are skipped.
		for (int i = 0; i < rescultColumns.length; i++) {
			if (rescultColumns[i].equals(COL_ID))
				nav.setId(cusor.getInt(id_col));
			else if (rescultColumns[i].equals(COL_NAME))
				nav.setName(cusor.getString(name_col));
			else if (rescultColumns[i].equals(COL_CODE))
				nav.setCode(cusor.getString(code_col));
			else if (rescultColumns[i].equals(COL_TYPE))
				nav.setType(cusor.getString(type_col));
			else if (rescultColumns[i].equals(COL_CATEGORY_CODE))
				nav.setCategoryCode(cusor.getString(category_code_col));
			else if (rescultColumns[i].equals(COL_SUMMARY))
				nav.setSummary(cusor.getString(summary_col));
			else if (rescultColumns[i].equals(COL_ICON))
				nav.setIcon(cusor.getString(picIcon_col));
			else if (rescultColumns[i].equals(COL_URL))
				nav.setUrl(cusor.getString(url_col));
			else if (rescultColumns[i].equals(COL_INDEX_NUMBER))
				nav.setIndexNumber(cusor.getInt(index_col));
			else if (rescultColumns[i].equals(COL_STATUS))
        		nav.setStatus(cusor.getInt(status_col));
			else if (rescultColumns[i].equals("customModuleId")) {
				int moduleId = cusor.getInt(customModuleId);
				// A zero id means no module; for example, 5 yields a CustomNav with id 5.
				if (moduleId != 0) {
					CustomNav module = new CustomNav();
					module.setId(cusor.getInt(customModuleId));
					nav.setCustomModule(module);
				}
			}
				
		}
		return nav;
}

}
