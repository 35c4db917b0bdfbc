/*
 * Shows a list of users, each row with avatar, nick, description and a SubscribeButton for
 * following. Each getView call inflates a new row, binds the user and attaches a relation
 * listener. On success that listener swaps the updated user into the backing list. Follow,
 * unfollow and self-follow failures show a toast. Row backgrounds are picked by position among
 * only-one, first, middle and last drawables.
 */
package cn.jalmetia.qianqu.models.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.json.mixins.CursoredList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.activity.UserListActivity;
import cn.jalmetia.qianqu.ui.components.SubscribeButton;
import cn.jalmetia.qianqu.ui.components.VuserImgView;
import cn.jalmetia.qianqu.utils.Constants;

@SuppressLint("ParserError")
public class FriendsListAdapter extends BaseAdapter {
	protected QianquApi api;
	protected SubscribeButton.OnRelationClickListener onUserActionClickListener;
	protected static final String TAG = "UserListAdapter";
	protected CursoredList<User> userList;
	protected Context ctx;
	protected static final String UserListActivity = null;

	public FriendsListAdapter(Context ctx, CursoredList<User> userList) {
		this.ctx = ctx;
		this.userList = userList;
		// ctx must be a BaseActivity, or this cast throws ClassCastException.
		api = ((BaseActivity) ctx).getApplicationContext().getApi();
	}

	public CursoredList<User> getUserList() {
		return userList;
	}
	public void add(User user){
		this.userList.add(user);
	}
	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public User getItem(int i) {
		return userList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return this.getItem(i).getId();
	}

	public void setOnUserActionClickListener(
			SubscribeButton.OnRelationClickListener onUserActionClickListener) {
		this.onUserActionClickListener = onUserActionClickListener;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		User user = this.userList.get(i);

		// A new row is inflated on every call instead of reusing view, so each row gets fresh
		// bindings; the user is stored as the view's tag.
		view = View.inflate(ctx, R.layout.friends_list_item, null);
		view.setTag(user);
		VuserImgView userImg = (VuserImgView) view.findViewById(R.id.user_logo);
		TextView userNick = (TextView) view.findViewById(R.id.user_name);
		TextView description = (TextView) view.findViewById(R.id.user_description);
		userNick.setText( user.getNick());
		description.setText( user.getDescription());
		userImg.setUser(user);
		SubscribeButton subscribeBtn = (SubscribeButton) view
				.findViewById(R.id.subscribe_btn);
		subscribeBtn.setUser(user);
		// Only a UserListActivity host receives invite clicks from the button.
		if(ctx instanceof UserListActivity){
			subscribeBtn.setInviteClickListener((UserListActivity)ctx);
		}
		subscribeBtn
				.setOnUserActionClickListener(new SubscribeButton.OnRelationClickListener() {

					@Override
					public void onProgress() {

					}

					@Override
					public void onComplete(User newUser) {
						// Replaces the first user with the same id by the returned one, so the
						// next bind of that position reads the new relation state.
						for (int j = 0; j < FriendsListAdapter.this.userList.size(); j++) {
							if (FriendsListAdapter.this.userList.get(j).getId() == newUser
									.getId()) {
								FriendsListAdapter.this.userList.set(j, newUser);
								break;
							}
						}
					}

					@Override
					public void beforeRequest() {

					}

					@Override
					public void onError(Constants.Error error) {
						// Each known failure maps to a short Chinese toast (follow failed,
						// unfollow failed, cannot follow yourself); any other error is ignored.
						switch (error) {
						case FOLLOW_FAILED:
							Toast.makeText(ctx, "关注失败", Toast.LENGTH_SHORT).show();
							break;

						case UNFOLLOW_FAILED:
							Toast.makeText(ctx, "取消关注失败", Toast.LENGTH_SHORT)
									.show();
							break;

						case SELF_FOLLOW:
							Toast.makeText(ctx, "不能关注自己", Toast.LENGTH_SHORT)
									.show();
							break;

						default:
							break;
						}
					}

				});
		// A single row uses the only-one drawable; otherwise rows get the first, last or middle
		// drawable, e.g. with 3 users rows 0, 1, 2 get first, mid and last.
		if (userList.size() == 1) {
			view.setBackgroundResource(R.drawable.list_onlyone_record_bg_selector);
		} else if (i == 0) {
			view.setBackgroundResource(R.drawable.list_first_record_bg_selector);
		} else {
			if (i == getCount() - 1) {
				view.setBackgroundResource(R.drawable.list_last_record_bg_selector);
			} else {
				view.setBackgroundResource(R.drawable.list_mid_record_bg_selector);
			}
		}
		// Padding is set after setBackgroundResource because assigning a background drawable can
		// replace the view's padding with the drawable's own; the values are in pixels.
		view.setPadding(16, 16, 16, 16);
		return view;
	}
}
