/*
 * Row of the ImageMode table mapped through xUtils annotations, storing an id and an image URL
 * under the primaryId key.
 */
package cn.jalmetia.qianqu.models;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * After creating the table, xUtils runs this statement, so primaryId values must be unique across
 * rows.
 */
@Table(name = "ImageMode", execAfterTableCreated = "CREATE UNIQUE INDEX index_ImageMode ON ImageMode(primaryId)")
public class ImageMode implements Serializable {

	private static final long serialVersionUID = 2483752005427134250L;

	@Column(column = "id")
	private int id;

	@Column(column = "imgUrl")
	private String imgUrl;

	/**
	 * Marks primaryId, not id, as the table key for xUtils.
	 */
	@Id(column = "primaryId")
	private int primaryId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPrimaryId() {
		return primaryId;
	}

	public void setPrimaryId(int primaryId) {
		this.primaryId = primaryId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
