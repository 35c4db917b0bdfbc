/*
 * Saves and removes module subscriptions as rows of the custom-module content provider, and
 * converts between Module objects, ContentValues, cursor rows and string maps. The Module
 * overloads convert with module2Value and then call the ContentValues versions. subscribe places
 * the new row after the highest current indexNumber, removes _id, and sets status to 1.
 * unSubscribe deletes every row whose code matches.
 */
package cn.jalmetia.mbrowser.ui.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.jalmetia.mbrowser.core.api.model.Module;
import cn.jalmetia.mbrowser.db.TableCustomModule;

import java.util.HashMap;

public class SubscribeService {

	//定制模块
	public static void unSubscribe(Context context, ContentValues cv){
		//退订
		context.getContentResolver().delete(TableCustomModule.CONTENT_URI, 
				"code = ?", 
				new String[]{cv.getAsString("code")});
	}
	
	/**
	 * Example: if the highest indexNumber in the table is 4, the new subscription gets 5; the
	 * query costs one provider read before the insert.
	 */
	public static Uri subscribe(Context context,ContentValues cv){
		//更新排序
		cv.put("indexNumber", getMaxIndexNumber(context) + 1);
		
		//订阅
		cv.remove("_id");
		cv.put("status", 1);
		return context.getContentResolver().insert(TableCustomModule.CONTENT_URI, cv);
	} 
	
	public static void unSubscribe(Context context, Module module){
		unSubscribe(context, module2Value(module));
	}
	 
	public static Uri subscribe(Context context, Module module){
		return subscribe(context, module2Value(module));
	} 
	
	/**
	 * Only six fields are copied; status and indexNumber are left out, and subscribe adds them
	 * before inserting.
	 */
	public static ContentValues module2Value(Module module){
		ContentValues cv = new ContentValues();
		cv.put("_id", module.getId());
		cv.put("code", module.getCode());
		cv.put("name", module.getName());
		cv.put("type", module.getType());
		cv.put("picMetro", module.getPicMetro());
		cv.put("url", module.getUrl());
		return cv;
	}
	
	
	//返回定制模块表中最大的indexNumber的值
	public static int getMaxIndexNumber(Context context){
		// Rows whose indexNumber is Integer.MAX_VALUE are left out of the max, so subscribe's max
		// + 1 does not wrap to Integer.MIN_VALUE; for example, rows 2, 9 and MAX_VALUE give 9, and
		// the next row gets 10.
		int max_index = 0;
		Cursor cursor = context.getContentResolver().query(
				TableCustomModule.CONTENT_URI, 
				new String[]{"max(indexNumber)"}, 
				"indexNumber!= ?", 
				new String[]{String.valueOf(Integer.MAX_VALUE)}, 
				null);
		
		// The aggregate query yields a single row, so max_index stays 0 only when the cursor has
		// no row at all.
		if(cursor.moveToLast()){
			max_index = cursor.getInt(0);
		}
		cursor.close();
		return max_index;
	}
	
	/**
	 * Reads only the cursor's current row, so the caller must position the cursor first; every
	 * field is read as a string, including _id.
	 */
	public static ContentValues cursorToValues(Cursor cursor) {
		ContentValues cv = new ContentValues();
		String id = cursor.getString(cursor
				.getColumnIndex("_id"));
		String code = cursor.getString(cursor
				.getColumnIndex("code"));
		String name = cursor.getString(cursor
				.getColumnIndex("name"));
		String type = cursor.getString(cursor
				.getColumnIndex("type"));
		String picMetro = cursor.getString(cursor
				.getColumnIndex("picMetro"));
		String url = cursor.getString(cursor
				.getColumnIndex("url"));
		cv.put("_id", id);
		cv.put("code", code);
		cv.put("name", name);
		cv.put("type", type);
		cv.put("picMetro", picMetro);
		cv.put("url", url);
		return cv;
	}

	/**
	 * A key that is missing from the map is stored as a null value.
	 */
	public static ContentValues mapToValues(HashMap<String, String> moduleMap) {
		ContentValues cv = new ContentValues();
		String id = moduleMap.get("_id");
		String code = moduleMap.get("code");
		String name = moduleMap.get("name");
		String type = moduleMap.get("type");
		String picMetro = moduleMap.get("picMetro");
		String url = moduleMap.get("url");
		cv.put("_id", id);
		cv.put("code", code);
		cv.put("name", name);
		cv.put("type", type);
		cv.put("picMetro", picMetro);
		cv.put("url", url);
		return cv;
	}

	/**
	 * Unlike cursorToValues, this also copies status and indexNumber.
	 */
	public static HashMap<String, String> cursorToMap(Cursor cursor) {
		HashMap<String, String> map = new HashMap<String, String>();
		String id = cursor.getString(cursor
				.getColumnIndex("_id"));
		String code = cursor.getString(cursor
				.getColumnIndex("code"));
		String name = cursor.getString(cursor
				.getColumnIndex("name"));
		String type = cursor.getString(cursor
				.getColumnIndex("type"));
		String picMetro = cursor.getString(cursor
				.getColumnIndex("picMetro"));
		String url = cursor.getString(cursor
				.getColumnIndex("url"));
		String status = cursor.getString(cursor
				.getColumnIndex("status"));
		String indexNumber = cursor.getString(cursor
				.getColumnIndex("indexNumber"));
		map.put("_id", id);
		map.put("code", code);
		map.put("name", name);
		map.put("type", type);
		map.put("picMetro", picMetro);
		map.put("url", url);
		map.put("status", status);
		map.put("indexNumber", indexNumber);
		return map;
	}

	/**
	 * Copies status but not indexNumber, so a map made here lacks the ordering value that
	 * cursorToMap includes.
	 */
	public static HashMap<String, String> valuesToMap(ContentValues cv) {
		HashMap<String, String> map = new HashMap<String, String>();
		String id = cv.getAsString("_id");
		String code = cv.getAsString("code");
		String name = cv.getAsString("name");
		String type = cv.getAsString("type");
		String picMetro = cv.getAsString("picMetro");
		String url = cv.getAsString("url");
		String status = cv.getAsString("status");
		map.put("_id", id);
		map.put("code", code);
		map.put("name", name);
		map.put("type", type);
		map.put("picMetro", picMetro);
		map.put("url", url);
		map.put("status", status);
		return map;
	}
}
