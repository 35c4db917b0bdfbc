/*
 * Describes the keyword table for ContentResolver access and carries one keyword with its id and
 * status. Static helpers read the largest _index value, test whether a name exists, and insert or
 * delete a row depending on the status code.
 */
package cn.jalmetia.qianqu.models;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.jalmetia.qianqu.db.MyDbHelper;

import java.io.Serializable;

public class Keyword implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "keyword";

	public static final String COL_ID = BaseColumns._ID;

	public static final String COL_NAME = "name";

	public static final String COL_STATUS = "status";

	private int id;

	private String keyword;

	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd.qianqucontentprovider.keyword";

	public static final String CONTENT_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd.qianqucontentprovider.keyword";

	public static final Uri CONTENT_URI = MyDbHelper.BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

	/**
	 * 获取关键词表中的最大INDEX序号
	 */
	public static int getMaxIndexNum(Context context) {
		// Appends limit 1 to the sort order so only the row with the largest _index comes back;
		// indexes 3, 7 and 5, for example, give 7, and a null or empty cursor leaves 0.
		Cursor cur = context.getContentResolver().query(Keyword.CONTENT_URI, new String[] { "_index" }, null, null,
				"_index desc limit 1");
		int indexNum = 0;
		if (cur != null && cur.moveToFirst()) {
			indexNum = cur.getInt(cur.getColumnIndex("_index"));
		}

		return indexNum;
	}

	public static boolean queryKeyword(Context context, String keywordStr) {
		Cursor cursor = context.getContentResolver().query(CONTENT_URI, new String[] { Keyword.COL_ID },
				Keyword.COL_NAME + "=?",
				new String[] { keywordStr }, null);
		// True when at least one row has a name equal to keywordStr, which is bound through the ?
		// placeholder.
		return cursor.getCount() > 0 ? true : false;
	}

    public static void insertOrUpdate(Context context, Keyword keyword) {
        try {
            // Status 1 inserts a row with the name and status, status 9 deletes every row with
            // that name, and any other status writes nothing; exceptions from the resolver are
            // printed and swallowed.
            if (keyword.getStatus() == 1) {
                ContentValues values = new ContentValues();
                values.put(Keyword.COL_STATUS, keyword.getStatus());
                values.put(Keyword.COL_NAME, keyword.getKeyword());
                context.getContentResolver().insert(Keyword.CONTENT_URI, values);
            } else if (keyword.getStatus() == 9) {
                context.getContentResolver().delete(Keyword.CONTENT_URI, Keyword.COL_NAME + "=?", new String[]{keyword.getKeyword()});
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
