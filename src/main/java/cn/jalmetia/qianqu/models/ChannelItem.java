/*
 * Serializable channel bean with an int id and a display name.
 */
package cn.jalmetia.qianqu.models;

import java.io.Serializable;

/**
 * 频道：0为您推荐，1新浪热门，其他为频道id
 */
public class ChannelItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	/**
	 * Parses the id from text, so a non-numeric string throws NumberFormatException and leaves the
	 * previous id in place.
	 */
	public void setId(String id) {
		this.id = Integer.parseInt(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
