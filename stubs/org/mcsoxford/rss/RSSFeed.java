// Stand-in for RSSFeed (org.mcsoxford.rss): an RSS 2.0 channel's description and items.
// Written from this project's callers.
package org.mcsoxford.rss;

import java.util.ArrayList;
import java.util.List;

public class RSSFeed {
	String description;
	final List<RSSItem> items = new ArrayList<RSSItem>();

	public String getDescription() {
		return description;
	}

	public List<RSSItem> getItems() {
		return items;
	}
}
