// Stand-in for RSSItem (org.mcsoxford.rss): one <item> of an RSS 2.0 feed. Written from this project's callers.
package org.mcsoxford.rss;

/**
 * Link and pubDate stay raw text here, while android-rss returns them as a Uri and a Date.
 */
public class RSSItem {
	String title;
	String description;
	String link;
	String pubDate;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getLink() {
		return link;
	}

	public String getPubDate() {
		return pubDate;
	}
}
