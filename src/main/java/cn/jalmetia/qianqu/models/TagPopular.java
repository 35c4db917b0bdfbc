/*
 * Serializable bean for a popular tag: a tag id, a name, and counts of users and discovers. Its
 * getters and setters are named after the snake_case fields.
 */
package cn.jalmetia.qianqu.models;

import java.io.Serializable;

/**
 * 热门标签
 */
public class TagPopular implements Serializable {

	/**
	 * Fixed so that serialized instances stay compatible while the field layout is kept.
	 */
	private static final long serialVersionUID = 1L;

	private int tag_id;
	private String name;
	private int users_count;
	private int discovers_count;

	public int getTag_id() {
		return tag_id;
	}

	public void setTag_id(int tag_id) {
		this.tag_id = tag_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUsers_count() {
		return users_count;
	}

	public void setUsers_count(int users_count) {
		this.users_count = users_count;
	}

	public int getDiscovers_count() {
		return discovers_count;
	}

	public void setDiscovers_count(int discovers_count) {
		this.discovers_count = discovers_count;
	}
}
