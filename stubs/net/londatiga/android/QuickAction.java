// Stand-in for QuickAction (net.londatiga.android): a popup below its anchor listing the action items (icon above
// title); a click calls back with the item's position and action id and closes the popup. The dismiss listener is
// PopupWindow's. Written from this project's callers.
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QuickAction extends PopupWindow {
	public static final int HORIZONTAL = 0;
	public static final int ANIM_AUTO = 5;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final List<ActionItem> items = new ArrayList<ActionItem>();
	private final LinearLayout track;
	private OnActionItemClickListener listener;

	public QuickAction(Context context, int orientation) {
		super(context);
		track = new LinearLayout(context);
		track.setBackgroundColor(Color.WHITE);
		track.setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		setContentView(track);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem item) {
		final int pos = items.size();
		final int actionId = item.getActionId();
		items.add(item);
		TextView view = new TextView(track.getContext());
		view.setText(item.title);
		view.setGravity(Gravity.CENTER);
		view.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
		int pad = (int) (8 * track.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos, actionId);
				}
				dismiss();
			}
		});
		track.addView(view);
	}

	public ActionItem getActionItem(int pos) {
		return items.get(pos);
	}

	/** Shows without an animation whatever the style. */
	public void setAnimStyle(int style) {
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
