/*
 * Serializable bean for one friend recommendation: an id, nick, avatar, comment text, creation
 * time and an assist total, each with a getter and a setter.
 */
package cn.jalmetia.qianqu.models;

import java.io.Serializable;

/**
 * 好友推荐
 */
public class DetailFriendsRecommend implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String nick;
	private String avatar;
	private String comment;
	/**
	 * Kept as the raw string it is set with; nothing in this class parses it.
	 */
	private String created_at;
	private int assistTotal;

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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public int getAssistTotal() {
		return assistTotal;
	}

	public void setAssistTotal(int assistTotal) {
		this.assistTotal = assistTotal;
	}
}
