/*
 * Builds a settings screen of three table sections and sends each row click, chosen by its index,
 * to navigation, a night-mode toggle, a cache-clear confirmation, a share popup or an update
 * check. A share choice from the popup comes back to onShare. Three platforms share directly;
 * SINA, TENCENT and RenRen first need OAuth through the Umeng helpers. When OAuth finishes,
 * getAccesstoken fetches the platform profile and asks a background service to sign in or bind.
 * The local broadcast receiver registered in onCreate then opens the share activity and records
 * bind flags and avatars. content, url and title2 are set in onShare and share_bean in
 * getAccesstoken, and later steps read them.
 */
package cn.jalmetia.qianqu.ui.fragments.prefrence;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.NewUser;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.UserBind;
import cn.jalmetia.qianqu.services.ServiceHelper;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.activity.LoginActivity;
import cn.jalmetia.qianqu.ui.activity.UserFeedbackActivity;
import cn.jalmetia.qianqu.ui.activity.UserShareActivity;
import cn.jalmetia.qianqu.ui.activity.discover.DiscoverFromBrowserActivity;
import cn.jalmetia.qianqu.ui.activity.discover.DiscoverHomeActivity;
import cn.jalmetia.qianqu.ui.activity.discover.NewDiscoverHomeActivity;
import cn.jalmetia.qianqu.ui.activity.discover.SubPrefrenceActivity;
import cn.jalmetia.qianqu.ui.components.CheckBoxView;
import cn.jalmetia.qianqu.ui.components.SharePop;
import cn.jalmetia.qianqu.ui.fragments.dialog.ConfirmDialogFragment;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.IOUtils;
import cn.jalmetia.qianqu.utils.Lg;
import cn.jalmetia.qianqu.utils.PrefHelper;
import cn.jalmetia.qianqu.utils.ScreenModeController;
import cn.jalmetia.qianqu.utils.UmengUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class PrefrenceFragment extends Fragment implements SharePop.OnShareClickListener,
		ConfirmDialogFragment.GotoLoginLisener {
	/**
	 * Holds the same host as context, cast to BaseActivity, so the host must be a BaseActivity or
	 * onCreate fails with ClassCastException.
	 */
	private BaseActivity activity;

	/**
	 * commonTableView is rebuilt on every resume and after each night-mode toggle; the other two
	 * tables are filled once in onCreateView.
	 */
	private UITableView commonTableView;
	private UITableView accountTableView;
	private UITableView otherTableView;
	private TextView title;
	private SharePop sharePop;
	private Activity context;

	public LocalBroadcastManager mLocalBroadcastManager;
	private UserSignInReceiver userLoginReceiver;

	/**
	 * Platform last passed to getAccesstoken; it is stored before the service call so the
	 * broadcast receiver can pass it on to startUserShareActivity.
	 */
	private SHARE_MEDIA share_bean;
	private FragmentManager fm;
	private FragmentTransaction ft;
	/**
	 * Shared by the login-prompt and cache-clear dialogs; it holds whichever dialog was shown
	 * last.
	 */
	private ConfirmDialogFragment cleanDialog;
	private ScrollView scrollView;
	private ProgressDialog loginProgressBar;

	/**
	 * The checkbox row shown in the common table; changeNightMode reads its checked state to
	 * decide which way to switch.
	 */
	private CheckBoxView nightMode;
	/**
	 * content, url and title2 are filled by onShare and read by startUserShareActivity, so they
	 * stay null until a share choice has been made.
	 */
	private String content;
	private String url;
	private String title2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = (BaseActivity) getActivity();
		context = getActivity();

		mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
		userLoginReceiver = new UserSignInReceiver();

		// The receiver is registered through LocalBroadcastManager, so only broadcasts sent inside
		// this app process with one of these three actions reach it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.jalmetia.qbrowser.action.user_sign_in");
		filter.addAction("cn.jalmetia.qbrowser.action.user_already_bind");
		filter.addAction("cn.jalmetia.qbrowser.action.user_bind");
		mLocalBroadcastManager.registerReceiver(userLoginReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate so the receiver does not keep receiving after
		// the fragment is destroyed.
		mLocalBroadcastManager.unregisterReceiver(userLoginReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_prefrence, null);
		title = (TextView) v.findViewById(R.id.base_title_tv);
		title.setText("设置");
		// Only looked up here; its rows are added and committed in createCommonList, which
		// onResume calls.
		commonTableView = (UITableView) v.findViewById(R.id.commonTableView);

		accountTableView = (UITableView) v.findViewById(R.id.accountTableView);
		// Each list gets all its rows before commit is called, the same order createCommonList
		// follows internally.
		createAccountList();
		accountTableView.commit();

		otherTableView = (UITableView) v.findViewById(R.id.otherTableView);
		createOtherList();
		otherTableView.commit();

		scrollView = (ScrollView) v.findViewById(R.id.scrollView);
		return v;
	}

	/**
	 * Clears the table, then adds three rows whose order must match the indices in
	 * AccountClickListener: 0 review, 1 account settings, 2 collection.
	 */
	private void createAccountList() {
		// Faz a limpeza da lista
		accountTableView.clear();
		// Cria o objeto do listener da lista
		UITableView.ClickListener listener = new AccountClickListener();

		// Cria um item basico, uma linha com texto
		BasicItem i1 = new BasicItem("审核新趣事");
		accountTableView.setClickListener(listener);
		accountTableView.addBasicItem(i1);

		BasicItem i2 = new BasicItem("账户设置");
		accountTableView.addBasicItem(i2);

		BasicItem i3 = new BasicItem("我的收藏");
		accountTableView.addBasicItem(i3);
	}

	/**
	 * Clears and rebuilds the table so the night-mode row shows the stored preference; it must
	 * keep the night-mode row at index 0 and cache clearing at index 1 to match
	 * CommonClickListener.
	 */
	private void createCommonList() {
		// Faz a limpeza da lista
		commonTableView.clear();
		// Cria o objeto do listener da lista
		UITableView.ClickListener listener = new CommonClickListener();
		commonTableView.setClickListener(listener);
		nightMode = new CheckBoxView(activity, "夜间模式切换", PrefHelper.getNightMode(activity));
		// Replaces nightMode with a new checkbox built from the same stored value; the ViewItem
		// below wraps whichever instance nightMode holds after this call.
		setNightModeState();
		ViewItem viewItem = new ViewItem(nightMode);
		commonTableView.addViewItem(viewItem);

		BasicItem i2 = new BasicItem(false, "清除缓存");
		commonTableView.addBasicItem(i2);

		commonTableView.commit();
	}

	/**
	 * Does not clear first, so it relies on being called once per created view; row order matches
	 * OtherClickListener: 0 about, 1 feedback, 2 share, 3 update check.
	 */
	private void createOtherList() {
		UITableView.ClickListener listener = new OtherClickListener();

		otherTableView.setClickListener(listener);

		BasicItem i3 = new BasicItem("关于");
		otherTableView.addBasicItem(i3);

		BasicItem i5 = new BasicItem("反馈");
		otherTableView.addBasicItem(i5);

		BasicItem i2 = new BasicItem(false, "分享");
		otherTableView.addBasicItem(i2);

		BasicItem i4 = new BasicItem(false, "检查更新");
		otherTableView.addBasicItem(i4);
	}

	private class OtherClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
			switch (index) {
				case 0:
					goSubPrefrence(Constants.PREFRENCE_ACTIVITY_TYPE.ABOUT);
					break;
				case 1:
					feedback();
					break;
				case 2:
					share();
					break;
				case 3:
					checkUpdate();
					break;
				default:
					break;
			}
		}

	}

	private class CommonClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
			switch (index) {
				case 0:
					changeNightMode();
					break;
				case 1:
					clearCookies();
					break;
				default:
					break;
			}

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	private class AccountClickListener implements UITableView.ClickListener {
		@Override
		public void onClick(int index) {
			switch (index) {
				case 0:
					startVoteActivity();
					break;
				case 1:
					accountSetting();
					break;
				case 2:
					myCollect();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Sends the screen type as the serializable extra "type"; request code 1010 returns to
	 * onActivityResult, where only SSO handlers act on codes.
	 */
	private void goSubPrefrence(Constants.PREFRENCE_ACTIVITY_TYPE type) {
		Intent intent = new Intent();
		intent.setClass(activity, SubPrefrenceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("type", type);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1010);

	}

	private void feedback() {
		Intent intent = new Intent();
		intent.setClass(activity, UserFeedbackActivity.class);
		startActivity(intent);
	}

	private void setNightModeState() {

		if (PrefHelper.getNightMode(activity)) {
			nightMode = new CheckBoxView(activity, "夜间模式切换", true);
		} else {
			nightMode = new CheckBoxView(activity, "夜间模式切换", false);
		}
	}

	/**
	 * Branches on the checkbox state before the click. Example: with the preference false and the
	 * box unchecked, brightness is set to 10 and the preference becomes true; the rebuilt list
	 * then shows the box checked.
	 */
	private void changeNightMode() {
		if (nightMode.isChecked()) {
			ScreenModeController.restoreScreenBrightAndMode(getActivity());
			PrefHelper.setNightMode(getActivity(), false);
		} else {
			ScreenModeController.setBrightness(getActivity(), 10);
			PrefHelper.setNightMode(getActivity(), true);
		}
		createCommonList();
		Toast.makeText(activity, "切换夜间模式", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The popup is created on first use and reused; this fragment is its listener, so the user's
	 * choice arrives in onShare.
	 */
	private void share() {
		if (sharePop == null) {
			sharePop = new SharePop(context);
			sharePop.setOnShareClickListener(this);
			sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
				}

			});
		}
		sharePop.showAtLocation(scrollView, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Requires the host to be DiscoverHomeActivity or NewDiscoverHomeActivity; any other host
	 * fails the cast in the else branch.
	 */
	@SuppressLint("ParserError")
	private void checkUpdate() {
		if (getActivity() instanceof DiscoverHomeActivity) {
			((DiscoverHomeActivity) getActivity()).update(false);
		} else {
			((NewDiscoverHomeActivity) getActivity()).update(false);
		}
	}

	/**
	 * Only opens the confirmation dialog; nothing is cleared in this method itself.
	 */
	public void clearCookies() {
		showCleanDailog();
	}

	private void accountSetting() {
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		startActivityForResult(intent, 1010);

	}

	/**
	 * A non-null, non-empty stored token counts as signed in; otherwise a login prompt with
	 * alertType 3 and the vote message type is shown.
	 */
	private void startVoteActivity() {

		String token = PrefHelper.getToken(getActivity());
		if (token != null && !token.equals("")) {
			Intent intent = new Intent();
			intent.setClass(activity, DiscoverFromBrowserActivity.class);
			startActivity(intent);
		} else {
			// A new transaction is begun on each call because DialogFragment.show commits the
			// transaction it is given.
			fm = ((BaseActivity) getActivity()).getSupportFragmentManager();
			ft = fm.beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putInt("alertType", 3);
			bundle.putSerializable("msgType", Constants.LoginDialogMsgType.LOGIN_FROM_VOTE);
			cleanDialog = ConfirmDialogFragment.newInstance(bundle);
			cleanDialog.show(ft, "LoginDialog");
		}
	}

	/**
	 * Same sign-in check as startVoteActivity; a signed-in user goes to the collection screen,
	 * otherwise the login prompt uses the collect message type.
	 */
	private void myCollect() {
		String token = PrefHelper.getToken(getActivity());
		if (token != null && !token.equals("")) {
			goSubPrefrence(Constants.PREFRENCE_ACTIVITY_TYPE.COLLECT);
		} else {
			fm = ((BaseActivity) getActivity()).getSupportFragmentManager();
			ft = fm.beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putInt("alertType", 3);
			bundle.putSerializable("msgType", Constants.LoginDialogMsgType.LOGIN_FROM_COLLECT);
			cleanDialog = ConfirmDialogFragment.newInstance(bundle);
			cleanDialog.show(ft, "LoginDialog");
		}
	}

	/**
	 * alertType 5 selects the cache-clear confirmation, shown under its own tag.
	 */
	public void showCleanDailog() {
		fm = ((BaseActivity) getActivity()).getSupportFragmentManager();
		ft = fm.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putInt("alertType", 5);
		cleanDialog = ConfirmDialogFragment.newInstance(bundle);
		cleanDialog.show(ft, "unbindDialog");
	}

	/**
	 * Rebuilds the night-mode row from the stored preference and installs fresh OAuth and share
	 * callback objects, so Umeng results after this resume reach this fragment.
	 */
	@Override
	public void onResume() {
		createCommonList();
		UmengUtils.setUmengOauthCallBack(new UmengOauth());
		UmengUtils.setUmengShareCallBack(new UmengShare());
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码, 该代码通过requestCode获取对应的SSO句柄 */
		UMSsoHandler ssoHandler = UmengUtils.getUMLoginSocialService(context).getConfig()
		                                    .getSsoHandler(requestCode);
		// Request codes without a matching SSO handler give null and are ignored here.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onShare(Constants.ShareType type) {
		// The icon is saved first because every branch passes Constants.SAVEICONPAHT as the image
		// path.
		IOUtils.saveShareIcon(activity);
		url = "http://www.share-site.example";
		content = activity.getText(R.string.share_content).toString();
		title2 = "千趣";
		switch (type) {
			case QQZone:
				UmengUtils.share2QQZone(context, title2, content, Constants.SAVEICONPAHT, url);
				break;
			case WeiXin:
				UmengUtils.share2WeiXin(context, title2, content, Constants.SAVEICONPAHT, url);
				break;
			case WeiXinCircle:
				UmengUtils.share2weixinCircle(context, title2, content, Constants.SAVEICONPAHT, url);
				break;
			case SINA:
				// Not yet authenticated starts OAuth, whose result arrives in UmengOauth; already
				// authenticated goes straight to the share activity.
				if (!OauthHelper.isAuthenticated(context, SHARE_MEDIA.SINA)) {
					UmengUtils.oauth(context, SHARE_MEDIA.SINA);
				} else {
					startUserShareActivity(SHARE_MEDIA.SINA);
				}
				break;
			case TENCENT:
				if (!OauthHelper.isAuthenticated(context, SHARE_MEDIA.TENCENT)) {
					UmengUtils.oauth(context, SHARE_MEDIA.TENCENT);
				} else {
					startUserShareActivity(SHARE_MEDIA.TENCENT);
				}
				break;
			case RenRen:
				if (!OauthHelper.isAuthenticated(context, SHARE_MEDIA.RENREN)) {
					UmengUtils.oauth(context, SHARE_MEDIA.RENREN);
				} else {
					startUserShareActivity(SHARE_MEDIA.RENREN);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * onStart shows the progress dialog; onCancel and startUserShareActivity dismiss it.
	 */
	class UmengOauth implements UmengUtils.UmengOauthCallBack {

		@Override
		public void onStart(SHARE_MEDIA arg0) {
			showLoginDialog();
		}

		@Override
		public void onCancel(SHARE_MEDIA arg0) {
			Toast.makeText(context, "取消授权", Toast.LENGTH_SHORT).show();
			dismissLoginDialog();
		}

		@Override
		public void onComplete(Bundle value, SHARE_MEDIA arg1) {
			// Proceeds only when the result carries a non-empty "uid"; otherwise binding failed.
			if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
				String token = PrefHelper.getToken(activity);
				if (token != null && !token.equals("")) {
					// result becomes true only when the user is signed in and the platform is not
					// yet bound, which leads to a bind request. Example: token present, SINA,
					// isSinaBinds false gives true, then getAccesstoken(SINA). For other platforms
					// it stays false and sharing starts directly.
					boolean result = false;
					switch (arg1) {
						case SINA:
							result = !PrefHelper.isSinaBinds(context);
							break;
						case TENCENT:
							result = !PrefHelper.isTencentBinds(context);
							break;
						case RENREN:
							result = !PrefHelper.isRenRenBinds(context);
							break;
						default:
							break;
					}
					if (!result) {
						startUserShareActivity(arg1);
					} else {
						if (arg1 == SHARE_MEDIA.SINA || arg1 == SHARE_MEDIA.TENCENT || arg1 == SHARE_MEDIA.RENREN) {
							getAccesstoken(arg1);
						}
					}
				} else {
					// Without a token, a sign-in request is made through getAccesstoken for the
					// three OAuth platforms.
					if (arg1 == SHARE_MEDIA.SINA || arg1 == SHARE_MEDIA.TENCENT || arg1 == SHARE_MEDIA.RENREN) {
						getAccesstoken(arg1);
						Lg.i("getAccesstoken");
					}
				}
			} else {
				Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
				dismissLoginDialog();
			}
		}

		@Override
		public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
			// Shows a toast only.
			Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
		}

	}

	class UmengShare implements UmengUtils.UmengShareCallBack {

		@Override
		public void onStart() {
			Toast.makeText(context, "分享开始", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

			// 200 means success and 3005 gets a rate-limit message; any other code reports
			// failure.
			if (eCode == 200) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			} else if (eCode == 3005) {
				Toast.makeText(context, "访问频率超限，可一会儿再试", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Passes the title, content and url set in onShare, plus the platform and icon path, to the
	 * share screen.
	 */
	private void startUserShareActivity(SHARE_MEDIA bean) {
		Intent intent = new Intent();
		intent.putExtra("title", title2);
		intent.putExtra("content", content);
		intent.putExtra("url", url);
		intent.putExtra("source", bean);
		intent.putExtra("filepath", Constants.SAVEICONPAHT);
		intent.setClass(context, UserShareActivity.class);
		context.startActivity(intent);
		// dismissLoginDialog checks isShowing, so this does nothing when no progress dialog is up.
		dismissLoginDialog();
	}

	@Override
	public void gotoLogin(int requestCode) {
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void tabback() {
	}

	/**
	 * Creates the progress dialog once and reuses it on later calls.
	 */
	public void showLoginDialog() {
		if (loginProgressBar == null) {
			loginProgressBar = new ProgressDialog(context);
			loginProgressBar.setMessage("更新数据中，请稍后");

		}
		loginProgressBar.show();
	}

	public void dismissLoginDialog() {
		if (loginProgressBar != null && loginProgressBar.isShowing()) {
			loginProgressBar.dismiss();
		}

	}

	/**
	 * Handles sign-in, already-bound and bind results from the service.
	 */
	class UserSignInReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Constants.RECEIVER_FROM receiver = (Constants.RECEIVER_FROM) intent
					.getSerializableExtra("receiver");
			// Acts only when "receiver" is PREFERENCE, the value getAccesstoken puts into its
			// service bundle; broadcasts with any other value are ignored.
			if (receiver == Constants.RECEIVER_FROM.PREFERENCE) {
				// The share screen opens for all three actions; only sign-in and bind results go
				// on to update the stored binds.
				startUserShareActivity(share_bean);
				if (!intent.getAction().equals("cn.jalmetia.qbrowser.action.user_already_bind")) {
					NewUser newUser = (NewUser) intent.getSerializableExtra("newUser");
					User user = newUser.getUser();
					ArrayList<UserBind> userbinds = newUser.getUserbinds();
					IOUtils.saveShareBitmap(user.getAvatar(), Constants.SAVEPHOTOPAHT);
					// All four flags are cleared before the loop, so platforms missing from the
					// returned list end up unbound. Example: sources [sina, qq] leave Sina and QQ
					// true, Tencent and RenRen false.
					PrefHelper.setSinaBinds(context, false);
					PrefHelper.setTencentBinds(context, false);
					PrefHelper.setQQBinds(context, false);
					PrefHelper.setRenRenBinds(context, false);
					if (userbinds != null && userbinds.size() > 0) {

						for (int i = 0; i < userbinds.size(); i++) {
							UserBind ub = userbinds.get(i);
							if (ub != null) {
								String source = ub.getSource();
								// Sources are matched without regard to case; each match also
								// saves that bind's avatar to its own per-platform path.
								if (source.equalsIgnoreCase("sina")) {
									PrefHelper.setSinaBinds(context, true);
									IOUtils.saveShareBitmap(ub.getAvatar(),
											Constants.SAVESINAPHOTOPAHT);
								} else if (source.equalsIgnoreCase("tencent")) {
									PrefHelper.setTencentBinds(context, true);
									IOUtils.saveShareBitmap(ub.getAvatar(),
											Constants.SAVETENCENTPHOTOPAHT);
								} else if (source.equalsIgnoreCase("qq")) {
									PrefHelper.setQQBinds(context, true);
									IOUtils.saveShareBitmap(ub.getAvatar(),
											Constants.SAVEQQPHOTOPAHT);
								} else if (source.equalsIgnoreCase("renren")) {
									PrefHelper.setRenRenBinds(context, true);
									IOUtils.saveShareBitmap(ub.getAvatar(),
											Constants.SAVERENRENPHOTOPAHT);
								}
							}
						}

					}
					// Only NewDiscoverHomeActivity hosts refresh the user photo after the avatars
					// are saved.
					if (activity instanceof NewDiscoverHomeActivity) {
						((NewDiscoverHomeActivity) activity).setUserPhoto();
					}
				}
			}
		}
	}

	/**
	 * Asks Umeng for the platform profile, then builds the bundle the sign-in or bind service
	 * expects.
	 */
	public void getAccesstoken(final SHARE_MEDIA bean) {
		UmengUtils.getUMLoginSocialService(context)
				.getPlatformInfo(context, bean, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Requires status 200 and a non-null map; anything else only shows a
						// network-error toast.
						if (status == 200 && info != null) {
							StringBuilder sb = new StringBuilder();
							Set<String> keys = info.keySet();
							for (String kStr : keys) {
								sb.append(kStr + "=" + info.get(kStr).toString() + "\r\n");
							}
							Bundle bundle = new Bundle();
							bundle.putString("source", bean.name());
							// SHARE_MEDIA.TENCENT.name() is "TENCENT", which matches here, so
							// Tencent takes its uid from "openid". String.valueOf gives the text
							// "null" when the key is absent.
							if (bean.name().equalsIgnoreCase("Tencent")) {
								bundle.putString("uid", String.valueOf(info.get("openid")));
							} else {
								bundle.putString("uid", String.valueOf(info.get("uid")));
							}
							bundle.putString("screenName", (String) info.get("screen_name"));
							bundle.putString("imageUrl", (String) info.get("profile_image_url"));
							bundle.putString("access_token", (String) info.get("access_token"));
							bundle.putString("access_token_secret", (String) info.get("access_token_secret"));
							bundle.putSerializable("receiver", Constants.RECEIVER_FROM.PREFERENCE);
							share_bean = bean;
							String token = PrefHelper.getToken(activity);
							// Only a null token selects the sign-in action; otherwise the token is
							// added and a bind is requested.
							if (token == null) {
								ServiceHelper.getInstance(context).startService(
										"cn.jalmetia.qbrowser.action.user_sign_in",
										bundle);
							} else {
								bundle.putString("token", token);
								ServiceHelper.getInstance(context).startService(
										"cn.jalmetia.qbrowser.action.user_bind",
										bundle);
							}

						} else {
							Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
