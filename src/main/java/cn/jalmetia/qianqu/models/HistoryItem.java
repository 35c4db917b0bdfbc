/*
 * Holds one history entry's id, title and URL, set once in the constructor; there are no setters.
 */
package cn.jalmetia.qianqu.models;

/**
 * 一条浏览历史
 */
public class HistoryItem {

	private long id;
	private String title;
	private String url;

	public HistoryItem(long id, String title, String url) {
		this.id = id;
		this.title = title;
		this.url = url;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
