/*
 * Shows tags as rows with the tag's name and its follower count. Each row's rounded background
 * depends on where it sits in the list. The list given to the constructor is shared with the
 * caller, and add appends to it.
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
import cn.jalmetia.qianqu.models.Tag;

/**
 * 标签列表
 * 
 * 
 */
@SuppressLint("ParserError")
public class TagListAdapter extends BaseAdapter {
protected static final String TAG = "TagListAdapter";
    private Context ctx;
    private CursoredList<Tag> tagList;

    public TagListAdapter(Context ctx, CursoredList<Tag> tagList) {
        this.ctx = ctx;
        this.tagList = tagList;
    }

    public CursoredList<Tag> getTagList() {
        return tagList;
    }

    public void add(Tag tag) {
        tagList.add(tag);
    }

    @Override
    public int getCount() {
        return tagList.size();
    }

    @Override
    public Tag getItem(int i) {
        return tagList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the tag id, not the list position, as the row id.
        return getItem(i).getTagId();
    }

   
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
    	View itemView = View.inflate(ctx, R.layout.adapter_user_tag_list, null);
        Tag tag = tagList.get(i);
        // Stores the Tag on the row so that code handling a row click can read it back from the
        // view.
        itemView.setTag(tag);
        TextView tagName = (TextView)itemView.findViewById(R.id.tag_name);
        TextView tagCount = (TextView)itemView.findViewById(R.id.tag_count);
        
        
        if (tag != null) {
        	tagName.setText(tag.getName());
        	tagCount.setText(tag.getUsersCount()+"关注者");
        	
        }
        // The background is chosen by position; e.g. with three tags, row 0 gets the first-row
        // drawable, row 2 the last-row one and row 1 the middle one; a single tag gets the
        // only-one drawable.
        if(tagList.size() == 1) {
			itemView.setBackgroundResource(R.drawable.list_onlyone_record_bg_selector);
		} else {
			if(i == 0)  {
				itemView.setBackgroundResource(R.drawable.list_first_record_bg_selector);
			} else if(i == this.getCount()-1) {
				itemView.setBackgroundResource(R.drawable.list_last_record_bg_selector);
			} else {
				itemView.setBackgroundResource(R.drawable.list_mid_record_bg_selector);
			}
		}
       
		// Set after the background because setting a background resource can replace the view's
		// padding with the drawable's own; the values are in raw pixels.
		itemView.setPadding(12, 12, 12, 12);
        return itemView;
    }

   
}
