// Stand-in for RSSReaderException (org.mcsoxford.rss): a feed could not be fetched or parsed.
// Written from this project's callers.
package org.mcsoxford.rss;

public class RSSReaderException extends Exception {
	private static final long serialVersionUID = 1L;

	public RSSReaderException(String message, Throwable cause) {
		super(message, cause);
	}
}
