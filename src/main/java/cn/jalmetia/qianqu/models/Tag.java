/*
 * Serializable model of a default_tags row, together with the table's provider URI, MIME types,
 * column names and default order by index_num ascending. getPopulars queries the provider for rows
 * with popular = 1 and builds one Tag per row. usersCount, subscribe and discoversCount have no
 * column here, so they stay at their defaults unless callers set them.
 */
package cn.jalmetia.qianqu.models;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.jalmetia.qianqu.db.MyDbHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class Tag implements Serializable {
	private static final long serialVersionUID = -8773356198237225033L;
	
	/**
	 * Resolves to the default_tags path appended to the provider's base URI; getPopulars queries
	 * this URI.
	 */
	public static final Uri CONTENT_URI = MyDbHelper.BASE_CONTENT_URI
			.buildUpon().appendPath("default_tags").build();
	// Defines a custom MIME type for a single row or series of the
	// data type.
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.qianqucontentprovider.default_tags";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.qianqucontentprovider.default_tags";

	// Table name
	public static final String TABLE_NAME = "default_tags";

	public static final String COL_ID = "_id";
	public static final String COL_TAG_ID = "tag_id";
	public static final String COL_ICON = "icon";
	public static final String COL_LICON = "list_icon";
	public static final String COL_NAME = "name";
	public static final String COL_INDEX_NUM = "index_num";
	public static final String COL_POPULAR = "popular";
	public static final String COL_RECOMMAND = "recommand";
	// The default sort order for this table
	public static final String DEFAULT_SORT_ORDER = TABLE_NAME + "."
			+ COL_INDEX_NUM + " asc";
	/**
	 * The row key from _id, kept apart from tagId, which comes from the tag_id column.
	 */
	private int id;
	private int tagId;
	private String icon;
	private String lIcon;
	private String name;
	private int indexNum;
	private boolean popular;
	private boolean recommand;
	private int usersCount;
	private boolean subscribe;
	private int discoversCount;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getTagId() {
		return tagId;
	}
	
	public void setTagId(int tagId) {
		this.tagId = tagId;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIndexNum() {
		return indexNum;
	}
	public void setIndexNum(int indexNum) {
		this.indexNum = indexNum;
	}
	
	public String getlIcon() {
		return lIcon;
	}
	public void setlIcon(String lIcon) {
		this.lIcon = lIcon;
	}
	public boolean isSubscribe() {
		return subscribe;
	}
	public void setSubscribe(boolean subscribe) {
		this.subscribe = subscribe;
	}
	
	public int getUsersCount() {
		return usersCount;
	}
	public void setUsersCount(int usersCount) {
		this.usersCount = usersCount;
	}
	public int getDiscoversCount() {
		return discoversCount;
	}
	public void setDiscoversCount(int discoversCount) {
		this.discoversCount = discoversCount;
	}
	public boolean isPopular() {
		return popular;
	}
	
	public void setPopular(boolean popular) {
		this.popular = popular;
	}
	public boolean isRecommand() {
		return recommand;
	}
	public void setRecommand(boolean recommand) {
		this.recommand = recommand;
	}
	/**
	 * Returns the popular tags in ascending index_num order. An empty result gives an empty list,
	 * not null.
	 */
	public static ArrayList<Tag> getPopulars(Context context){
		ArrayList<Tag> tagList = new ArrayList<Tag>();
		Cursor cursor=context.getContentResolver().query(Tag.CONTENT_URI, null, Tag.COL_POPULAR + " = 1", null,Tag.DEFAULT_SORT_ORDER);
			// Column indexes are resolved once before the loop and reused for every row.
			int id=cursor.getColumnIndex(Tag.COL_ID);
			int tagId=cursor.getColumnIndex(Tag.COL_TAG_ID);
			int icon=cursor.getColumnIndex(Tag.COL_ICON);
			int lIcon=cursor.getColumnIndex(Tag.COL_LICON);
			int name=cursor.getColumnIndex(Tag.COL_NAME);
			int indexNum=cursor.getColumnIndex(Tag.COL_INDEX_NUM);
			int popular=cursor.getColumnIndex(Tag.COL_POPULAR);
			int recommand=cursor.getColumnIndex(Tag.COL_RECOMMAND);
			// moveToNext starts from before the first row, so the first call lands on row one and
			// the loop ends after the last row.
			while(cursor!=null&&cursor.moveToNext()){
				Tag tag=new Tag();
				tag.setId(cursor.getInt(id));
				tag.setTagId(cursor.getInt(tagId));
				tag.setIcon(cursor.getString(icon));
				tag.setlIcon(cursor.getString(lIcon));
				tag.setName(cursor.getString(name));
				tag.setIndexNum(cursor.getInt(indexNum));
				// Only the integer 1 becomes true; 0, 2 or any other value gives false. The
				// recommand flag below is converted the same way.
				tag.setPopular(cursor.getInt(popular)==1);
				tag.setRecommand(cursor.getInt(recommand)==1);
				tagList.add(tag);
			}
		return tagList;
	}
}
