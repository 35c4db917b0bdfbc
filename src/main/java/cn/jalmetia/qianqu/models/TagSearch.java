/*
 * Serializable bean for one keyword search hit, which may be a tag or a user. It carries both
 * tag-style fields (name, type) and user-style fields (avatar, description, follow counts).
 */
package cn.jalmetia.qianqu.models;

import java.io.Serializable;

/**
 * 关键字搜索结果：flag 0 为标签，1 为用户 (TagSearchMixin)
 */
public class TagSearch implements Serializable {

	private static final long serialVersionUID = 1L;

	private int forwardCount;
	private int id;
	private String name;
	private int type;
	private String avatar;
	/**
	 * Tells which kind of hit this is; check it before relying on the user-only fields.
	 */
	private int flag;
	private String description;
	/**
	 * id, type and following are the only fields with setters, so a follow change can be applied
	 * to an existing hit.
	 */
	private boolean following;
	private int followingsCount;
	private int followersCount;

	public int getForwardCount() {
		return forwardCount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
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

	public int getFlag() {
		return flag;
	}

	public String getDescription() {
		return description;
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

	public int getFollowersCount() {
		return followersCount;
	}
}
