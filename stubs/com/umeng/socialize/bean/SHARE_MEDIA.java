// Stand-in for Umeng social's SHARE_MEDIA (com.umeng.socialize): the platforms to sign in with or share to.
// Written from this project's callers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, QQ, RENREN, WEIXIN, QZONE, WEIXIN_CIRCLE
}
