/*
 * Serializable notification bean with an id, an int type, the related User and Discover, and a
 * long creation time. Serializing it also serializes the nested User and Discover.
 */
package cn.jalmetia.qianqu.models;

import java.io.Serializable;

/**
 * 用户通知 (MessageMixin)
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int type;
	private User user;
	private Discover discover;
	private long createdAt;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public User getUser() {
		return user;
	}

	public Discover getDiscover() {
		return discover;
	}

	public long getCreatedAt() {
		return createdAt;
	}
}
