/*
 * Serializable bean for a user submission: a string id, a URL, and counts of up and down votes,
 * all readable and writable.
 */
package cn.jalmetia.qianqu.models;

import java.io.Serializable;

/**
 * 待审核的用户提交内容
 */
public class UserContent implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A String, unlike the int ids of the other models, so it is stored exactly as given, with no
	 * parsing.
	 */
	private String id;
	private String url;
	private int votesUpCount;
	private int votesDownCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getVotesUpCount() {
		return votesUpCount;
	}

	public void setVotesUpCount(int votesUpCount) {
		this.votesUpCount = votesUpCount;
	}

	public int getVotesDownCount() {
		return votesDownCount;
	}

	public void setVotesDownCount(int votesDownCount) {
		this.votesDownCount = votesDownCount;
	}
}
