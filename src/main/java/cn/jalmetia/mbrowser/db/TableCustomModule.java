/*
 * Describes the custom modules table, giving its content URI, table and column names, MIME types,
 * default ordering and the statement that creates it, and turns one cursor row into a
 * CustomModule. Providers and queries can share these constants so their column names match the
 * schema.
 */
package cn.jalmetia.mbrowser.db;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.jalmetia.mbrowser.core.api.model.CustomModule;

public final class TableCustomModule implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MyDbHelper.BASE_CONTENT_URI, "custom_modules");
    /**
     * Resolves to "custom_modules.indexNumber asc". The forward reference to TABLE_NAME works
     * because both are compile-time constants.
     */
    public static final String DEFAULT_SORT_ORDER = TableCustomModule.TABLE_NAME + "." + TableCustomModule.COL_INDEX_NUMBER + " asc";
    public static final String TABLE_NAME = "custom_modules";
    public static final String COL_ID = "_id";
    public static final String COL_CODE = "code";
    public static final String COL_NAME = "name";
    public static final String COL_TYPE = "type";
    public static final String COL_PIC_METRO = "picMetro";
    public static final String COL_DEFAULT_METRO = "picMetroDefault";
    public static final String COL_URL = "url";
    public static final String COL_INDEX_NUMBER = "indexNumber";
    public static final String COL_STATUS = "status";
    public static final String CONTENT_TYPE ="vnd.android.cursor.dir/vnd.mchinacontentprovider.custom_module";
    public static final String CONTENT_TYPE_ITEM="vnd.android.cursor.item/vnd.mchinacontentprovider.custom_module";
    /**
     * The "if not exists" clause makes repeated runs harmless. Code must be unique and non-null,
     * and status defaults to 1 when an insert omits it.
     */
    public static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + " ( "+ TableCustomModule.COL_ID+" Integer primary key autoincrement , "+
            TableCustomModule.COL_NAME+" varchar(100) not null , "+
            TableCustomModule.COL_CODE+" varchar(20) unique not null  , "+
            TableCustomModule.COL_TYPE+" varchar(20) not null , "+
            TableCustomModule.COL_PIC_METRO+" varchar(200)  , "+
            TableCustomModule.COL_DEFAULT_METRO+" varchar(200)  , "+
            TableCustomModule.COL_URL+" varchar(200)  , "+
            TableCustomModule.COL_INDEX_NUMBER+" Integer(20)  , "+
            TableCustomModule.COL_STATUS+" Integer(20) default 1 );";
    
    /**
     * Reads the row the cursor currently points at, so the caller must move the cursor onto a row
     * first. Only columns present in the projection are copied, so a narrow projection leaves the
     * other fields at their CustomModule defaults.
     */
    public static CustomModule fromCursor(Cursor cursor){
    	CustomModule module = null;
		String[] rescultColumns = cursor.getColumnNames();
		// A cursor with no columns yields null rather than an empty module, so callers must handle
		// null.
		if(rescultColumns.length == 0){
			return module;
		}
		module = new CustomModule();
		// Column names are matched exactly, and unknown columns are skipped. The status column is
		// never copied, even when the projection includes it.
		for(int i = 0 ; i < rescultColumns.length ; i ++){
			if(rescultColumns[i].equals(TableCustomModule.COL_ID)){
				int id = cursor.getInt(cursor.getColumnIndex(TableCustomModule.COL_ID));
				module.setCustomModuleId(id);
			}else
			if(rescultColumns[i].equals(TableCustomModule.COL_NAME)){
				String name = cursor.getString(cursor.getColumnIndex(TableCustomModule.COL_NAME));
				module.setName(name);
			}else
			if(rescultColumns[i].equals(TableCustomModule.COL_CODE)){
				String code = cursor.getString(cursor.getColumnIndex(TableCustomModule.COL_CODE));
				module.setCode(code);
			}else
			if(rescultColumns[i].equals(TableCustomModule.COL_TYPE)){
				String type = cursor.getString(cursor.getColumnIndex(TableCustomModule.COL_TYPE));
				module.setType(type);
			}else
			if(rescultColumns[i].equals(TableCustomModule.COL_PIC_METRO)){
				String picMetro = cursor.getString(cursor.getColumnIndex(TableCustomModule.COL_PIC_METRO));
				module.setPicMetro(picMetro);
			}else
			if(rescultColumns[i].equals(TableCustomModule.COL_DEFAULT_METRO)){
				String picMetro = cursor.getString(cursor.getColumnIndex(TableCustomModule.COL_DEFAULT_METRO));
				module.setDefaultPicMetro(picMetro);
			}else
			if(rescultColumns[i].equals(TableCustomModule.COL_URL)){
				String url = cursor.getString(cursor.getColumnIndex(TableCustomModule.COL_URL));
				module.setUrl(url);
			}else		
			if(rescultColumns[i].equals(TableCustomModule.COL_INDEX_NUMBER)){
				// Read as an int, matching the Integer column that DEFAULT_SORT_ORDER sorts on.
				int indexNumber = cursor.getInt(cursor.getColumnIndex(TableCustomModule.COL_INDEX_NUMBER));
				module.setIndexNumber(indexNumber);
			}
		}
		return module;
    }
}
