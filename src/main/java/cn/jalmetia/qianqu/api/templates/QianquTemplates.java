/*
 * Serves as the entry point to the qianqu API: it owns one RestTemplate through AbstractOperations
 * and hands out four sub-API objects that all send their requests through that same template. Each
 * constructor wraps the template's current request factory for buffering and then builds the
 * sub-APIs, passing each the access token held at that moment. Every sub-API keeps its own token,
 * so a later token change must go through setToken, which updates this object and all four. The
 * configureRestTemplate override installs QianquErrorHandler on the template.
 */
package cn.jalmetia.qianqu.api.templates;

import cn.jalmetia.qianqu.api.exceptions.QianquErrorHandler;
import cn.jalmetia.qianqu.api.operations.AbstractOperations;
import cn.jalmetia.qianqu.api.operations.DiscoverOperations;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.api.operations.TagOperations;
import cn.jalmetia.qianqu.api.operations.UserListOperations;
import cn.jalmetia.qianqu.api.operations.UserOperations;
import cn.jalmetia.qianqu.utils.ClientHttpRequestFactorySelector;

import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * qianqu api 操作入口点 ,获取各个操作对象 {@link UserOperations} ,
 * {@link DiscoverOperations},{@link TagOperations}
 * {@link UserListOperations}
 */
public class  QianquTemplates extends AbstractOperations implements QianquApi {
	private DiscoverOperations discoverOperations;
	private TagOperations tagOperations;
	private UserListOperations userListOperations;
	private UserOperations userOperations;

	/**
	 * 初始化qianqu templates
	 */
	public QianquTemplates() {
		super();
		super.setRequestFactory(ClientHttpRequestFactorySelector
				.bufferRequests(getRestTemplate().getRequestFactory()));
		// Runs last so the sub-APIs receive the template with the buffered factory already in
		// place and the token the super constructor stored.
		initSubApis();
    	
    }

	/**
	 * 以accessToken 初始化qianqu templates
	 * 
	 * @param accessToken
	 */
	public QianquTemplates(String accessToken) {
		super(accessToken);
		super.setRequestFactory(ClientHttpRequestFactorySelector
				.bufferRequests(getRestTemplate().getRequestFactory()));
		initSubApis();
	}

	@Override
	public void setRequestFactory(ClientHttpRequestFactory requestFactory) {
		// Any factory supplied later is wrapped for buffering too, so it matches what the
		// constructors install.
		super.setRequestFactory(ClientHttpRequestFactorySelector
				.bufferRequests(requestFactory));
	}

	@Override
	public UserOperations userOperations() {
		return  userOperations;
	}

	@Override
	public DiscoverOperations discoverOperations() {
		return discoverOperations;
	}

	@Override
	public TagOperations tagOperations() {
		return tagOperations;
	}

	@Override
	public UserListOperations userListOperations() {
		return userListOperations;
	}

	/**
	 * setAccessToken alone updates only this object; the four sub-APIs hold separate token state
	 * and must each be told.
	 */
	public void setToken(String token) {
		setAccessToken(token);
		userOperations.setToken(token);
		discoverOperations.setToken(token);
		userListOperations.setToken(token);
		tagOperations.setToken(token);
	}

	@Override
	public void setAccessToken(String accessToken) {
		super.setAccessToken(accessToken);
	}

	@Override
	protected void configureRestTemplate(RestTemplate restTemplate) {
		restTemplate.setErrorHandler(new QianquErrorHandler());
	}

	/**
	 * All four share one RestTemplate instance, so the error handler and request factory apply to
	 * every call they make; with the no-argument constructor they get whatever token the super
	 * constructor left in accessToken.
	 */
	private void initSubApis() {
		userOperations = new UserTemplates(getRestTemplate());
		userOperations.setToken(accessToken);
		discoverOperations = new DiscoverTemplates(getRestTemplate());
		discoverOperations.setToken(accessToken);
		userListOperations = new UserListTemplates(getRestTemplate());
		userListOperations.setToken(accessToken);
		tagOperations = new TagTemplates(getRestTemplate());
		tagOperations.setToken(accessToken);
	}


}
