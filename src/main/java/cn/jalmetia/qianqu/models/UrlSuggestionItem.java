/*
 * Suggestion row built in BookmarksProviderWrapper.getUrlSuggestions and read only through
 * getters.
 */
package cn.jalmetia.qianqu.models;

/**
 * 一条网址提示：标题、网址和排序用的分值
 */
public class UrlSuggestionItem {

	private String title;
	private String url;
	/**
	 * Boxed from the float constructor argument, so it is never null for instances built here.
	 */
	private Float note;

	public UrlSuggestionItem(String title, String url, float note) {
		this.title = title;
		this.url = url;
		this.note = note;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public Float getNote() {
		return note;
	}
}
