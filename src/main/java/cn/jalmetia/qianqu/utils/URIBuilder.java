/*
 * Wraps Android's Uri.Builder to append every value of a MultiValueMap as an encoded query
 * parameter, in the map's iteration order, and returns a java.net.URI for Spring calls.
 */
package cn.jalmetia.qianqu.utils;

import android.net.Uri;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.springframework.util.MultiValueMap;

/**
 * 由地址和查询参数构造 URI，参数值经过编码
 */
public class URIBuilder {

	private final Uri.Builder builder;

	private URIBuilder(String uri) {
		builder = Uri.parse(uri).buildUpon();
	}

	public static URIBuilder fromUri(String uri) {
		return new URIBuilder(uri);
	}

	public URIBuilder queryParams(MultiValueMap<String, String> params) {
		for (Map.Entry<String, List<String>> param : params.entrySet()) {
			for (String value : param.getValue()) {
				// Repeated keys stay repeated: key k with values a and b adds k=a&k=b.
				builder.appendQueryParameter(param.getKey(), value);
			}
		}
		return this;
	}

	public URI build() {
		// URI.create throws IllegalArgumentException if the built string is not a valid URI.
		return URI.create(builder.build().toString());
	}
}
