// Stand-in for Umeng social's MultiStatus (com.umeng.socialize): the status code of each platform of a share to
// several platforms. Written from this project's callers.
package com.umeng.socialize.bean;

import java.util.HashMap;
import java.util.Map;

public class MultiStatus {
	private final Map<SHARE_MEDIA, Integer> codes = new HashMap<SHARE_MEDIA, Integer>();

	public Map<SHARE_MEDIA, Integer> getPlatformCode() {
		return codes;
	}
}
