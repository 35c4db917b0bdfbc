// Stand-in for Umeng social's WXCallbackActivity (com.umeng.socialize.weixin): the activity WeChat calls back;
// WeChat is not rebuilt, so it is an empty Activity. Written from this project's callers.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
