/*
 * Signals database asset errors as a SQLiteException subtype, with or without a message.
 */
package cn.jalmetia.qianqu.db;

import android.database.sqlite.SQLiteException;

public class SQLiteAssetException extends SQLiteException {
    public SQLiteAssetException() {
    }
    public SQLiteAssetException(String error) {
        super(error);
    }
}
