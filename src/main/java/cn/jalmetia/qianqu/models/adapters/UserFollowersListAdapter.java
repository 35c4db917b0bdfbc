/*
 * Extends the user list adapter and, after the parent has built each user row, sets the row's
 * position-based background and 16-pixel padding again using the same rule the parent uses.
 */
package cn.jalmetia.qianqu.models.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.json.mixins.CursoredList;
import cn.jalmetia.qianqu.models.User;

@SuppressLint("ParserError")
public class UserFollowersListAdapter extends UserListAdapter {
	public UserFollowersListAdapter(Context ctx,
			CursoredList<User> userList) {
		super(ctx,userList);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView;
		// The parent inflates the row and fills in the avatar, name and description, so only the
		// background and padding are redone here.
		itemView = super.getView(position, convertView, parent);
		// For three users, position 0 gets the first-row background, 2 the last-row one and 1 the
		// middle one; a single user gets the only-one background.
		if (userList.size() == 1) {
			itemView.setBackgroundResource(R.drawable.list_onlyone_record_bg_selector);
		} else if (position == 0) {
			itemView.setBackgroundResource(R.drawable.list_first_record_bg_selector);
		} else if (position == getCount() - 1) {
			itemView.setBackgroundResource(R.drawable.list_last_record_bg_selector);
		} else {
			itemView.setBackgroundResource(R.drawable.list_mid_record_bg_selector);
		}
		// Padding is set after the background because a background drawable that carries its own
		// padding can replace the view's padding.
		itemView.setPadding(16, 16, 16, 16);
		return itemView;
	}
}
