/*
 * Declares paged user-list queries, each with a long cursor; two also take a name string.
 */
package cn.jalmetia.qianqu.api.operations;

import cn.jalmetia.qianqu.api.json.mixins.UserList;

public interface UserListOperations {
	void setToken(String userToken);

	UserList getFansList(long cursor);

	UserList getKeyList(String name, long cursor);

	UserList getAttentionsList(long cursor);
    
	UserList getWeiboList(String weiboName, long cursor);
    
}
