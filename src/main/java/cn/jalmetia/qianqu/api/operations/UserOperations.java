/*
 * Declares account and social operations: login and binding, profiles, follow relations, tag
 * subscriptions, update checks, statistics, feedback and posting to external services. Like the
 * other operation interfaces, it declares setToken next to the requests.
 */
package cn.jalmetia.qianqu.api.operations;

import cn.jalmetia.qianqu.api.json.mixins.TagSearchList;
import cn.jalmetia.qianqu.api.json.mixins.UserList;
import cn.jalmetia.qianqu.models.NewUser;
import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.models.Update;
import cn.jalmetia.qianqu.models.User;

public interface UserOperations {
	void setToken(String userToken);

	NewUser login(String openid, String nickname, String figureurl, String userName, String passWord, String deviceToken);
	
	/**
	 * bind takes the same arguments as login, with gender added at the end.
	 */
	NewUser bind(String openid, String nickname, String figureurl, String userName, String passWord, String deviceToken, String gender);
	
	NewUser unBind(String type);
    
    NewUser getUserProfile();
    
    /**
     * getUserProfile is overloaded: without an id it returns NewUser, and with an id it returns
     * User.
     */
    User getUserProfile(int userId);
    
    User updateUserProfile(String nickname, String signature, String avatarToken);
	Update qianquRquestUpdate();
	Update yilianRquestUpdate();
	/**
	 * relation and unRelation take the user id as a String, while the follower queries below take
	 * an int.
	 */
	User relation(String userId);
	User unRelation(String userId);
	String stat(String listType, String mediaType, String action);
	void sentWeibo(String title, String url, String toSina, String toTwitter, String toDouban);
	void sentFeedback(String content, String contact);

	UserList getUserFollowers(int userId, long cursor);
	UserList getUserFollowings(int userId, long cursor);

	TagSearchList getTagListByKey(String key, long cursor);
	Tag subscribe(int tagId);
	Tag unSubscribe(int tagId);
	UserList getTagFollowings(int tagId, long cursor);
	User syncTag(String allTags);
}
