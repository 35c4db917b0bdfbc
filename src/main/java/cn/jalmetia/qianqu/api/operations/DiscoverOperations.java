/*
 * Declares the operations on discover items: tag, recommended, hot and channel lists, single
 * items, favorites, timelines, messages, recommendations with comments, share counts and items
 * from a browser. Each paged list method takes long cursor values, and a user token is handed in
 * through setToken alongside the request methods.
 */
package cn.jalmetia.qianqu.api.operations;

import cn.jalmetia.qianqu.api.json.mixins.DiscoverList;
import cn.jalmetia.qianqu.api.json.mixins.MessageList;
import cn.jalmetia.qianqu.api.json.mixins.TimelineList;
import cn.jalmetia.qianqu.models.AllComments;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.models.DiscoverFromContent;
import cn.jalmetia.qianqu.models.Message;
import cn.jalmetia.qianqu.models.NewDiscover;
import cn.jalmetia.qianqu.models.ShareReponse;
import cn.jalmetia.qianqu.models.TimeLine;

public interface DiscoverOperations {
	void setToken(String userToken);
	/**
	 * The cursor and previousCursor pair here is the same one taken by the tag, anonymous tag and
	 * timeline queries.
	 */
	DiscoverList getUserAllTagDiscovers(long cursor, long previousCursor);
	DiscoverList getUserTagDiscovers(int tagId, long cursor, long previousCursor);
	/**
	 * The flags are boxed Boolean, so a caller may pass null as well as true or false.
	 */
	DiscoverList getRecommendDiscovers(long nextCursor, Boolean isUV, Boolean isPV);
	DiscoverList getHotDiscovers(long nextCursor);
	
	DiscoverList getChannelDiscovers(long nextCursor, Boolean isUv, int rank, int id);
	
	String saveAssist(int id);
	
	DiscoverList getAnnoymousUserAllTagDiscovers(String tagNames, long cursor, long previousCursor);
	DiscoverList getAnnoymousUserTagDiscovers(int tagId, long cursor, long previousCursor);
	DiscoverList getUserDiscovers(long cursor);
	DiscoverList getUserFavorites();
	/**
	 * getUserDiscovers is overloaded: one form takes only a cursor, and this one also takes a user
	 * id ahead of it.
	 */
	DiscoverList getUserDiscovers(int userId, long cursor);
	TimelineList getTimelines(long cursor, long previousCursor);
	MessageList getMsg(long cursor);
	Message delMsg(int id);
	NewDiscover getDiscover(int id);
	NewDiscover getNewDiscover(int id);
	String addFavorite(int id);
	Discover removeFavorite(int id);
	/**
	 * addFavorite is overloaded: by id it returns a String, and by title and url it returns a
	 * Discover.
	 */
	Discover addFavorite(String title, String url);
	AllComments recommand(int contentId, String comment);
	/**
	 * recommand is overloaded: a content id with a comment gives AllComments, and a description,
	 * url and reason give a TimeLine.
	 */
	TimeLine recommand(String desc, String url, String reason);
	TimelineList getSysRecommendListComment(int discoverId, long cursor);
	TimelineList getWeiboRecommendListComment(int discoverId, long cursor);
	ShareReponse addShareCount(int id, String sinaOrTW);
	
	String deleteUserFavorites(int id);
	
	String saveRecommendAssist(int id);
	
	DiscoverFromContent getDiscoverFromBrowser(int size);
	
	/**
	 * The id is a String here, while the other item methods take int ids.
	 */
	DiscoverFromContent submitDiscoverFromBrowser(String id, String vote);
	
	String createBrowserDiscoverToQianqu(String url, String title);
}
