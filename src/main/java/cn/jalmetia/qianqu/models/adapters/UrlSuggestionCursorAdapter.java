/*
 * Cursor adapter for URL suggestion rows that tags each bound row with its URL.
 */
package cn.jalmetia.qianqu.models.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;

/**
 * 网址提示列表，每行的tag是它的网址
 */
public class UrlSuggestionCursorAdapter extends SimpleCursorAdapter {

    public UrlSuggestionCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // SimpleCursorAdapter fills the from/to views first. The tag then comes from
        // URL_SUGGESTION_URL, the column name that getUrlSuggestions puts in its MatrixCursor.
        super.bindView(view, context, cursor);
        view.setTag(cursor.getString(cursor.getColumnIndex("URL_SUGGESTION_URL")));
    }
}
