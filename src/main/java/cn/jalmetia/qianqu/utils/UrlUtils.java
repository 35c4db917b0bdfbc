/*
 * Decodes percent escapes as UTF-8 and turns plus signs into spaces; a malformed escape such as
 * "%zz" throws inside.
 */
package cn.jalmetia.qianqu.utils;

import java.net.URLDecoder;

public class UrlUtils {

	/** 解码网址，使已编码和未编码的同一网址编码后相同；无法解码时原样返回 */
	public static String decodeURL(String url) {
		try {
			return URLDecoder.decode(url, "utf-8");
		} catch (Exception e) {
			return url;
		}
	}
}
