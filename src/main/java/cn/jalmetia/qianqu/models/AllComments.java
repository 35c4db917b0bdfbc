/*
 * Serializable holder pairing a boolean comment flag with a list of DetailHotRecommend records;
 * the list stays null until setListAllComment is called.
 */
package cn.jalmetia.qianqu.models;

import java.io.Serializable;
import java.util.List;

public class AllComments implements Serializable {
	private  boolean comment;
	private List<DetailHotRecommend> listAllComment;//长评记录列表
	public boolean isComment() {
		return comment;
	}
	public void setComment(boolean comment) {
		this.comment = comment;
	}
	public List<DetailHotRecommend> getListAllComment() {
		return listAllComment;
	}
	public void setListAllComment(List<DetailHotRecommend> listAllComment) {
		this.listAllComment = listAllComment;
	}
	
	
}
