/*
 * Builds request factories for Spring's RestTemplate: getRequestFactory gives one over
 * HttpURLConnection, and bufferRequests wraps any factory so each whole response body is held in
 * memory, trading memory for rereading.
 */
package cn.jalmetia.qianqu.utils;

import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

/**
 * RestTemplate 的请求工厂；缓冲后错误处理可以再读一次响应体
 */
public class ClientHttpRequestFactorySelector {

	public static ClientHttpRequestFactory getRequestFactory() {
		return new SimpleClientHttpRequestFactory();
	}

	public static ClientHttpRequestFactory bufferRequests(ClientHttpRequestFactory requestFactory) {
		return new BufferingClientHttpRequestFactory(requestFactory);
	}
}
