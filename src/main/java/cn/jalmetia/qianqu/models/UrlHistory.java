/*
 * Keeps history for discover URLs in the url_histories table, keyed by a pair of token and URL,
 * where a null or empty token is matched through "token is null". getUrlHistory reads the first
 * row for a pair. insertOrUpdate writes the liked and recommanded state of a Discover into a new
 * or existing row and returns the stored row. update writes the same values, but only to an
 * existing row. Both writers derive the URL key the same way and pass it as the url that
 * getUrlHistory matches.
 */
package cn.jalmetia.qianqu.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.jalmetia.qianqu.db.MyDbHelper;
import cn.jalmetia.qianqu.utils.UrlUtils;

import java.net.URLEncoder;

public class UrlHistory {
	public static final Uri CONTENT_URI = MyDbHelper.BASE_CONTENT_URI
			.buildUpon().appendPath("url_histories").build();
	// Defines a custom MIME type for a single row or series of the
	// data type.
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.qianqucontentprovider.urlhistories";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.qianqucontentprovider.urlhistories";

	// Table name
	public static final String TABLE_NAME = "url_histories";

	public static final String COL_ID = "_id";
	public static final String COL_TOKEN = "token";
	public static final String COL_URL = "url";
	public static final String COL_TYPE = "type";
	public static final String COL_DISCOVER_ID = "discover_id";
	public static final String COL_LIKED = "liked";
	public static final String COL_RECOMMANDED = "recommanded";
	private int id;
	private String token;
	private String url;
	private int type;
	private int discoverId;
	private boolean liked;
	private boolean recommanded;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public int getDiscoverId() {
		return discoverId;
	}
	public void setDiscoverId(int discoverId) {
		this.discoverId = discoverId;
	}
	
	public boolean isLiked() {
		return liked;
	}
	public void setLiked(boolean liked) {
		this.liked = liked;
	}
	public boolean isRecommanded() {
		return recommanded;
	}
	public void setRecommanded(boolean recommanded) {
		this.recommanded = recommanded;
	}
	
	/**
	 * Returns null when url is null, since no query is made then, or when no row matches.
	 * Otherwise it returns the first matching row, with liked and recommanded true only for the
	 * integer 1.
	 */
	public static UrlHistory getUrlHistory(Context context,String token,String url){
		Cursor histoiesCursor = null;
		if(url!=null){
			// An empty or null token selects rows whose token is NULL, so such lookups find rows
			// stored with a null token.
			if(TextUtils.isEmpty(token)){
				histoiesCursor = context.getContentResolver().query(
						UrlHistory.CONTENT_URI, null,
						UrlHistory.COL_TOKEN +" is null and "+UrlHistory.COL_URL + " = ? ", new String[]{url}, null);
			}else{
				histoiesCursor = context.getContentResolver().query(
						UrlHistory.CONTENT_URI, null,
						UrlHistory.COL_TOKEN +" = ? and "+UrlHistory.COL_URL + " = ? ", new String[]{token,url}, null);
			}
		}
		
		UrlHistory urlHistory = null;
		// These zero defaults are only placeholders. They are replaced before any read, because
		// reads happen only inside the check that the cursor exists.
		int _id_col = 0;
		int token_col = 0;
		int url_col = 0;
		int type_col = 0;
		int discoverId_col = 0;
		int liked_col = 0;
		int recommanded_col = 0;
		if(histoiesCursor!=null){
			_id_col = histoiesCursor
					.getColumnIndex(UrlHistory.COL_ID);
			token_col = histoiesCursor
					.getColumnIndex(UrlHistory.COL_TOKEN);
			url_col = histoiesCursor
					.getColumnIndex(UrlHistory.COL_URL);
			type_col = histoiesCursor
					.getColumnIndex(UrlHistory.COL_TYPE);
			discoverId_col = histoiesCursor
					.getColumnIndex(UrlHistory.COL_DISCOVER_ID);
			liked_col = histoiesCursor
					.getColumnIndex(UrlHistory.COL_LIKED);
			recommanded_col = histoiesCursor
					.getColumnIndex(UrlHistory.COL_RECOMMANDED);
			if(histoiesCursor!=null&&histoiesCursor.moveToFirst()){
				urlHistory = new UrlHistory();
				urlHistory.setId(histoiesCursor.getInt(_id_col));
				urlHistory.setToken(histoiesCursor.getString(token_col));
				urlHistory.setUrl(histoiesCursor.getString(url_col));
				urlHistory.setType(histoiesCursor.getInt(type_col));
				urlHistory.setDiscoverId(histoiesCursor.getInt(discoverId_col));
				urlHistory.setLiked(histoiesCursor.getInt(liked_col)==1);
				urlHistory.setRecommanded(histoiesCursor.getInt(recommanded_col)==1);
				histoiesCursor.close();
			}
		}
		return urlHistory;
	}
	
	/**
	 * The key is the result of UrlUtils.decodeURL on the discover URL, re-encoded with URLEncoder
	 * in UTF-8. If that step throws, discoverUrl stays null: getUrlHistory then returns null, the
	 * insert branch runs with a null url, and the final lookup also returns null.
	 */
	public static UrlHistory insertOrUpdate(Context context,String token,Discover discover){
		String discoverUrl = null;
		try {
			discoverUrl = URLEncoder.encode(UrlUtils.decodeURL(discover.getUrl()), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		UrlHistory urlHistory = UrlHistory.getUrlHistory(context, token, discoverUrl);
		// type is not among the values, so an update leaves the stored type unchanged and an
		// insert leaves it to the table.
		ContentValues values = new ContentValues();
		values.put(UrlHistory.COL_TOKEN, token);
		values.put(UrlHistory.COL_URL, discoverUrl);
		values.put(UrlHistory.COL_DISCOVER_ID, discover.getId());
		values.put(UrlHistory.COL_LIKED, discover.isLiked()?1:0);
		values.put(UrlHistory.COL_RECOMMANDED, discover.isRecommanded()?1:0);
		// Existence is checked first because update changes only matching rows; without the insert
		// branch, a new pair would never be written.
		if(urlHistory == null){
			context.getContentResolver().insert(
					UrlHistory.CONTENT_URI, values);
		}else{
			if(TextUtils.isEmpty(token)){
				context.getContentResolver().update(UrlHistory.CONTENT_URI, values, UrlHistory.COL_URL +" = ? and "+UrlHistory.COL_TOKEN+" is null", new String[]{discoverUrl});
			}else{
				context.getContentResolver().update(UrlHistory.CONTENT_URI, values, UrlHistory.COL_URL +" = ? and "+UrlHistory.COL_TOKEN+" = ?", new String[]{discoverUrl,token});
			}
		}
		// Re-reading returns the row as stored, including the _id the provider assigned on insert.
		urlHistory = UrlHistory.getUrlHistory(context, token, discoverUrl);
		return urlHistory;
	}
	
	/**
	 * Writes the same values as insertOrUpdate but never inserts, so nothing is stored when no row
	 * matches the token and URL pair. It returns nothing.
	 */
	public static void update(Context context,String token,Discover discover){
		String discoverUrl = null;
		try {
			discoverUrl = URLEncoder.encode(UrlUtils.decodeURL(discover.getUrl()), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ContentValues values = new ContentValues();
		values.put(UrlHistory.COL_TOKEN, token);
		values.put(UrlHistory.COL_URL, discoverUrl);
		values.put(UrlHistory.COL_DISCOVER_ID, discover.getId());
		values.put(UrlHistory.COL_LIKED, discover.isLiked()?1:0);
		values.put(UrlHistory.COL_RECOMMANDED, discover.isRecommanded()?1:0);
		// Follows the same token rule as getUrlHistory: a null or empty token matches rows whose
		// token IS NULL.
		if(TextUtils.isEmpty(token)){
			context.getContentResolver().update(UrlHistory.CONTENT_URI, values, UrlHistory.COL_URL +" = ? and "+UrlHistory.COL_TOKEN+" is null", new String[]{discoverUrl});
		}else{
			context.getContentResolver().update(UrlHistory.CONTENT_URI, values, UrlHistory.COL_URL +" = ? and "+UrlHistory.COL_TOKEN+" = ?", new String[]{discoverUrl,token});
		}
	}
}
