/*
 * Opens the local SQLite database named qianqu_cache through SQLiteOpenHelper, at schema version
 * 1.
 */
package cn.jalmetia.qianqu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用的本地缓存库，随 QianquApplication 关闭
 */
public class SQLHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "qianqu_cache";

	public SQLHelper(Context context) {
		// Null selects the default cursor factory; raising the version number makes
		// SQLiteOpenHelper call onUpgrade on databases already created.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
