/*
 * User bean that is Serializable and can also be filled from the local users table of the app's
 * content provider. findUserByToken queries CONTENT_URI by token, copies the first matching row
 * into a new User and closes the cursor. Fields that this mapping does not touch keep their Java
 * defaults. Most fields have setters, so a loaded user can be updated in place.
 */
package cn.jalmetia.qianqu.models;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import cn.jalmetia.qianqu.db.MyDbHelper;
import java.io.Serializable;
import java.util.List;

/**
 * 用户 (UserMixin)；也是本地 users 表的一行
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String nick;
	private int forwardCount;
	private int type;
	private String avatar;
	private String description;
	private boolean following;
	private int followingsCount;
	private int followersCount;
	private String token;
	private String verified_reason;
	private int timelineCount;
	private int tagsCount;
	private int likeCount;
	private int favoritesCount;
	private boolean followMe;
	private List<Tag> tags;
	private int noticesCount;
	private List<UserBind> userBinds;
	private boolean bool;

	/**
	 * Provider URI for the users table, built by appending the path segment users to
	 * MyDbHelper.BASE_CONTENT_URI.
	 */
	public static final Uri CONTENT_URI = MyDbHelper.BASE_CONTENT_URI.buildUpon().appendPath("users").build();

	/** 本地 users 表中 token 对应的用户，没有时为 null */
	public static User findUserByToken(Context context, String token) {
		// A null projection asks for all columns; the token is passed as a bound argument, not
		// spliced into the selection.
		Cursor c = context.getContentResolver().query(CONTENT_URI, null, "token=?", new String[] { token }, null);
		User user = null;
		// Only the first matching row is read; a null cursor or no match leaves user as null.
		if (c != null && c.moveToFirst()) {
			user = new User();
			// Column names are snake_case and differ from the field names; for example,
			// timelines_count fills timelineCount. id, following, followMe, verified_reason, tags,
			// userBinds and bool are not read, so they stay 0, false or null.
			user.nick = c.getString(c.getColumnIndex("nick"));
			user.token = c.getString(c.getColumnIndex("token"));
			user.avatar = c.getString(c.getColumnIndex("avatar"));
			user.type = c.getInt(c.getColumnIndex("type"));
			user.description = c.getString(c.getColumnIndex("description"));
			user.followersCount = c.getInt(c.getColumnIndex("followers_count"));
			user.followingsCount = c.getInt(c.getColumnIndex("followings_count"));
			user.noticesCount = c.getInt(c.getColumnIndex("notices_count"));
			user.forwardCount = c.getInt(c.getColumnIndex("forward_count"));
			user.likeCount = c.getInt(c.getColumnIndex("like_count"));
			user.favoritesCount = c.getInt(c.getColumnIndex("favorites_count"));
			user.tagsCount = c.getInt(c.getColumnIndex("tags_count"));
			user.timelineCount = c.getInt(c.getColumnIndex("timelines_count"));
		}
		// Closed whether or not a row matched, before returning.
		if (c != null) {
			c.close();
		}
		return user;
	}

	/**
	 * Takes a boxed Integer that is unboxed on assignment, so passing null throws
	 * NullPointerException.
	 */
	public void setTimelineCount(Integer timelineCount) {
		this.timelineCount = timelineCount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getForwardCount() {
		return forwardCount;
	}

	public void setForwardCount(int forwardCount) {
		this.forwardCount = forwardCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isFollowing() {
		return following;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	public int getFollowingsCount() {
		return followingsCount;
	}

	public void setFollowingsCount(int followingsCount) {
		this.followingsCount = followingsCount;
	}

	public int getFollowersCount() {
		return followersCount;
	}

	public void setFollowersCount(int followersCount) {
		this.followersCount = followersCount;
	}

	public String getToken() {
		return token;
	}

	public String getVerified_reason() {
		return verified_reason;
	}

	public int getTimelineCount() {
		return timelineCount;
	}

	public int getTagsCount() {
		return tagsCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public int getFavoritesCount() {
		return favoritesCount;
	}

	public int getNoticesCount() {
		return noticesCount;
	}

	public boolean getBool() {
		return bool;
	}

	public void setBool(boolean bool) {
		this.bool = bool;
	}
}
