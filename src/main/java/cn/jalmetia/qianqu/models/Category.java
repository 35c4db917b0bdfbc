/*
 * Plain serializable holder for one navigation category: an id, display name, code, type, ordering
 * number and status, all filled through setters. Only the name and the code can be read back
 * through getters.
 */
package cn.jalmetia.qianqu.models;

import java.io.Serializable;

/**
 * 网址导航的分类，nav_categories表的一行（见TableCategory）
 */
public class Category implements Serializable {

	/**
	 * The value is fixed at 1 so that serialized instances stay readable as long as the field
	 * layout does not change.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String code;
	private String type;
	private int indexNumber;
	private int status;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setIndexNumber(int indexNumber) {
		this.indexNumber = indexNumber;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
