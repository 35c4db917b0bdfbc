/*
 * Adds and removes custom navigation entries through the TableCustomNav content provider and
 * converts rows between Nav objects, ContentValues, cursors and string maps. The subscribe methods
 * append a row after the current highest index_num and tag it with a status: 1 for a subscription,
 * 2 for a history entry. Every converter copies the same six columns; only cursorToMap and
 * valuesToMap add extra ones.
 */
package cn.jalmetia.qianqu.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.jalmetia.qianqu.models.Nav;
import cn.jalmetia.qianqu.models.TableCustomNav;

import java.util.HashMap;

public class SubscribeService {

    /**
     * Deletes every row whose code matches, so duplicates sharing a code are all removed together.
     */
    public static void unSubscribe(Context context, ContentValues cv) {
        context.getContentResolver().delete(TableCustomNav.CONTENT_URI, "code = ?", new String[] { cv.getAsString("code") });
    }

    /**
     * For example, if the highest counted index_num is 4, the new row gets 5. _id is removed so
     * the provider assigns a fresh id instead of reusing the one copied from the module.
     */
    public static Uri subscribe(Context context, ContentValues cv) {
        cv.put("index_num", getMaxIndexNumber(context) + 1);
        cv.remove("_id");
        cv.put("status", 1);
        return context.getContentResolver().insert(TableCustomNav.CONTENT_URI, cv);
    }

    public static void unSubscribe(Context context, Nav module) {
        unSubscribe(context, module2Value(module));
    }

    public static Uri subscribe(Context context, Nav module) {
        return subscribe(context, module2Value(module));
    }

    /**
     * The position comes from the caller's last_index rather than from getMaxIndexNumber, so the
     * caller decides where history rows go.
     */
    public static Uri historyscribe(Context context, Nav module, int last_index){
        ContentValues cv = module2Value(module);
        cv.put("index_num", last_index +1);
        cv.remove("_id");
        cv.put("status", 2);
        return context.getContentResolver().insert(TableCustomNav.CONTENT_URI, cv);
    }

    /**
     * _id is included here, and the insert paths remove it before writing.
     */
    public static ContentValues module2Value(Nav module) {
        ContentValues cv = new ContentValues();
        cv.put("_id", module.getId());
        cv.put("code", module.getCode());
        cv.put("name", module.getName());
        cv.put("type", module.getType());
        cv.put("icon", module.getIcon());
        cv.put("url", module.getUrl());
        return cv;
    }

    /**
     * Rows whose index_num equals Integer.MAX_VALUE and rows of type "history" are left out of the
     * maximum, so they don't push new subscriptions to the end.
     */
    public static int getMaxIndexNumber(Context context) {
        Cursor cursor = context.getContentResolver().query(TableCustomNav.CONTENT_URI, new String[] { "max(index_num)" },
                "index_num!= ? and type!=?", new String[] { String.valueOf(Integer.MAX_VALUE), "history" }, null);
        int index = 0;
        // If the cursor has no row, index stays 0 and the next subscription gets 1.
        if (cursor.moveToLast()) {
            index = cursor.getInt(0);
        }
        cursor.close();
        return index;
    }

    public static ContentValues cursorToValues(Cursor cursor) {
        ContentValues values = new ContentValues();
        values.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
        values.put("code", cursor.getString(cursor.getColumnIndex("code")));
        values.put("name", cursor.getString(cursor.getColumnIndex("name")));
        values.put("type", cursor.getString(cursor.getColumnIndex("type")));
        values.put("icon", cursor.getString(cursor.getColumnIndex("icon")));
        values.put("url", cursor.getString(cursor.getColumnIndex("url")));
        return values;
    }

    public static ContentValues mapToValues(HashMap<String, String> data) {
        ContentValues values = new ContentValues();
        values.put("_id", data.get("_id"));
        values.put("code", data.get("code"));
        values.put("name", data.get("name"));
        values.put("type", data.get("type"));
        values.put("icon", data.get("icon"));
        values.put("url", data.get("url"));
        return values;
    }

    /**
     * Unlike cursorToValues, this also copies status and index_num, read as strings.
     */
    public static HashMap<String, String> cursorToMap(Cursor cursor) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
        map.put("code", cursor.getString(cursor.getColumnIndex("code")));
        map.put("name", cursor.getString(cursor.getColumnIndex("name")));
        map.put("type", cursor.getString(cursor.getColumnIndex("type")));
        map.put("icon", cursor.getString(cursor.getColumnIndex("icon")));
        map.put("url", cursor.getString(cursor.getColumnIndex("url")));
        map.put("status", cursor.getString(cursor.getColumnIndex("status")));
        map.put("index_num", cursor.getString(cursor.getColumnIndex("index_num")));
        return map;
    }

    /**
     * status is copied but index_num is not; any key missing from values maps to null.
     */
    public static HashMap<String, String> valuesToMap(ContentValues values) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("_id", values.getAsString("_id"));
        map.put("code", values.getAsString("code"));
        map.put("name", values.getAsString("name"));
        map.put("type", values.getAsString("type"));
        map.put("icon", values.getAsString("icon"));
        map.put("url", values.getAsString("url"));
        map.put("status", values.getAsString("status"));
        return map;
    }
}
