// Stand-in for UIButton (br.com.dina.ui): a row-like button built in code (no library resources) with its title
// (android:text in the layout, or setTitle), a "new" badge and an arrow; a click calls the listener with this view.
// Written from this project's callers.
package br.com.dina.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UIButton extends LinearLayout {
	public interface ClickListener {
		void onClick(View view);
	}

	private final TextView title;
	private final TextView badge;

	public UIButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		title = fill(this, a.getString(0), true);
		a.recycle();
		badge = new TextView(context);
		badge.setText("new");
		badge.setTextColor(Color.RED);
		badge.setVisibility(GONE);
		addView(badge, 1);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void showNewBadge(boolean show) {
		badge.setVisibility(show ? VISIBLE : GONE);
	}

	public void addClickListener(final ClickListener listener) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(UIButton.this);
			}
		});
	}

	/** Makes row a padded horizontal line of a title and an optional arrow; returns the title. */
	static TextView fill(LinearLayout row, String text, boolean arrow) {
		Context context = row.getContext();
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(context);
		title.setText(text);
		row.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (arrow) {
			TextView more = new TextView(context);
			more.setText("\u203A");
			row.addView(more);
		}
		return title;
	}
}
