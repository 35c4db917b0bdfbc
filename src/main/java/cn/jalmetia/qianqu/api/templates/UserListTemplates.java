/*
 * Fetches paged lists of users: fans, attentions, friends for a given source, and search results
 * for a key. Each method checks authorization, adds a cursor and any extra arguments as query
 * parameters, and issues a GET through the shared RestTemplate, mapping the reply to UserList. The
 * token arrives through setToken from QianquTemplates.
 */
package cn.jalmetia.qianqu.api.templates;

import android.annotation.SuppressLint;

import cn.jalmetia.qianqu.api.json.mixins.UserList;
import cn.jalmetia.qianqu.api.operations.AbstractOperations;
import cn.jalmetia.qianqu.api.operations.UserListOperations;

import java.net.URLDecoder;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class UserListTemplates extends AbstractOperations implements
		UserListOperations {
	private final RestTemplate restTemplate;

	public UserListTemplates(RestTemplate restTemplate) {
		requireAuthorization();
		this.restTemplate = restTemplate;
	}

	public void setToken(String token) {
		super.setAccessToken(token);
	}

	@Override
	public UserList getFansList(long cursor) {
		requireAuthorization();
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("cursor", String.valueOf(cursor));
		return restTemplate.getForObject(buildUrl("user/fans", params),
				UserList.class);
	}

	@Override
	public UserList getAttentionsList(long cursor) {
		requireAuthorization();
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("cursor", String.valueOf(cursor));
		return restTemplate.getForObject(buildUrl("user/attentions", params),
				UserList.class);
	}

	@Override
	public UserList getWeiboList(String source, long cursor) {
		requireAuthorization();
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("cursor", String.valueOf(cursor));
		// source is added after cursor, so it appears second in the query string.
		params.add("source", source);
		return restTemplate.getForObject(buildUrl("user/friends", params),
				UserList.class);
	}

	@SuppressLint({ "ParserError", "ParserError" })
	@Override
	public UserList getKeyList(String key, long cursor) {
		requireAuthorization();
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("cursor", String.valueOf(cursor));
		params.add("key", key);
		String url = null;
		try {
			// The built URL is decoded back so the string handed to RestTemplate, which encodes a
			// string URL itself, carries the raw key rather than an already encoded one.
			url = buildUrl("user/search", params).toString();
			url = URLDecoder.decode(url, "utf-8");
		} catch (Exception e) {
			// If buildUrl throws, url is still null when passed to getForObject; if only decoding
			// fails, the undecoded URL is used.
			e.printStackTrace();
		}

		return restTemplate.getForObject(url, UserList.class);
	}

}
