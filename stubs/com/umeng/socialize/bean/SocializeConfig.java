// Stand-in for Umeng social's SocializeConfig (com.umeng.socialize). Sign-in starts no platform app (single sign-on),
// so no request code has an SSO handler. Written from this project's callers.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
