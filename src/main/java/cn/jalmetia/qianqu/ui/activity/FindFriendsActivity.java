/*
 * Shows three buttons for finding friends: two through linked social accounts and one by key. A
 * social button opens the user list straight away when check() has found a stored binding for the
 * current token. Otherwise, Oauth authorizes with the platform through the Umeng social
 * controller. getAccesstoken then fetches the platform info and hands a bind request to a
 * background service. The local broadcast receiver registered in onCreate gets the result, closes
 * the progress dialog and, on success, opens the list. currentFind carries the chosen search type
 * from the click to the receiver, so the list opened after binding matches the button pressed.
 */
package cn.jalmetia.qianqu.ui.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dina.ui.widget.UIButton;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.UserBind;
import cn.jalmetia.qianqu.services.ServiceHelper;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;
import cn.jalmetia.qianqu.utils.UmengUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;
import java.util.Set;

public class FindFriendsActivity extends BaseActivity {

	private UIButton sinaFind;
	private UIButton qqFind;
	private UIButton localFind;
	User user;
	/**
	 * Set to true by check() once a binding for the token exists; check() never sets these back to
	 * false.
	 */
	Boolean isbindSina = false;
	Boolean isbindQQ = false;
	private UserSignInReceiver userLoginReceiver;

	private TextView title;
	private String currentToken;

	private ProgressDialog updateProgress;
	/**
	 * Keeps the platform chosen by the last Oauth call, so a later call with any other type string
	 * authorizes that same platform again.
	 */
	private SHARE_MEDIA bean = null;

	/**
	 * Creates the dialog once and reuses it; it is not cancelable, so it stays up until a bind
	 * broadcast closes it.
	 */
	public void showLoadingDialog() {
		if (updateProgress == null) {
			updateProgress = new ProgressDialog(this);
			updateProgress.setCancelable(false);
			updateProgress.setMessage("授权绑定中，请稍后");

		}
		updateProgress.show();
	}

	public void dismissLoadingDialog() {
		if (updateProgress != null && updateProgress.isShowing()) {
			updateProgress.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_find_friends);
		userLoginReceiver = new UserSignInReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.jalmetia.qbrowser.action.user_bind");
		filter.addAction("cn.jalmetia.qbrowser.action.user_already_bind");
		// Uses the local manager, so only broadcasts sent inside this process reach the receiver;
		// onDestroy unregisters it.
		mLocalBroadcastManager.registerReceiver(userLoginReceiver, filter);

		init();

	}

	public void init() {
		// Runs before the views are looked up because it only reads stored bindings for the token.
		check();
		user = User.findUserByToken(context, getToken());
		currentToken = getToken();
		controller = UmengUtils.getUMLoginSocialService(this);
		sinaFind = (UIButton) findViewById(R.id.sina_find);
		qqFind = (UIButton) findViewById(R.id.qq_find);
		localFind = (UIButton) findViewById(R.id.local_find);
		title = (TextView) findViewById(R.id.base_title_tv);
		title.setText(R.string.find_friends);

		sinaFind.addClickListener(new UIButton.ClickListener() {

			@Override
			public void onClick(View v) {
				// Recorded before branching so that the receiver, after a successful bind, opens
				// the list for this platform.
				currentFind = Constants.UserListRequestType.FIND_FRIENDS_SINA;

				if (isbindSina) {
					goFindFriends(currentFind);

				} else {
					Oauth("sina");
				}

			}
		});

		qqFind.addClickListener(new UIButton.ClickListener() {

			@Override
			public void onClick(View v) {
				currentFind = Constants.UserListRequestType.FIND_FRIENDS_TENCENT;

				if (isbindQQ) {

					goFindFriends(currentFind);

				} else {
					Oauth("qq");
				}

			}
		});

		localFind.addClickListener(new UIButton.ClickListener() {

			@Override
			public void onClick(View v) {
				goFindFriends(Constants.UserListRequestType.FIND_FRIENDS_BY_KEY);
			}
		});

	}

	private Constants.UserListRequestType currentFind;

	private UMSocialService controller;

	/**
	 * 获取授权
	 * 
	 * @param type
	 *            授权类型，新浪微博 sina ，腾讯微博 qq
	 */
	public void Oauth(String type) {
		if (type != null) {
			if (type.equals("qq")) {
				bean = SHARE_MEDIA.TENCENT;
			} else if (type.equals("sina")) {
				bean = SHARE_MEDIA.SINA;
			}

		}
		// Null only while no call has passed "qq" or "sina", and then nothing happens.
		if (bean != null) {
			controller.doOauthVerify(FindFriendsActivity.this, bean,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {

						}

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {

							// Success is judged only by a non-empty uid; a null bundle or an empty
							// uid shows the failure toast.
							if (value != null
									&& !TextUtils.isEmpty(value.getString("uid"))) {
								// Passes the field bean rather than the callback's platform
								// argument.
								getAccesstoken(bean);
							} else {
								Toast.makeText(FindFriendsActivity.this, "授权失败",
										Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onError(SocializeException e, SHARE_MEDIA platform) {
							Toast.makeText(FindFriendsActivity.this, "网络异常",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {

						}
					});

		}

	}

	public void getAccesstoken(final SHARE_MEDIA bean) {
		controller.getPlatformInfo(FindFriendsActivity.this, bean,
				new SocializeListeners.UMDataListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Only status 200 with a non-null map goes on; for example, status 500
						// shows the error toast with 500 appended.
						if (status == 200 && info != null) {
							StringBuilder sb = new StringBuilder();
							Set<String> keys = info.keySet();
							// only the keys are logged, the values hold tokens
							for (String kStr : keys) {
								sb.append(kStr + "\r\n");
							}
							Lg.i(sb.toString());

							Bundle bundle = new Bundle();

							// name() gives "SINA" or "TENCENT", the same source strings check()
							// looks up, so a saved bind sets the matching flag on the next
							// check().
							bundle.putString("source", bean.name());
							// String.valueOf accepts a uid of any type, where the other fields are
							// cast to String; an absent uid becomes the text "null".
							bundle.putString("uid", String.valueOf(info.get("uid")));
							bundle.putString("access_token",
									(String) info.get("access_token"));
							bundle.putString("access_token_secret",
									(String) info.get("access_token_secret"));
							bundle.putString("openId", (String) info.get("openid"));
							bundle.putString("token", getToken());

							// Shown just before the service starts and dismissed only by the
							// receiver.
							showLoadingDialog();
							ServiceHelper.getInstance(FindFriendsActivity.this)
									.startService("cn.jalmetia.qbrowser.action.user_bind", bundle);

						} else {
							Toast.makeText(FindFriendsActivity.this, "发生错误：" + status,
									Toast.LENGTH_SHORT).show();
						}

					}

				});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reads the bindings again on return to this screen, so a bind saved meanwhile skips
		// authorization on the next click.
		check();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate.
		mLocalBroadcastManager.unregisterReceiver(userLoginReceiver);
	}

	public void check() {

		if (UserBind.findUserBindByTokenAndSource(context, getToken(), "SINA") != null) {
			isbindSina = true;
		}
		if (UserBind.findUserBindByTokenAndSource(context, getToken(), "TENCENT") != null) {
			isbindQQ = true;
		}
	}

	/**
	 * 跳转至查找好友列表
	 */
	private void goFindFriends(Constants.UserListRequestType type) {

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Passes the enum as a serializable extra under the key "type" for UserListActivity.
		bundle.putSerializable("type", type);
		intent.putExtras(bundle);
		intent.setClass(context, UserListActivity.class);
		context.startActivity(intent);

	}

	class UserSignInReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only the two actions added to the filter reach this receiver.
			if (intent.getAction().equals("cn.jalmetia.qbrowser.action.user_bind")) {

				boolean bindSuccess = intent.getBooleanExtra("bindSuccess", false);
				if (bindSuccess) {
					dismissLoadingDialog();
					Toast.makeText(FindFriendsActivity.this, "登录成功", Toast.LENGTH_SHORT)
							.show();

					Intent intentResult = getIntent();

					// Returns result code 2000 with the launching intent to the activity that
					// started this one, if it asked for a result.
					FindFriendsActivity.this.setResult(2000, intentResult);

					// Opens the list for the search type set by the last social button click.
					goFindFriends(currentFind);

				} else {

					dismissLoadingDialog();
					Toast.makeText(FindFriendsActivity.this, "登录失败", Toast.LENGTH_SHORT)
							.show();

				}

			} else if (intent.getAction().equals("cn.jalmetia.qbrowser.action.user_already_bind")) {
				// Closes the dialog because the bind attempt has ended without a new binding.
				dismissLoadingDialog();

				Toast.makeText(context, "已绑定其他账户，不能再绑定新帐户。", Toast.LENGTH_SHORT)
						.show();

			}
		}
	}
}
