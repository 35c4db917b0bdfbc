// Stand-in for UITableView (br.com.dina.ui): a vertical list whose rows commit() builds in code from the added
// items (no library resources); a row click tells the listener the row index. Written from this project's callers.
package br.com.dina.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.model.ViewItem;

public class UITableView extends LinearLayout {
	public interface ClickListener {
		void onClick(int index);
	}

	private final List<Object> items = new ArrayList<Object>();
	private ClickListener clickListener;

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}

	public void addBasicItem(BasicItem item) {
		items.add(item);
	}

	public void addViewItem(ViewItem item) {
		items.add(item);
	}

	public void clear() {
		items.clear();
		removeAllViews();
	}

	/**
	 * Rows here are plain padded text lines with a "›" arrow and one-pixel light grey dividers,
	 * built in code, instead of the library's inflated row layouts with grouped rounded
	 * backgrounds.
	 */
	public void commit() {
		removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				View divider = new View(getContext());
				divider.setBackgroundColor(Color.LTGRAY);
				addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, 1);
			}
			View row = items.get(i) instanceof BasicItem ? basicRow((BasicItem) items.get(i)) : viewRow((ViewItem) items.get(i));
			final int index = i;
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onClick(index);
					}
				}
			});
			addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	private View basicRow(BasicItem item) {
		LinearLayout row = new LinearLayout(getContext());
		UIButton.fill(row, item.getTitle(), item.hasArrow());
		return row;
	}

	private View viewRow(ViewItem item) {
		FrameLayout row = new FrameLayout(getContext());
		View view = item.getView();
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		row.addView(view);
		return row;
	}
}
