/*
 * Declares tag queries: a paged popular list, one tag by id, and a user's tags by cursor.
 */
package cn.jalmetia.qianqu.api.operations;

import cn.jalmetia.qianqu.api.json.mixins.TagList;
import cn.jalmetia.qianqu.api.json.mixins.TagPopularList;
import cn.jalmetia.qianqu.models.Tag;

public interface TagOperations {
	void setToken(String userToken);
	
	TagPopularList getPopularList(long cursor);
	
	Tag getTagInfo(int tagId);
	
	TagList getUserTags(int userId, long cursor);
}
