/*
 * Feeds a list view of user tags: each row shows the tag name on a background chosen by its
 * position in the list. It also has a helper that packs one tag into `ContentValues` keyed by
 * `token`, `tag_id`, `tag_name` and `index_num`, taking the token from the hosting activity.
 */
package cn.jalmetia.qianqu.models.adapters;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.UserTag;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;

import java.util.List;

@SuppressLint({ "ParserError", "ParserError" })
public class UserTagListAdapter extends BaseAdapter {
	protected static final String TAG = "UserTagListAdapter";
	private Context ctx;
	private List<UserTag> tagList;
	
	public UserTagListAdapter(Context ctx, List<UserTag> tagList) {
		this.ctx = ctx;
		this.tagList = tagList;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UserTag tag = tagList.get(position);
		// Every call inflates a new row and ignores `convertView`.
		View itemView = View.inflate(ctx, R.layout.tag_list_item, null);
		TextView tagName = (TextView) itemView.findViewById(R.id.tag_name);
		tagName.setText(tag.getTagName());
		// One tag gets the only-one background. With four tags, position 0 is first, 3 is last,
		// and 1 and 2 are middle.
		if(tagList.size() == 1){
			itemView.setBackgroundResource(R.drawable.list_onlyone_record_bg_selector);
		}else if (position == 0) {
			itemView.setBackgroundResource(R.drawable.list_first_record_bg_selector);
		} else if (position == getCount() - 1) {
			itemView.setBackgroundResource(R.drawable.list_last_record_bg_selector);
		} else {
			itemView.setBackgroundResource(R.drawable.list_mid_record_bg_selector);
		}
		// Tag rows use 22 pixels of vertical padding, compared with 16 on user rows.
		itemView.setPadding(16, 22, 16, 22);
		return itemView;
	}

	@Override
	public int getCount() {
		return tagList.size();
	}

	@Override
	public UserTag getItem(int position) {
		return tagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id comes from `getId`, which is separate from the `getTagId` value put under
		// `tag_id` in `getUserTagValues`.
		return tagList.get(position).getId();
	}
	
	private ContentValues getUserTagValues(UserTag userTag) {
		ContentValues userTagValues = new ContentValues();
		// This cast throws a `ClassCastException` unless the adapter's context is a
		// `BaseActivity`.
		userTagValues.put("token", ((BaseActivity)ctx).getToken());
		userTagValues.put("tag_id", userTag.getTagId());
		userTagValues.put("tag_name", userTag.getTagName());
		userTagValues.put("index_num", userTag.getIndexNum());;
		return userTagValues;
	}
}
