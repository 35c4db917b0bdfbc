package cn.jalmetia.qianqu.api.operations;

import android.text.TextUtils;

import cn.jalmetia.qianqu.api.json.QianquModule;
import cn.jalmetia.qianqu.utils.ClientHttpRequestFactorySelector;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;
import cn.jalmetia.qianqu.utils.URIBuilder;

import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public abstract class AbstractOperations {
	private boolean requireAuth;
	protected String accessToken;
	protected String token;
	protected RestTemplate restTemplate;
	protected QianquApi api;
	protected AbstractOperations() {
		restTemplate = createRestTemplate();
		configureRestTemplate(restTemplate);
	}

	public AbstractOperations(String accessToken) {
		this();
		this.accessToken = accessToken;
	}

	public AbstractOperations(RestTemplate restTemplate, String accessToken) {
		this.restTemplate = restTemplate;
		this.accessToken = accessToken;
	}

	/**
	 * It's used for HTTP requests that are to be made on behalf of the user, adds the access token to the next built URL.
	 */
	protected void requireAuthorization() {
		this.requireAuth = true;
	}

	/**
	 * Just a convenience method that sets the request factory for the internal REST template.
	 * 
	 * @param requestFactory
	 *            the request factory used by the REST template.
	 */
	public void setRequestFactory(ClientHttpRequestFactory requestFactory) {
		this.restTemplate.setRequestFactory(requestFactory);
	}

	/**
	 * Check if the running instance is authorized to call operations that require authorization, i.e. operations that perform
	 * work on behalf of the user.
	 * 
	 * @return true if the instance is authorized
	 */
	public boolean isAuthorized() {
		return (accessToken != null);
	}

	public RestTemplate getRestTemplate() {
		return this.restTemplate;
	}

	public String getAccessToken() {
		return this.accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Allows sub-classes to configure the internal RestTemplate. This method is called after getMessageConverters() during the
	 * construction of the RestTemplate.
	 * <p>
	 * This implementation is a no-op.
	 * 
	 * @param restTemplate
	 *            the RestTemplate instance created by this AbstractOperations instance.
	 */
	protected void configureRestTemplate(RestTemplate restTemplate) {
	}

	/**
	 * Returns a list of {@link HttpMessageConverter}s to be used with the internal RestTemplate. Subclasses may override this if
	 * they need to use different converters, such as adding an additional converter that supports a particular content type.
	 * <p>
	 * By default, this sets up converters for plain strings, form data, JSON responses and byte arrays, the latter being
	 * needed for images.
	 */
	protected List<HttpMessageConverter<?>> getMessageConverters() {
		List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
		messageConverters.add(new StringHttpMessageConverter());
		messageConverters.add(getFormMessageConverter());
		messageConverters.add(getJsonMessageConverter());
		messageConverters.add(getByteArrayMessageConverter());
		return messageConverters;
	}

	protected FormHttpMessageConverter getFormMessageConverter() {
		FormHttpMessageConverter converter = new FormHttpMessageConverter();
		converter.setCharset(Charset.forName("UTF-8"));
		List<HttpMessageConverter<?>> partConverters = new ArrayList<HttpMessageConverter<?>>();
		partConverters.add(new ByteArrayHttpMessageConverter());
		StringHttpMessageConverter stringHttpMessageConverter = new StringHttpMessageConverter(Charset.forName("UTF-8"));
		stringHttpMessageConverter.setWriteAcceptCharset(false);
		partConverters.add(stringHttpMessageConverter);
		partConverters.add(new ResourceHttpMessageConverter());
		converter.setPartConverters(partConverters);
		return converter;
	}

	protected MappingJacksonHttpMessageConverter getJsonMessageConverter() {
		MappingJacksonHttpMessageConverter converter = new MappingJacksonHttpMessageConverter();
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.registerModule(new QianquModule());
		converter.setObjectMapper(objectMapper);
		return converter;
	}

	protected ByteArrayHttpMessageConverter getByteArrayMessageConverter() {
		ByteArrayHttpMessageConverter converter = new ByteArrayHttpMessageConverter();
		converter.setSupportedMediaTypes(Arrays.asList(MediaType.IMAGE_JPEG, MediaType.IMAGE_GIF, MediaType.IMAGE_PNG));
		return converter;
	}

	private RestTemplate createRestTemplate() {
		RestTemplate restTemplate = new RestTemplate(ClientHttpRequestFactorySelector.getRequestFactory());
		restTemplate.setMessageConverters(getMessageConverters());
		return restTemplate;
	}

	protected URI buildUrl(String urlPath) {
		return buildUrl(urlPath, new LinkedMultiValueMap<String, String>());
	}
	
	protected URI buildApiUrl(String urlPath) {
		return buildApiUrl(urlPath, new LinkedMultiValueMap<String, String>());
	}

	protected URI buildUrl(String urlPath, MultiValueMap<String, String> queryParameters) {
		StringBuffer buf;
		
		if (Constants.DEBUG) {
			buf = new StringBuffer(Constants.BASE_URL_TEST);
		} else {
			buf = new StringBuffer(Constants.BASE_URL);
		}
		buf.append(urlPath);
		if (this.requireAuth && !TextUtils.isEmpty(this.accessToken)) {
			queryParameters.add("userToken", this.accessToken);
			this.requireAuth = false;
		}
		URI uri = URIBuilder.fromUri(buf.toString()).queryParams(queryParameters).build();
		// the query may carry the user token, so only the path is logged
		Lg.i(buf.toString());
		return uri;
	}
	
	protected URI buildApiUrl(String urlPath, MultiValueMap<String, String> queryParameters) {
		StringBuffer buf;
		buf = new StringBuffer(Constants.API_BASE_URL);
		buf.append(urlPath);
		if (this.requireAuth && !TextUtils.isEmpty(this.accessToken)) {
			queryParameters.add("userToken", this.accessToken);
			this.requireAuth = false;
		}
		URI uri = URIBuilder.fromUri(buf.toString()).queryParams(queryParameters).build();
		Lg.i(buf.toString());
		return uri;
	}

	protected URI buildUrl(String urlPath, String paramsKey, String paramsValue) {
		StringBuffer buf;
		
		if (Constants.DEBUG) {
			buf = new StringBuffer(Constants.BASE_URL_TEST);
		} else {
			buf = new StringBuffer(Constants.BASE_URL);
		}
		buf.append(urlPath);
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add(paramsKey, paramsValue);
		if (this.requireAuth && !TextUtils.isEmpty(this.accessToken)) {
			map.add("userToken", this.accessToken);
			this.requireAuth = false;
		}
		URI uri = URIBuilder.fromUri(buf.toString()).queryParams(map).build();
		Lg.i(buf.toString());
		return uri;
	}
	
	protected URI buildApiUrl(String urlPath, String paramsKey, String paramsValue) {
		StringBuffer buf;
		buf = new StringBuffer(Constants.API_BASE_URL);
		buf.append(urlPath);
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add(paramsKey, paramsValue);
		if (this.requireAuth && !TextUtils.isEmpty(this.accessToken)) {
			map.add("userToken", this.accessToken);
			this.requireAuth = false;
		}
		URI uri = URIBuilder.fromUri(buf.toString()).queryParams(map).build();
		Lg.i(buf.toString());
		return uri;
	}
}
