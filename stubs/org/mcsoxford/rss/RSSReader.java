// Stand-in for RSSReader (org.mcsoxford.rss): fetches a URL and parses the RSS 2.0 feed with the platform's
// XmlPullParser. Written from this project's callers.
package org.mcsoxford.rss;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class RSSReader {
	public RSSFeed load(String uri) throws RSSReaderException {
		try {
			InputStream in = new URL(uri).openStream();
			try {
				XmlPullParser p = Xml.newPullParser();
				p.setInput(in, null);
				RSSFeed feed = new RSSFeed();
				RSSItem item = null;
				// Keeps only the channel description and each item's title, description, link and
				// pubDate. The library also parses other elements, such as categories, which are
				// skipped here.
				for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
					String name = p.getName();
					if (e != XmlPullParser.START_TAG) {
						continue;
					} else if (name.equals("item")) {
						item = new RSSItem();
						feed.items.add(item);
					} else if (item == null) {
						if (name.equals("description") && feed.description == null) {
							feed.description = p.nextText();
						}
					} else if (name.equals("title")) {
						item.title = p.nextText();
					} else if (name.equals("description")) {
						item.description = p.nextText();
					} else if (name.equals("link")) {
						item.link = p.nextText();
					} else if (name.equals("pubDate")) {
						item.pubDate = p.nextText();
					}
				}
				return feed;
			} finally {
				in.close();
			}
		} catch (IOException | XmlPullParserException e) {
			throw new RSSReaderException("cannot read " + uri, e);
		}
	}
}
