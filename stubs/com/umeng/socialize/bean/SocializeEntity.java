// Stand-in for Umeng social's SocializeEntity (com.umeng.socialize): the state of one UMSocialService; it records the
// shares sent ("PLATFORM: content", then " [picture path]" when it has one). Written from this project's callers.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.List;

public class SocializeEntity {
	private final List<String> shares = new ArrayList<String>();

	public List<String> getShares() {
		return shares;
	}
}
