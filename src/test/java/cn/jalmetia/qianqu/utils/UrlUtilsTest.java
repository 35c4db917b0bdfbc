/*
 * Checks that UrlUtils.decodeURL turns percent-encoded UTF-8 back into text, leaves plain text as
 * it is, and returns input it cannot decode unchanged.
 */
package cn.jalmetia.qianqu.utils;

import static org.junit.Assert.assertEquals;

import java.net.URLEncoder;

import org.junit.Test;

public class UrlUtilsTest {

	@Test
	public void encodedAndPlainAddressesEncodeAlike() throws Exception {
		String plain = "http://m.example/s?k=千趣 a";
		String encoded = "http://m.example/s?k=%E5%8D%83%E8%B6%A3%20a";
		assertEquals(plain, UrlUtils.decodeURL(encoded));
		assertEquals(URLEncoder.encode(UrlUtils.decodeURL(plain), "utf-8"),
				URLEncoder.encode(UrlUtils.decodeURL(encoded), "utf-8"));
	}

	@Test
	public void keepsAnAddressItCannotDecode() {
		// A trailing percent sign has no two hex digits after it.
		assertEquals("http://m.example/100%", UrlUtils.decodeURL("http://m.example/100%"));
	}
}
