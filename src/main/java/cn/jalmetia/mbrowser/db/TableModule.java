/*
 * Describes the modules table, with its name, columns, content URI, MIME types and create
 * statement, and maps a cursor row back to a Module. MyDbHelper runs CREATE_TABLE during creation
 * and during the version-7 upgrade. fromCursor reads whichever known columns a query returned and
 * leaves the other Module fields unset.
 */
package cn.jalmetia.mbrowser.db;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.jalmetia.mbrowser.core.api.model.CustomModule;
import cn.jalmetia.mbrowser.core.api.model.Module;

public final class TableModule implements BaseColumns {
    private static final String TAG = "TableModule";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MyDbHelper.BASE_CONTENT_URI, "modules");
    /**
     * The column is qualified with the table name so the clause stays unambiguous in a query that
     * also reads another table with an indexNumber column, as categories has.
     */
    public static final String DEFAULT_SORT_ORDER = TableModule.TABLE_NAME + "." + TableModule.COL_INDEX_NUMBER + " desc";
    public static final String TABLE_NAME = "modules";
    public static final String COL_ID = "_id";
    public static final String COL_CODE = "code";
    public static final String COL_NAME = "name";
    public static final String COL_TYPE = "type";
    public static final String COL_CATEGORY_CODE = "categoryCode";
    public static final String COL_SUMMARY = "summary";
    public static final String COL_PIC_ICON = "picIcon";
    public static final String COL_PIC_METRO = "picMetro";
    public static final String COL_URL = "url";
    public static final String COL_INDEX_NUMBER = "indexNumber";
    public static final String COL_STATUS = "status";
    public static final String CONTENT_TYPE ="vnd.android.cursor.dir/vnd.mchinacontentprovider.module";
    public static final String CONTENT_TYPE_ITEM="vnd.android.cursor.item/vnd.mchinacontentprovider.module";
    /**
     * name is the only column declared not null. code is unique but may be null, and SQLite lets
     * several rows hold NULL under a unique constraint.
     */
    public static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + " ( "+ TableModule.COL_ID+" Integer primary key autoincrement , "+
                                                                                                  TableModule.COL_NAME+" varchar(100) not null , "+
                                                                                                  TableModule.COL_CODE+" varchar(20) unique , "+
                                                                                                  TableModule.COL_TYPE+" varchar(20)  , "+
                                                                                                  TableModule.COL_CATEGORY_CODE+" varchar(20)  , "+
                                                                                                  TableModule.COL_SUMMARY+" varchar(200)  , "+
                                                                                                  TableModule.COL_PIC_ICON+" varchar(200)  , "+
                                                                                                  TableModule.COL_PIC_METRO+" varchar(200)  , "+
                                                                                                  TableModule.COL_URL+" varchar(200)  , "+
                                                                                                  TableModule.COL_INDEX_NUMBER+" Integer(20)  , "+
                                                                                                  TableModule.COL_STATUS+" Integer(20)  );";
    
    /**
     * Reads the row the cursor currently points at, so the caller must move the cursor onto a row
     * first. Returns null only when the result has no columns at all; otherwise it returns a
     * Module even if no column name matched.
     */
    public static Module fromCursor(Cursor cursor){
    	Module module = null;
		String[] rescultColumns = cursor.getColumnNames();
		if(rescultColumns.length == 0){
			return module;
		}
		module = new Module();
		// Matching by name means the projection may hold any subset of columns in any order. Names
		// not listed below are skipped.
		for(int i = 0 ; i < rescultColumns.length ; i ++){
			if(rescultColumns[i].equals(TableModule.COL_ID)){
				// The index is looked up again by name, so if two result columns share a name,
				// this reads whichever one getColumnIndex returns.
				int id = cursor.getInt(cursor.getColumnIndex(TableModule.COL_ID));
				module.setId(id);
			}else
			if(rescultColumns[i].equals(TableModule.COL_NAME)){
				String name = cursor.getString(cursor.getColumnIndex(TableModule.COL_NAME));
				module.setName(name);
			}else
			if(rescultColumns[i].equals(TableModule.COL_CODE)){
				String code = cursor.getString(cursor.getColumnIndex(TableModule.COL_CODE));
				module.setCode(code);
			}else
			if(rescultColumns[i].equals(TableModule.COL_TYPE)){
				String type = cursor.getString(cursor.getColumnIndex(TableModule.COL_TYPE));
				module.setType(type);
			}else
			if(rescultColumns[i].equals(TableModule.COL_CATEGORY_CODE)){
				String categoryCode = cursor.getString(cursor.getColumnIndex(TableModule.COL_CATEGORY_CODE));
				module.setCategoryCode(categoryCode);
			}else
			if(rescultColumns[i].equals(TableModule.COL_SUMMARY)){
				String summary = cursor.getString(cursor.getColumnIndex(TableModule.COL_SUMMARY));
				module.setSummary(summary);
			}else
			if(rescultColumns[i].equals(TableModule.COL_PIC_ICON)){
				String picIcon = cursor.getString(cursor.getColumnIndex(TableModule.COL_PIC_ICON));
				module.setPicIcon(picIcon);
			}else
			if(rescultColumns[i].equals(TableModule.COL_PIC_METRO)){
				String picMetro = cursor.getString(cursor.getColumnIndex(TableModule.COL_PIC_METRO));
				module.setPicMetro(picMetro);
			}else
			if(rescultColumns[i].equals(TableModule.COL_URL)){
				String url = cursor.getString(cursor.getColumnIndex(TableModule.COL_URL));
				module.setUrl(url);
			}else
			if(rescultColumns[i].equals(TableModule.COL_INDEX_NUMBER)){
				int indexNumber = cursor.getInt(cursor.getColumnIndex(TableModule.COL_INDEX_NUMBER));
				module.setIndexNumber(indexNumber);
			}else
			if(rescultColumns[i].equals(TableModule.COL_STATUS)){
				int status = cursor.getInt(cursor.getColumnIndex(TableModule.COL_STATUS));
				module.setStatus(status);
			}else
			if(rescultColumns[i].equals("customModuleId")){
				int customModuleId = cursor.getInt(cursor.getColumnIndex("customModuleId"));
				// Only a nonzero value attaches a CustomModule, carrying just its id. For example,
				// 5 gives a CustomModule with id 5, while 0 leaves the module without one.
				if(customModuleId != 0){
					CustomModule customModule = new CustomModule();
					customModule.setId(cursor.getInt(cursor.getColumnIndex("customModuleId")));
					module.setCustomModule(customModule);
				}
			}
		}
		return module;
    }
}
