/*
 * Third-party binding bean that can also be loaded from the local user_binds table.
 * findUserBindByTokenAndSource matches rows on token and source together, copies the first match
 * into a new UserBind and closes the cursor.
 */
package cn.jalmetia.qianqu.models;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import cn.jalmetia.qianqu.db.MyDbHelper;
import java.io.Serializable;

/**
 * 第三方平台的绑定 (UserBindMixin)；也是本地 user_binds 表的一行
 */
public class UserBind implements Serializable {

	private static final long serialVersionUID = 1L;

	private Boolean bool;
	private String source;
	private String uid;
	private String avatar;
	private String nick;
	private String token;
	private String accessTokenSecret;
	private String accessToken;

	/**
	 * Built the same way as User.CONTENT_URI, with the path segment user_binds.
	 */
	public static final Uri CONTENT_URI = MyDbHelper.BASE_CONTENT_URI.buildUpon().appendPath("user_binds").build();

	/** 本地 user_binds 表中该用户绑定的平台，未绑定时为 null */
	public static UserBind findUserBindByTokenAndSource(Context context, String token, String source) {
		// Both values are bound arguments, and a row must match token and source together.
		Cursor c = context.getContentResolver().query(CONTENT_URI, null, "token=? and source=?", new String[] { token, source }, null);
		UserBind userBind = null;
		if (c != null && c.moveToFirst()) {
			userBind = new UserBind();
			// token and source come from the arguments, not the row, because the selection already
			// made them equal. avatar, nick and bool are not read, so they stay null.
			userBind.token = token;
			userBind.source = source;
			userBind.uid = c.getString(c.getColumnIndex("uid"));
			userBind.accessToken = c.getString(c.getColumnIndex("access_token"));
			userBind.accessTokenSecret = c.getString(c.getColumnIndex("access_token_secret"));
		}
		// Closed whenever the query returned a cursor, whether or not a row matched.
		if (c != null) {
			c.close();
		}
		return userBind;
	}

	public String getSource() {
		return source;
	}

	public String getUid() {
		return uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNick() {
		return nick;
	}

	public String getToken() {
		return token;
	}

	public String getAccessTokenSecret() {
		return accessTokenSecret;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
