/*
 * Groups the four operation interfaces, one accessor each, plus setToken.
 */
package cn.jalmetia.qianqu.api.operations;

public interface QianquApi {
	DiscoverOperations discoverOperations();
	
	TagOperations tagOperations();
	
	UserListOperations userListOperations();
	
	UserOperations userOperations();
	
	void setToken(String userToken);
}
