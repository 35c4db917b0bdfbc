/*
 * Maps rows of the user_tags content-provider table to UserTag objects and writes them back. Each
 * row ties a tag id and name to a login token, and index_num gives its display order; a null token
 * marks rows stored when no token was available. The list readers build objects row by row from a
 * ContentResolver query, and getLocalUserTagsStr and getTagById work on top of them.
 * insertOrDelete uses getMaxIndexNum to append a subscribed tag after the current last position,
 * or deletes the row of an unsubscribed one.
 */
package cn.jalmetia.qianqu.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.jalmetia.qianqu.db.MyDbHelper;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Field values mirror one user_tags row; none of the readers in this class fills the token field.
 */
public class UserTag implements Serializable
{
    /**
     * Row key taken from the _id column.
     */
    private int id;

    private String token;

    private int tagId;

    private String tagName;

    /**
     * Position within one token's tag list; lower values are listed first under
     * DEFAULT_SORT_ORDER.
     */
    private int indexNum;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public int getTagId()
    {
        return tagId;
    }

    public void setTagId(int tagId)
    {
        this.tagId = tagId;
    }

    public String getTagName()
    {
        return tagName;
    }

    public void setTagName(String tagName)
    {
        this.tagName = tagName;
    }

    public int getIndexNum()
    {
        return indexNum;
    }

    public void setIndexNum(int indexNum)
    {
        this.indexNum = indexNum;
    }

    /**
     * Collection URI for the user_tags path under the provider base URI; every query, insert and
     * delete below goes through it.
     */
    public static final Uri CONTENT_URI =MyDbHelper.BASE_CONTENT_URI.buildUpon().appendPath("user_tags").build();
    public static final Uri WRAPPER_CONTENT_URI = MyDbHelper.BASE_CONTENT_URI.buildUpon().appendPath("user_tags_local").build();

    /**
     * MIME types following the Android vnd.android.cursor dir/item convention, one for a list of
     * rows and one for a single row.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.qianqucontentprovider.user_tags";
    public static final String CONTENT_TYPE_ITEM ="vnd.android.cursor.item/vnd.qianqucontentprovider.user_tags";
    public static final String TABLE_NAME = "user_tags";
    public static final String COL_ID = "_id";
    public static final String COL_INDEX_NUM = "index_num";
    public static final String COL_TAG_ID = "tag_id";
    public static final String COL_TOKEN = "token";
    public static final String COL_TAG_NAME = "tag_name";
    public static final String COL_USER_ID = "user_id";

    /**
     * Ascending order keeps lists in the user's arranged sequence, e.g. indexes 1, 2, 5 come out
     * in that order.
     */
    public static final String DEFAULT_SORT_ORDER = "index_num asc";
    
    public static List<UserTag> findLocalUserTags(Context ctx) {
		List<UserTag> list = new ArrayList<UserTag>();
		// Selects only rows with no token, whatever the current login state.
		Cursor cursor = ctx.getContentResolver().query(CONTENT_URI, null, COL_TOKEN+" is null", null, DEFAULT_SORT_ORDER);
		// Column positions are resolved once, so the loop reads each row by index.
		int nameIndex = cursor.getColumnIndex(COL_TAG_NAME);
		int tagIdIndex = cursor.getColumnIndex(COL_TAG_ID);
		int indexNumIndex = cursor.getColumnIndex(COL_INDEX_NUM);
		int id = cursor.getColumnIndex(COL_ID);
		UserTag ut = null;
		while (cursor != null&&cursor.moveToNext()) {
			ut = new UserTag();
			ut.setId(cursor.getInt(id));
			ut.setTagName(cursor.getString(nameIndex));
			ut.setTagId(cursor.getInt(tagIdIndex));
			ut.setIndexNum(cursor.getInt(indexNumIndex));
			list.add(ut);
		}
		
		return list;
		
    }

    /**
     * Uses the same row mapping as findLocalUserTags but is scoped to the hosting activity's
     * token; ctx must be a BaseActivity, or the cast throws ClassCastException.
     */
    public static List<UserTag> findLocalUserTagsByToken(Context ctx) {
		List<UserTag> list = new ArrayList<UserTag>();
		String token = ((BaseActivity)ctx).getToken();
		Cursor cursor = null;
		// A null or empty token reads the same null-token rows as findLocalUserTags.
		if(TextUtils.isEmpty(token)){
		    cursor = ctx.getContentResolver().query(CONTENT_URI, null, COL_TOKEN+" is null", null, DEFAULT_SORT_ORDER);
		}else{
		    cursor = ctx.getContentResolver().query(CONTENT_URI, null, COL_TOKEN+" = ?", new String[]{token}, DEFAULT_SORT_ORDER);
		}
		int nameIndex = cursor.getColumnIndex(COL_TAG_NAME);
		int tagIdIndex = cursor.getColumnIndex(COL_TAG_ID);
		int indexNumIndex = cursor.getColumnIndex(COL_INDEX_NUM);
		int id = cursor.getColumnIndex(COL_ID);
		UserTag ut = null;
		while (cursor != null&&cursor.moveToNext()) {
			ut = new UserTag();
			ut.setTagName(cursor.getString(nameIndex));
			ut.setTagId(cursor.getInt(tagIdIndex));
			ut.setIndexNum(cursor.getInt(indexNumIndex));
			ut.setId(cursor.getInt(id));
			list.add(ut);
		}
		
		return list;
		
    }

    /**
     * Joins the tag ids of the null-token rows with commas in index order, e.g. ids 3, 7, 12 give
     * "3,7,12"; no rows give an empty string.
     */
    public static String getLocalUserTagsStr(Context ctx) {
		List<UserTag> list = findLocalUserTags(ctx);
		StringBuffer strBuff = new StringBuffer();
		if (!list.isEmpty()) {

			for (int i = 0; i < list.size(); i++) {
				// The last element gets no trailing comma.
				if (i == list.size() - 1) {
					strBuff.append(String.valueOf(list.get(i).getTagId()));
				} else {
					strBuff.append(String.valueOf(list.get(i).getTagId()))
							.append(",");
				}
			}
		}

		return strBuff.toString();
	}
    /**
     * Scans the current token's tags and returns the one with this tag id, or null when none
     * matches; because the loop never stops early, the last match in index order wins if several
     * rows share the id.
     */
    public static UserTag getTagById(Integer tagId,Context ctx) {
		List<UserTag> list = findLocalUserTagsByToken(ctx);
		UserTag ut=null;
		if (!list.isEmpty()) {
			
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getTagId()==tagId)
					ut=list.get(i);
			}
		}
		
		return ut;
    }
	/**
	 * Reads the row the cursor is already positioned on; it does not move the cursor and leaves
	 * token unset.
	 */
	public static UserTag fromCursor(Cursor cursor) {
		UserTag userTag = new UserTag();
        int nameIndex = cursor.getColumnIndex(COL_TAG_NAME);
		int tagIdIndex = cursor.getColumnIndex(COL_TAG_ID);
		int indexNumIndex = cursor.getColumnIndex(COL_INDEX_NUM);
		int id = cursor.getColumnIndex(COL_ID);
		userTag.setId(cursor.getInt(id));
		userTag.setTagName(cursor.getString(nameIndex));
		userTag.setTagId(cursor.getInt(tagIdIndex));
		userTag.setIndexNum(cursor.getInt(indexNumIndex));
		return userTag;
	}

    /**
     * Returns the highest index_num in the token's scope, or 0 when the scope has no rows; the
     * sort string carries "limit 1", so for indexes 1, 2, 5 the single row returned holds 5.
     */
    public static int getMaxIndexNum(Context ctx,String token) {
        Cursor cursor = null;
        if(TextUtils.isEmpty(token)){
            cursor = ctx.getContentResolver().query(CONTENT_URI, null,COL_TOKEN+" is null", null, COL_INDEX_NUM+" desc limit 1");
        }else{
            cursor = ctx.getContentResolver().query(CONTENT_URI, null,COL_TOKEN+" = ?", new String[]{token}, COL_INDEX_NUM+" desc limit 1");
        }
        
        int max = 0;
        if(cursor != null && cursor.moveToFirst()){
            max = cursor.getInt(cursor.getColumnIndex(UserTag.COL_INDEX_NUM));
        }
        return max;
    }
    /**
     * Brings one tag in line with its subscribe flag. A subscribed tag is inserted only if no row
     * exists for the same token and tag id, so repeated calls add no duplicates. An unsubscribed
     * tag has its matching rows deleted.
     */
    public static void insertOrDelete(Context ctx,String token,Tag newTag) {
        Cursor cursor = null;
        if(TextUtils.isEmpty(token)){
            cursor = ctx.getContentResolver().query(CONTENT_URI, null,COL_TOKEN+" is null and "+COL_TAG_ID+"=?", new String[]{String.valueOf(newTag.getTagId())}, null);
        }else{
            cursor = ctx.getContentResolver().query(CONTENT_URI, null,COL_TOKEN+"=? and "+COL_TAG_ID+"=?", new String[]{token,String.valueOf(newTag.getTagId())}, null);
        }
        ContentValues values = null;
        if(newTag.isSubscribe()){
            if(cursor.getCount()<=0){
                values = new ContentValues();
                values.put(COL_TOKEN, token);
                values.put(COL_TAG_ID, newTag.getTagId());
                values.put(COL_TAG_NAME, newTag.getName());
                // Appends after the current last position: a max of 5 gives the new row 6, and an
                // empty scope starts at 1.
                values.put(COL_INDEX_NUM, getMaxIndexNum(ctx,token)+1);
                ctx.getContentResolver().insert(CONTENT_URI, values);
            }
            cursor.close();
        }else if(TextUtils.isEmpty(token)){
            // a null token cannot be bound as a selection argument
            ctx.getContentResolver().delete(CONTENT_URI, COL_TOKEN+" is null and "+COL_TAG_ID+"=?",new String[]{String.valueOf(newTag.getTagId())});
        }else{
            ctx.getContentResolver().delete(CONTENT_URI, COL_TOKEN+"=? and "+COL_TAG_ID+"=?",new String[]{token,String.valueOf(newTag.getTagId())});
        }
    }
}
