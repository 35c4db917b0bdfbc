/*
 * Feeds a list view of users: it reads the cursored list passed to the constructor for counts,
 * items and ids, and builds each row from a fresh layout. Each row gets a background chosen by its
 * position and shows the user's avatar, nick and a description line. A click listener can be
 * stored through a setter.
 */
package cn.jalmetia.qianqu.models.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.json.mixins.CursoredList;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.ui.components.SubscribeButton;
import cn.jalmetia.qianqu.ui.components.VuserImgView;

import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("ParserError")
public class UserListAdapter extends BaseAdapter {
	protected static final String TAG = "UserListAdapter";
	protected static final String UserListActivity = null;
	protected Context ctx;
	/**
	 * This is the caller's list, shared by reference: `add`, `getCount`, `getItem` and `getView`
	 * all read or change the same object.
	 */
	protected CursoredList<User> userList;
	protected SubscribeButton.OnRelationClickListener onUserActionClickListener;
	
	protected ImageLoader imageLoader;
	
	public UserListAdapter(Context ctx, CursoredList<User> userList) {
		this.ctx = ctx;
		this.userList = userList;
		imageLoader = ImageLoader.getInstance();
		
	}

	public CursoredList<User> getUserList() {
		return userList;
	}

	/**
	 * This appends straight to the shared list and does not call `notifyDataSetChanged`, so the
	 * caller must refresh the list view.
	 */
	public void add(User user) {
		userList.add(user);
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public User getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the user's own id, not the position.
		return getItem(position).getId();
	}

	public void setOnUserActionClickListener(SubscribeButton.OnRelationClickListener onUserActionClickListener) {
		this.onUserActionClickListener = onUserActionClickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final User user = userList.get(position);
		
		// `convertView` is never reused, so every call inflates a new row; the user is stored as
		// the row's tag.
		View itemView = View.inflate(ctx, R.layout.user_list_fragment_item, null);
		itemView.setTag(user);
		// A list of one user gets the only-one background; otherwise position 0 is first,
		// `getCount() - 1` is last and any other position is middle.
		if (userList.size() == 1) {
			itemView.setBackgroundResource(R.drawable.list_onlyone_record_bg_selector);
		} else if (position == 0) {
			itemView.setBackgroundResource(R.drawable.list_first_record_bg_selector);
		} else if (position == getCount() - 1) {
			itemView.setBackgroundResource(R.drawable.list_last_record_bg_selector);
		} else {
			itemView.setBackgroundResource(R.drawable.list_mid_record_bg_selector);
		}
		
		itemView.setPadding(16, 16, 16, 16);
		VuserImgView userImg        = (VuserImgView) itemView.findViewById(R.id.user_image);
		TextView userNick           = (TextView) itemView.findViewById(R.id.user_name);
		TextView description        = (TextView)itemView.findViewById(R.id.user_description);

		userImg.setUser(user);
		
		if (user != null) {
			userNick.setText(user.getNick());
			description.setText(user.getDescription());
		}

		// The description text is set in up to three steps, and the last one that runs wins. A
		// trimmed description replaces everything else whenever it is non-null, so the verified
		// reason stays visible only for a type 1 user whose description is null.
		if(user.getType() == 1){
			
			description.setText(user.getVerified_reason().toString().trim());
		}if(user.getDescription() != null){
			description.setText(user.getDescription().toString().trim());
		}

		return itemView;
	}

}
