// Stand-in for BasicItem (br.com.dina.ui, UITableView): a row with a title, and an arrow when the row opens another
// page (the callers pass false for rows that act in place). Written from this project's callers.
package br.com.dina.ui.model;

public class BasicItem {
	private final boolean arrow;
	private final String title;

	public BasicItem(String title) {
		this(true, title);
	}

	public BasicItem(boolean arrow, String title) {
		this.arrow = arrow;
		this.title = title;
	}

	public boolean hasArrow() {
		return arrow;
	}

	public String getTitle() {
		return title;
	}
}
