/*
 * Builds the discover, feed, favorite, notice, comment and browser-submission calls on top of
 * AbstractOperations and sends them through a RestTemplate passed in from outside. Each call fills
 * a MultiValueMap of query or form values, usually calls requireAuthorization first, then turns
 * the path into a URI with buildUrl, which picks the test or live base URL from Constants.DEBUG
 * and adds userToken once when the flag is set and a token exists. The token is shared state set
 * by setToken, and the one-shot auth flag is cleared by the next URL built, so
 * requireAuthorization must come before the buildUrl call it is meant for.
 */
package cn.jalmetia.qianqu.api.templates;

import cn.jalmetia.qianqu.api.json.mixins.DiscoverList;
import cn.jalmetia.qianqu.api.json.mixins.MessageList;
import cn.jalmetia.qianqu.api.json.mixins.TimelineList;
import cn.jalmetia.qianqu.api.operations.AbstractOperations;
import cn.jalmetia.qianqu.api.operations.DiscoverOperations;
import cn.jalmetia.qianqu.models.AllComments;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.models.DiscoverFromContent;
import cn.jalmetia.qianqu.models.Message;
import cn.jalmetia.qianqu.models.NewDiscover;
import cn.jalmetia.qianqu.models.ShareReponse;
import cn.jalmetia.qianqu.models.TimeLine;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class DiscoverTemplates extends AbstractOperations implements DiscoverOperations {
	/**
	 * Hides the inherited restTemplate, so all calls here use the injected one; the base class's
	 * own template, built by its no-arg constructor, is still what setRequestFactory and
	 * getRestTemplate touch.
	 */
	private final RestTemplate restTemplate;

	/**
	 * The implicit super() call still creates and configures a template in the base class before
	 * this field is assigned.
	 */
	public DiscoverTemplates(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	/**
	 * Stores the token in the base class; a null or empty value makes buildUrl leave out userToken
	 * even after requireAuthorization.
	 */
	@Override
	public void setToken(String userToken) {
		super.setAccessToken(userToken);
	}

	@Override
	public DiscoverList getUserAllTagDiscovers(long cursor, long previousCursor) {
		MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<String, String>();
		queryParameters.add("cursor", String.valueOf(cursor));
		queryParameters.add("previousCursor", String.valueOf(previousCursor));
		// buildUrl adds userToken into this same map, so the map is changed by the call.
		this.requireAuthorization();
		return restTemplate.getForObject(buildUrl("discover/list", queryParameters), DiscoverList.class);
	}
	
	@Override
	public DiscoverList getUserTagDiscovers(int tagId, long cursor, long previousCursor) {
		MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<String, String>();
		queryParameters.add("tag_id", String.valueOf(tagId));
		queryParameters.add("cursor", String.valueOf(cursor));
		queryParameters.add("previousCursor", String.valueOf(previousCursor));
		this.requireAuthorization();
		return restTemplate.getForObject(buildUrl("discover/listByTagId", queryParameters), DiscoverList.class);
	}

	/**
	 * isUV and isPV are unboxed, so neither may be null; isUV is checked first and wins when both
	 * are true.
	 */
	@Override
	public DiscoverList getRecommendDiscovers(long nextCursor, Boolean isUV, Boolean isPV) {
		this.requireAuthorization();
		MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<String, String>();
		// With isUV true and nextCursor 7 the query is days=7&isUv=true&rank=0; with only isPV it
		// is rank=0; with both false it is days=7&rank=0.
		if (isUV) {
			queryParameters.add("days", String.valueOf(nextCursor));
			queryParameters.add("isUv", String.valueOf(isUV));
			queryParameters.add("rank", String.valueOf(0));
		} else if (isPV) {
			queryParameters.add("rank", String.valueOf(0));
		} else {
			queryParameters.add("days", String.valueOf(nextCursor));
			queryParameters.add("rank", String.valueOf(0));
		}
		return restTemplate.getForObject(buildUrl("/i/getChannelAndRecommendedList2.json", queryParameters), DiscoverList.class);
	}

	@Override
	public DiscoverList getHotDiscovers(long nextCursor) {
		this.requireAuthorization();
		MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<String, String>();
		// The cursor value is sent under the name date on this endpoint.
		queryParameters.add("date", String.valueOf(nextCursor));
		return restTemplate.getForObject(buildUrl("/i/qChannelContentList2.json", queryParameters), DiscoverList.class);
	}

	@Override
	public DiscoverList getChannelDiscovers(long nextCursor, Boolean isUv, int rank, int id) {
		this.requireAuthorization();
		MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<String, String>();
		queryParameters.add("days", String.valueOf(nextCursor));
		queryParameters.add("rank", String.valueOf(rank));
		queryParameters.add("id", String.valueOf(id));
		return restTemplate.getForObject(buildUrl("/i/getChannelAndRecommendedList2.json", queryParameters), DiscoverList.class);
	}

	@Override
	public String saveAssist(int id) {
		this.requireAuthorization();
		MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<String, String>();
		queryParameters.add("contentId", String.valueOf(id));
		return restTemplate.getForObject(buildUrl("/i/saveAssist", queryParameters), String.class);
	}
	
	/**
	 * Requests a fixed URL on Constants.BASE_URL with no query and no userToken, whatever
	 * Constants.DEBUG is.
	 */
	@Override
	public DiscoverList getAnnoymousUserAllTagDiscovers(String tagNames, long cursor, long previousCursor) {
		return restTemplate.getForObject(Constants.BASE_URL + "/i/qContentList.json", DiscoverList.class);
	}
	
	/**
	 * Does not call requireAuthorization, so userToken is added only if a flag is still set from
	 * an earlier call whose token was empty.
	 */
	@Override
	public DiscoverList getAnnoymousUserTagDiscovers(int tagId, long cursor, long previousCursor) {
		MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<String, String>();
		queryParameters.add("tag_id", String.valueOf(tagId));
		queryParameters.add("cursor", String.valueOf(cursor));
		queryParameters.add("previousCursor", String.valueOf(previousCursor));
		return restTemplate.getForObject(buildUrl("discover/anonymousListById", queryParameters), DiscoverList.class);
	}

	@Override
	public DiscoverList getUserDiscovers(long cursor) {
		MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<String, String>();
		queryParameters.add("cursor", String.valueOf(cursor));
		this.requireAuthorization();
		return restTemplate.getForObject(buildUrl("discover/otherAction", queryParameters), DiscoverList.class);
	}
	
	@Override
	public DiscoverList getUserFavorites() {
		this.requireAuthorization();
		return restTemplate.getForObject(buildUrl("i/getFavoritesList2.json"), DiscoverList.class);
	}

	/**
	 * Same endpoint as getUserDiscovers(long), with userId added so the server returns that user's
	 * items.
	 */
	@Override
	public DiscoverList getUserDiscovers(int userId, long cursor) {
		MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<String, String>();
		queryParameters.add("cursor", String.valueOf(cursor));
        queryParameters.add("userId", String.valueOf(userId));
        this.requireAuthorization();
		return restTemplate.getForObject(buildUrl("discover/otherAction", queryParameters), DiscoverList.class);
	}
	
	@Override
	public TimelineList getTimelines(long cursor, long previousCursor) {
		this.requireAuthorization();
		MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<String, String>();
		queryParameters.add("cursor", String.valueOf(cursor));
		queryParameters.add("previousCursor", String.valueOf(previousCursor));
		return restTemplate.getForObject(buildUrl("discover/action", queryParameters), TimelineList.class);
	}

	@Override
	public MessageList getMsg(long cursor) {
		this.requireAuthorization();
		MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<String, String>();
		queryParameters.add("cursor", String.valueOf(cursor));
		return restTemplate.getForObject(buildUrl("user/notices", queryParameters), MessageList.class);
	}
	
	@Override
	public Message delMsg(int id) {
		this.requireAuthorization();
		MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<String, String>();
		queryParameters.add("id", String.valueOf(id));
		return restTemplate.getForObject(buildUrl("user/deleteNotice", queryParameters), Message.class);
	}
	
	/**
	 * Converts the URI back to a String, so RestTemplate treats it as a URI template and expands
	 * and encodes it again, unlike the URI overload used by getNewDiscover.
	 */
	@Override
	public NewDiscover getDiscover(int id) {
		this.requireAuthorization();
		MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<String, String>();
		queryParameters.add("id", String.valueOf(id));
		// Unlike buildUrl, which logs only the path, this logs the whole URL with its query.
		String url = String.valueOf(buildUrl("/i/qContent2.json", queryParameters));
		Lg.i(url);
		return restTemplate.getForObject(url, NewDiscover.class);
	}
	@Override
	public NewDiscover getNewDiscover(int id) {
		this.requireAuthorization();
		MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<String, String>();
		queryParameters.add("id", String.valueOf(id));
		return restTemplate.getForObject(buildUrl("/i/qContent2.json", queryParameters), NewDiscover.class);
	}
	

	/**
	 * buildUrl(path) creates its own empty map, so userToken goes in the URL query while contentId
	 * travels in the POST body.
	 */
	@Override
	public String addFavorite(int id) {
		this.requireAuthorization();
		MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<String, String>();
		queryParameters.add("contentId", String.valueOf(id));
		// How the map body is written depends on the converters of the injected template.
		return restTemplate.postForObject(buildUrl("i/saveFavorites"), queryParameters, String.class);
	}

	@Override
	public Discover removeFavorite(int id) {
		this.requireAuthorization();
		MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<String, String>();
		queryParameters.add("id", String.valueOf(id));
		return restTemplate.postForObject(buildUrl("favorite/delete"), queryParameters, Discover.class);
	}
	
	/**
	 * String.valueOf on a null url sends the text null; title is added as given.
	 */
	@Override
	public Discover addFavorite(String title, String url) {
		this.requireAuthorization();
		MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<String, String>();
		queryParameters.add("title", title);
		queryParameters.add("url", String.valueOf(url));
		return restTemplate.postForObject(buildUrl("favorite/addByUrl"), queryParameters, Discover.class);
	}

	@Override
	public AllComments recommand(int contentId, String comment) {
		this.requireAuthorization();
		MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<String, String>();
		queryParameters.add("contentId", String.valueOf(contentId));
		queryParameters.add("comment", String.valueOf(comment));
		return restTemplate.getForObject(buildUrl("i/saveComment", queryParameters), AllComments.class);
	}

	/**
	 * The user's reason goes out under the name content, while the reason field is always sent as
	 * -1.
	 */
	@Override
	public TimeLine recommand(String title, String url, String reason) {
		this.requireAuthorization();
		MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<String, String>();
		// String.valueOf turns a null argument into the four-letter text null rather than dropping
		// the field.
		queryParameters.add("title", String.valueOf(title));
		queryParameters.add("url", String.valueOf(url));
		queryParameters.add("content", String.valueOf(reason));
		queryParameters.add("reason", String.valueOf("-1"));
		return restTemplate.postForObject(buildUrl("twitter/twitter"), queryParameters, TimeLine.class);
	}

	/**
	 * The endpoint expects the discover id as id alongside the paging cursor.
	 */
	@Override
	public TimelineList getSysRecommendListComment(int discoverId, long cursor) {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("cursor", String.valueOf(cursor));
		map.add("id", String.valueOf(discoverId));
		this.requireAuthorization();
		return this.restTemplate.getForObject(buildUrl("discover/comments", map), TimelineList.class);
	}

	@Override
	public TimelineList getWeiboRecommendListComment(int discoverId, long cursor) {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("cursor", String.valueOf(cursor));
		map.add("id", String.valueOf(discoverId));
		this.requireAuthorization();
		return this.restTemplate.getForObject(buildUrl("discover/weibo_comments", map), TimelineList.class);
	}
	
	/**
	 * Built by hand on Constants.BASE_URL with no userToken; sinaOrTW is appended raw after the
	 * ampersand, so the caller must pass a complete key=value piece, e.g. id 5 gives
	 * /i/uShare.json?id=5& followed by it.
	 */
	@Override
	public ShareReponse addShareCount(int id, String sinaOrTW) {
		String url = Constants.BASE_URL + "/i/uShare.json?id=" + id + "&" + sinaOrTW;
		Lg.i(url);
		// A String URL is treated as a template and encoded by RestTemplate before sending.
		return restTemplate.getForObject(url, ShareReponse.class);
	}

	@Override
	public String deleteUserFavorites(int id) {
		this.requireAuthorization();
		MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<String, String>();
		queryParameters.add("contentId", String.valueOf(id));
		return this.restTemplate.getForObject(buildUrl("i/deleteFavorites", queryParameters), String.class);
	}

	/**
	 * Sends the comment id under the name id, unlike saveAssist, which uses contentId.
	 */
	@Override
	public String saveRecommendAssist(int id) {
		this.requireAuthorization();
		MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<String, String>();
		queryParameters.add("id", String.valueOf(id));
		return restTemplate.getForObject(buildUrl("/i/saveCommentAssist", queryParameters), String.class);
	}
	
	/**
	 * Size 1 sends no size parameter; any other value, e.g. 3, is sent as size=3.
	 */
	@Override
	public DiscoverFromContent getDiscoverFromBrowser(int size) {
		this.requireAuthorization();
		// Assigned in both branches, so the null start value is never returned.
		DiscoverFromContent dfc = null;
		if (size == 1) {
			dfc = restTemplate.getForObject(buildUrl("i/user_contents/review.json"), DiscoverFromContent.class);
		} else {
			MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<String, String>();
			queryParams.add("size", String.valueOf(size));
			dfc = restTemplate.getForObject(buildUrl("i/user_contents/review.json", queryParams), DiscoverFromContent.class);
		}
		return dfc;
	}
	
	/**
	 * Both values are sent as given, with no conversion, as id and vote.
	 */
	@Override
	public DiscoverFromContent submitDiscoverFromBrowser(String contentId, String isRecommend) {
		this.requireAuthorization();
		MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<String, String>();
		queryParams.add("id", contentId);
		queryParams.add("vote", isRecommend);
		return restTemplate.getForObject(buildUrl("i/user_contents/submit.json", queryParams), DiscoverFromContent.class);
	}
	
	/**
	 * Sent as a GET with url and title in the query, so the URL builder encodes them.
	 */
	@Override
	public String createBrowserDiscoverToQianqu(String url, String title) {
		this.requireAuthorization();
		MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<String, String>();
		queryParams.add("url", url);
		queryParams.add("title", title);
		return restTemplate.getForObject(buildUrl("i/user_contents/create.json", queryParams), String.class);
	}
	
}
