// Stand-in for Umeng social's UMSsoHandler (com.umeng.socialize): takes a platform app's sign-in result. None is ever
// handed out (see SocializeConfig). Written from this project's callers.
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {
	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
