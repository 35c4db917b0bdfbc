// Stand-in for ViewItem (br.com.dina.ui, UITableView): a row showing a view of the app's own.
// Written from this project's callers.
package br.com.dina.ui.model;

import android.view.View;

public class ViewItem {
	private final View view;

	public ViewItem(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}
}
