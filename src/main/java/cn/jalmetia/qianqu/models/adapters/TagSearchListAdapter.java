/*
 * Shows mixed search results in which each TagSearch row stands for either a tag or a user. The
 * flag selects which model is built from the result's fields. That model is handed to the row's
 * views, and the subscribe button gets it for its follow or subscribe action. The list passed to
 * the constructor is shared with the caller, and add appends to it.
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
import cn.jalmetia.qianqu.models.TagSearch;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.ui.components.SubscribeButton;
import cn.jalmetia.qianqu.ui.components.VuserImgView;

/**
 * 标签和用户搜索结果列表
 * 
 * 
 */
@SuppressLint("ParserError")
public class TagSearchListAdapter extends BaseAdapter {
protected static final String TAG = "TagSearchListAdapter";
    private Context ctx;
    private CursoredList<TagSearch> tagSearchList;

    protected static final String TagSearchListAdapter = null;

    public TagSearchListAdapter(Context ctx, CursoredList<TagSearch> tagSearchList) {
        this.ctx = ctx;
        this.tagSearchList = tagSearchList;
    }

    public CursoredList<TagSearch> getDiscoverList() {
        return tagSearchList;
    }

    public void add(TagSearch discover) {
        tagSearchList.add(discover);
    }

    @Override
    public int getCount() {
        return tagSearchList.size();
    }

    @Override
    public TagSearch getItem(int i) {
        return tagSearchList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id may be a tag id or a user id, so a tag and a user in the same results can report
        // equal item ids.
        return getItem(i).getId();
    }

   
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
     
        TagSearch tagSearch = tagSearchList.get(i);
       
        View itemView = View.inflate(ctx, R.layout.tag_search_list_item, null);
       
        VuserImgView userImg = (VuserImgView) itemView.findViewById(R.id.tag_logo);
        
        TextView name =(TextView)itemView.findViewById(R.id.tag_name);
       
        SubscribeButton subscribeButton =(SubscribeButton)itemView.findViewById(R.id.subscribe_btn);
  
        
        // flag 0 为标签，1 为用户
        switch (tagSearch.getFlag()) {
		case 0: {
		        Tag tag = new Tag();
		        tag.setTagId(tagSearch.getId());
		        tag.setName(tagSearch.getName());
		        tag.setDiscoversCount(tagSearch.getForwardCount());
		        tag.setUsersCount(tagSearch.getFollowersCount());
		        tag.setSubscribe(tagSearch.isFollowing());
	        	// INVISIBLE rather than GONE keeps the avatar's space, so tag names line up with
	        	// user names.
	        	userImg.setVisibility(View.INVISIBLE);
	        	name.setText(tag.getName());
	            // The tag goes to the button through its view tag rather than a setter, unlike the
	            // user case below.
	            subscribeButton.setTag(tag);
			break;
		}
		case 1: {
	        // Final is kept so the user can be captured; only the fields that the avatar and
	        // subscribe button may need are copied from the search result.
	        final User user = new User();
	        user.setId(tagSearch.getId());
	        user.setNick(tagSearch.getName());
	        user.setAvatar(tagSearch.getAvatar());
	        user.setFollowingsCount(tagSearch.getFollowersCount());
	        user.setFollowersCount(tagSearch.getFollowersCount());
	        user.setForwardCount(tagSearch.getForwardCount());
	        user.setFollowing(tagSearch.isFollowing());
	        user.setType(tagSearch.getType());
        	userImg.setVisibility(View.VISIBLE);
	        userImg.setUser(user);
      
			name.setText(user.getNick());
            // The button receives the User built here, so its follow state starts from the search
            // result's following flag.
            subscribeButton.setUser(user);
			break;
		}
		}
     
        return itemView;
    }
}
