/*
 * Wraps the tag endpoints. Each method checks authorization, puts its arguments into query
 * parameters, builds a URL with buildUrl and issues a GET through the RestTemplate given to the
 * constructor, mapping the JSON reply onto a model type. The token is set through setToken, which
 * QianquTemplates calls when the object is created and whenever the token changes.
 */
package cn.jalmetia.qianqu.api.templates;

import cn.jalmetia.qianqu.api.json.mixins.TagList;
import cn.jalmetia.qianqu.api.json.mixins.TagPopularList;
import cn.jalmetia.qianqu.api.operations.AbstractOperations;
import cn.jalmetia.qianqu.api.operations.TagOperations;
import cn.jalmetia.qianqu.models.Tag;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * 标签 api template
 */
public class TagTemplates extends AbstractOperations implements TagOperations {
	private final RestTemplate restTemplate;

	public TagTemplates(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	public void setToken(String token) {
		super.setAccessToken(token);
	}

	@Override
	public TagList getUserTags(int userId, long cursor) {
		requireAuthorization();
		// LinkedMultiValueMap keeps insertion order, so userId comes before cursor in the query
		// string; numbers are turned into strings because the map holds String values.
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("userId", String.valueOf(userId));
		params.add("cursor", String.valueOf(cursor));
		return restTemplate.getForObject(
				buildUrl("tag/listByUserId", params),
				TagList.class);
	}

	@Override
	public Tag getTagInfo(int tagId) {
		requireAuthorization();
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("id", String.valueOf(tagId));
		Tag tag = restTemplate.getForObject(
				buildUrl("tag/show", params), Tag.class);
		System.out.println(tag.getName()+tag.getTagId()+tag.getUsersCount());
		return tag;
	}

	@Override
	public TagPopularList getPopularList(long cursor) {
		requireAuthorization();
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("cursor", String.valueOf(cursor));
		// Passing the string form makes RestTemplate treat it as a URI template and expand and
		// encode it itself, rather than using the built URI object as is.
		String url = buildUrl("tag/popular", params).toString();
		return restTemplate.getForObject(
				url,
				TagPopularList.class);
	}
}
