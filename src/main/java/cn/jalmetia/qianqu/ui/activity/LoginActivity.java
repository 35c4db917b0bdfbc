/*
 * Shows the account screen, where the user signs in or links and unlinks QQ, Sina, Tencent and
 * Renren accounts through the Umeng social SDK. onCreate registers the Umeng callbacks and a local
 * broadcast receiver, then fetches the profile with GetUserInfoTask if a token is stored. A tap on
 * an unlinked row starts Umeng OAuth; UmengOauth and getAccesstoken turn the result into a sign-in
 * or bind request for ServiceHelper. The outcome comes back as a local broadcast to
 * UserSignInReceiver. Every successful path stores the fresh NewUser in the newUser field and
 * calls initUser, which redraws the header and the four rows and sets the login flags.
 */
package cn.jalmetia.qianqu.ui.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.NewUser;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.UserBind;
import cn.jalmetia.qianqu.services.ServiceHelper;
import cn.jalmetia.qianqu.ui.components.ErrorPage;
import cn.jalmetia.qianqu.ui.components.TitleButtonView;
import cn.jalmetia.qianqu.ui.fragments.dialog.ConfirmDialogFragment;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.IOUtils;
import cn.jalmetia.qianqu.utils.ImageUtils;
import cn.jalmetia.qianqu.utils.Lg;
import cn.jalmetia.qianqu.utils.PrefHelper;
import cn.jalmetia.qianqu.utils.UmengUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Besides being the screen, the activity is the unbind listener for ConfirmDialogFragment and the
 * retry listener for ErrorPage, so the dialog's unbind choices and the error page's retry tap land
 * in methods of this class.
 */
public class LoginActivity extends BaseActivity implements ConfirmDialogFragment.UnbindLisener, ErrorPage.OnErrorClickListener {
    private TitleButtonView leftbtn;
    private TextView title;
    private RelativeLayout bind_layout_qq;
    private RelativeLayout bind_layout_sina;
    private RelativeLayout bind_layout_tencent;
    private RelativeLayout bind_layout_renren;
    private ImageView qq_photo;
    private TextView qq_title;
    private TextView qq_button;
    private ImageView sina_photo;
    private TextView sina_title;
    private TextView sina_button;
    private ImageView tencent_photo;
    private TextView tencent_title;
    private TextView tencent_button;
    private ImageView renren_photo;
    private TextView renren_title;
    private TextView renren_button;
    private ImageView user_photo;
    private TextView user_name;

    /**
     * Reassigned on each tap of a linked row; a new transaction is begun each time because a
     * FragmentTransaction can be committed only once.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;
    private ConfirmDialogFragment cleanDialog;
    /**
     * Server token from PrefHelper. It is read in onCreate and again in getAccesstoken, where null
     * chooses sign-in over bind; Click reuses it to retry the profile fetch.
     */
    private String token;
    private QianquApi api;
    /**
     * Latest profile, written by GetUserInfoTask.doInBackground and by UserSignInReceiver;
     * initUser reads it and expects it to be non-null.
     */
    private NewUser newUser;
    private User user;
    private ArrayList<UserBind> userbinds;

    private ScrollView scroll_layout;
    private ErrorPage errorPage;

    /**
     * These four flags are set only by initUser and resetBinds. A row's click handler reads its
     * flag to choose between the unbind confirmation and a new OAuth.
     */
    private boolean qq_login;
    private boolean renren_login;
    private boolean sina_login;
    private boolean tencent_login;

    public LocalBroadcastManager mLocalBroadcastManager;
    private UserSignInReceiver userLoginReceiver;

    private ImageLoader imageLoader;
    private DisplayImageOptions option_discovery;

    /**
     * Created on first use by showLoadingDialog and then reused, so repeated show and dismiss
     * calls act on one dialog.
     */
    private ProgressDialog updateProgress;
    static final String LOADING_DIALOG_TAG = "progress_dialog";

    /**
     * The profile task starts before init() binds the views. This works because onPostExecute is
     * posted to the main thread and can run only after onCreate returns. By then every view field
     * it touches is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        api = getApplicationContext().getApi();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        // The callbacks are installed before any row can be tapped, so the first OAuth or delete
        // already reports to this activity.
        UmengUtils.setUmengOauthCallBack(new UmengOauth());
        UmengUtils.setUmengDeleteCallBack(new UmengDelete());
        imageLoader = ImageLoader.getInstance();
        // While loading, and when the avatar URI is empty, the header shows the default ico_ren
        // image; loaded avatars are cached in memory and on disc.
        option_discovery = new DisplayImageOptions.Builder().resetViewBeforeLoading().cacheInMemory()
                .showStubImage(R.drawable.ico_ren).showImageForEmptyUri(R.drawable.ico_ren).cacheOnDisc().build();
        userLoginReceiver = new UserSignInReceiver();
        IntentFilter filter = new IntentFilter();
        // The actions are those the service is started with in getAccesstoken and UmengDelete. The
        // receiver also ignores any of them whose "receiver" extra is not LOGIN.
        filter.addAction("cn.jalmetia.qbrowser.action.user_sign_in");
        filter.addAction("cn.jalmetia.qbrowser.action.user_already_bind");
        filter.addAction("cn.jalmetia.qbrowser.action.user_login_fail");
        filter.addAction("cn.jalmetia.qbrowser.action.user_bind");
        filter.addAction("cn.jalmetia.qbrowser.action.user_unbind");
        mLocalBroadcastManager.registerReceiver(userLoginReceiver, filter);
        token = PrefHelper.getToken(context);
        // With no stored token no profile is fetched, and the rows keep the "log in" labels set in
        // init().
        if (token != null && !token.equals("")) {
            new GetUserInfoTask().execute();
        }
        init();

    }

    /**
     * Binds views and sets each platform row's icon and label. Each of the four rows gets the same
     * handler shape, differing only in its flag, dialog msgType and SHARE_MEDIA.
     */
    public void init() {
        title = (TextView) findViewById(R.id.base_title_tv);
        title.setText(R.string.my_account);
        leftbtn = (TitleButtonView) findViewById(R.id.leftBtn);
        leftbtn.setVisibility(View.VISIBLE);
        leftbtn.setImageResource(R.drawable.back);
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scroll_layout = (ScrollView) findViewById(R.id.user_layout);
        errorPage = (ErrorPage) findViewById(R.id.errorLayout);
        bind_layout_qq = (RelativeLayout) findViewById(R.id.qq_bind_layout);
        bind_layout_sina = (RelativeLayout) findViewById(R.id.sina_bind_layout);
        bind_layout_tencent = (RelativeLayout) findViewById(R.id.tencent_bind_layout);
        bind_layout_renren = (RelativeLayout) findViewById(R.id.renren_bind_layout);
        qq_photo = (ImageView) bind_layout_qq.findViewById(R.id.bind_photo);
        qq_title = (TextView) bind_layout_qq.findViewById(R.id.bind_title);
        qq_button = (TextView) bind_layout_qq.findViewById(R.id.bind_button);
        sina_photo = (ImageView) bind_layout_sina.findViewById(R.id.bind_photo);
        sina_title = (TextView) bind_layout_sina.findViewById(R.id.bind_title);
        sina_button = (TextView) bind_layout_sina.findViewById(R.id.bind_button);
        tencent_photo = (ImageView) bind_layout_tencent.findViewById(R.id.bind_photo);
        tencent_title = (TextView) bind_layout_tencent.findViewById(R.id.bind_title);
        tencent_button = (TextView) bind_layout_tencent.findViewById(R.id.bind_button);
        renren_photo = (ImageView) bind_layout_renren.findViewById(R.id.bind_photo);
        renren_title = (TextView) bind_layout_renren.findViewById(R.id.bind_title);
        renren_button = (TextView) bind_layout_renren.findViewById(R.id.bind_button);

        qq_photo.setImageResource(R.drawable.mini_tengxun);
        qq_title.setText("登录QQ");
        // A linked row opens a confirmation carrying UNBIND_QQ, whose confirmation reaches
        // unbindQQ. An unlinked row starts OAuth, whose result arrives at UmengOauth.
        bind_layout_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qq_login) {
                    fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putInt("alertType", 4);
                    bundle.putSerializable("msgType", Constants.LoginDialogMsgType.UNBIND_QQ);
                    cleanDialog = ConfirmDialogFragment
                            .newInstance(bundle);
                    cleanDialog.show(ft, "LoginDialog");
                } else {
                    // The SSO variant of this flow finishes in onActivityResult, which passes the
                    // result back to the Umeng handler.
                    UmengUtils.oauth(LoginActivity.this, SHARE_MEDIA.QQ);
                }
            }
        });

        sina_photo.setImageResource(R.drawable.mini_sina);
        sina_title.setText("登录新浪微博");
        bind_layout_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sina_login) {
                    fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putInt("alertType", 4);
                    bundle.putSerializable("msgType", Constants.LoginDialogMsgType.UNBIND_SINA);
                    cleanDialog = ConfirmDialogFragment
                            .newInstance(bundle);
                    cleanDialog.show(ft, "LoginDialog");
                } else {
                    UmengUtils.oauth(LoginActivity.this, SHARE_MEDIA.SINA);
                }

            }
        });

        tencent_photo.setImageResource(R.drawable.mini_tengxunweibo);
        tencent_title.setText("登录腾讯微博");

        bind_layout_tencent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tencent_login) {
                    fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putInt("alertType", 4);
                    bundle.putSerializable("msgType", Constants.LoginDialogMsgType.UNBIND_TENCENT);
                    cleanDialog = ConfirmDialogFragment
                            .newInstance(bundle);
                    cleanDialog.show(ft, "LoginDialog");
                } else {
                    UmengUtils.oauth(LoginActivity.this, SHARE_MEDIA.TENCENT);
                }

            }
        });

        renren_photo.setImageResource(R.drawable.mini_renren);
        renren_title.setText("登录人人");
        bind_layout_renren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (renren_login) {
                    fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putInt("alertType", 4);
                    bundle.putSerializable("msgType", Constants.LoginDialogMsgType.UNBIND_RENREN);
                    cleanDialog = ConfirmDialogFragment
                            .newInstance(bundle);
                    cleanDialog.show(ft, "LoginDialog");
                } else {
                    UmengUtils.oauth(LoginActivity.this, SHARE_MEDIA.RENREN);
                }
            }
        });
        user_photo = (ImageView) findViewById(R.id.user_photo);
        user_name = (TextView) findViewById(R.id.user_name);

    }

    /**
     * The dialog can be cancelled by Back or by a tap outside it. An OAuth or service call may
     * still finish afterwards and run its own dismiss.
     */
    public void showLoadingDialog() {
        if (updateProgress == null) {
            updateProgress = new ProgressDialog(context);
            updateProgress.setCancelable(true);
            updateProgress.setCanceledOnTouchOutside(true);
            updateProgress.setMessage("更新数据中，请稍后");
        }
        updateProgress.show();
    }

    /**
     * Umeng SSO login returns through an activity result. The handler for this request code must
     * receive it or the OAuth callbacks never fire. For request codes that belong to no SSO
     * handler, getSsoHandler yields null and nothing is forwarded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = UmengUtils.getUMLoginSocialService(this)
                .getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        Lg.e("onActivityResult");
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so any path may call it.
     */
    public void dismissLoadingDialog() {
        if (updateProgress != null && updateProgress.isShowing()) {
            updateProgress.dismiss();
        }
    }

    /**
     * Redraws the screen from newUser. For example, binds [sina, qq] make the Sina and QQ rows red
     * with the bound nick, "log out" titles and true flags, while Tencent and Renren stay at the
     * defaults from resetBinds. The method always ends by hiding the loading dialog.
     */
    private void initUser() {
        user = newUser.getUser();
        userbinds = newUser.getUserbinds();

        if (user != null && user.getAvatar() != null) {
            // The avatar is drawn rounded by ImageLoaderListener once it has loaded; until then
            // the stub image from option_discovery shows.
            imageLoader.displayImage(user.getAvatar(), user_photo, option_discovery, new ImageLoaderListener());
        }
        if (user != null) {
            user_name.setText(user.getNick());
            // Stores the avatar under SAVEPHOTOPAHT as a file for later sharing, independent of
            // the on-screen load above.
            IOUtils.saveShareBitmap(user.getAvatar(), Constants.SAVEPHOTOPAHT);
        }
        // Clearing every row first means a platform missing from the new bind list, for example
        // one just unlinked, returns to its unlinked state.
        resetBinds();
        if (userbinds != null && userbinds.size() > 0) {
            for (int i = 0; i < userbinds.size(); i++) {
                UserBind ub = userbinds.get(i);
                if (ub != null) {
                    String source = ub.getSource();
                    // Sources are compared without regard to case. Each match sets the row, the
                    // flag and the PrefHelper bind state, and saves that account's avatar under
                    // the platform's own path. A source matching none of the four is skipped.
                    if (source.equalsIgnoreCase("sina")) {
                        sina_button.setText(ub.getNick());
                        sina_button.setTextColor(Color.RED);
                        sina_title.setText("退出新浪微博");
                        sina_login = true;
                        PrefHelper.setSinaBinds(context, true);
                        IOUtils.saveShareBitmap(ub.getAvatar(), Constants.SAVESINAPHOTOPAHT);
                    } else if (source.equalsIgnoreCase("tencent")) {
                        tencent_button.setText(ub.getNick());
                        tencent_button.setTextColor(Color.RED);
                        tencent_title.setText("退出腾讯微博");
                        tencent_login = true;
                        PrefHelper.setTencentBinds(context, true);
                        IOUtils.saveShareBitmap(ub.getAvatar(), Constants.SAVETENCENTPHOTOPAHT);
                    } else if (source.equalsIgnoreCase("qq")) {
                        qq_button.setText(ub.getNick());
                        qq_button.setTextColor(Color.RED);
                        qq_title.setText("退出QQ");
                        qq_login = true;
                        PrefHelper.setQQBinds(context, true);
                        IOUtils.saveShareBitmap(ub.getAvatar(), Constants.SAVEQQPHOTOPAHT);
                    } else if (source.equalsIgnoreCase("renren")) {
                        renren_button.setText(ub.getNick());
                        renren_button.setTextColor(Color.RED);
                        renren_title.setText("退出人人");
                        renren_login = true;
                        PrefHelper.setRenRenBinds(context, true);
                        IOUtils.saveShareBitmap(ub.getAvatar(), Constants.SAVERENRENPHOTOPAHT);
                    }
                }
            }
        } else {
            // A null or empty bind list is treated as logged out: the application logs out and the
            // header returns to the default icon and label.
            getApplicationContext().logout();
            user_photo.setImageResource(R.drawable.ico_ren);
            user_name.setText("未登录");
        }
        dismissLoadingDialog();
    }

    /**
     * Puts all four rows in the unlinked state and writes false for each into PrefHelper, so
     * stored bind state follows the screen.
     */
    private void resetBinds() {
        sina_button.setText("未登录");
        sina_button.setTextColor(getResources().getColor(R.color.light_black));
        sina_title.setText("登录新浪微博");
        sina_login = false;
        PrefHelper.setSinaBinds(context, false);
        tencent_button.setText("未登录");
        tencent_button.setTextColor(getResources().getColor(R.color.light_black));
        tencent_title.setText("登录腾讯微博");
        tencent_login = false;
        PrefHelper.setTencentBinds(context, false);
        qq_button.setText("未登录");
        qq_button.setTextColor(getResources().getColor(R.color.light_black));
        qq_title.setText("登录QQ");
        qq_login = false;
        PrefHelper.setQQBinds(context, false);
        renren_button.setText("未登录");
        renren_button.setTextColor(getResources().getColor(R.color.light_black));
        renren_title.setText("登录人人");
        renren_login = false;
        PrefHelper.setRenRenBinds(context, false);
    }

    /**
     * The dialog is dismissed before super.onDestroy so its window is not left attached to a
     * finished activity. Unregistering pairs with the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        if (updateProgress != null && updateProgress.isShowing()) {
            updateProgress.dismiss();
        }
        mLocalBroadcastManager.unregisterReceiver(userLoginReceiver);
        super.onDestroy();
    }

    /**
     * Only completion is handled: a loaded avatar replaces the plain one with the rounded bitmap
     * from ImageUtils.
     */
    class ImageLoaderListener implements ImageLoadingListener {

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                user_photo.setImageBitmap(ImageUtils
                        .toRoundBitmap(loadedImage));
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {

        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

    }

    /**
     * Receives OAuth progress for any platform. It shows the loading dialog at start, hides it on
     * cancel and complete, and on complete hands off to getAccesstoken.
     */
    class UmengOauth implements UmengUtils.UmengOauthCallBack {

        public UmengOauth() {
            super();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            LoginActivity.this.showLoadingDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LoginActivity.this.dismissLoadingDialog();
            Toast.makeText(context, "取消授权", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(final Bundle value, final SHARE_MEDIA platform) {
            LoginActivity.this.dismissLoadingDialog();
            // the authorization bundle carries tokens, so only the platform is logged
            Lg.e("onComplete:" + platform);
            // The OAuth is taken as successful only when the bundle carries a non-empty uid.
            // Otherwise a bind-failure toast is shown and no request reaches the service.
            if (value != null
                    && !TextUtils.isEmpty(value.getString("uid"))) {
                getAccesstoken(platform);
            } else {
                Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        }

        /**
         * Reports the failure with a toast.
         */
        @Override
        public void onError(SocializeException exception, SHARE_MEDIA platform) {
            Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the platform profile for the just-authorized account and sends it to the service.
     * With no stored token it is a sign-in; otherwise it binds the account to the current user.
     * The answer arrives later as a local broadcast handled by UserSignInReceiver.
     */
    public void getAccesstoken(final SHARE_MEDIA bean) {
        UmengUtils.getUMLoginSocialService(this).getPlatformInfo(context, bean, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // Only a 200 status with a non-null map counts as success. Anything else hides the
                // dialog and shows a network-error toast.
                if (status == 200 && info != null) {
                    StringBuilder sb = new StringBuilder();
                    Set<String> keys = info.keySet();
                    for (String kStr : keys) {
                        sb.append(kStr + "=" + info.get(kStr).toString() + "\r\n");
                    }
                    Bundle bundle = new Bundle();

                    // bean.name() gives the enum constant's name, such as "TENCENT". That is why
                    // the platform test below ignores case.
                    bundle.putString("source", bean.name());
                    // Tencent reports the user id as "openid"
                    if (bean.name().equalsIgnoreCase("Tencent")) {
                        bundle.putString("uid", String.valueOf(info.get("openid")));
                    } else {
                        bundle.putString("uid", String.valueOf(info.get("uid")));
                    }
                    bundle.putString("screenName", (String) info.get("screen_name"));
                    bundle.putString("imageUrl", (String) info.get("profile_image_url"));
                    bundle.putString("access_token", (String) info.get("access_token"));
                    bundle.putString("access_token_secret", (String) info.get("access_token_secret"));
                    // The LOGIN tag is what UserSignInReceiver checks before it handles a
                    // broadcast.
                    bundle.putSerializable("receiver", Constants.RECEIVER_FROM.LOGIN);
                    token = PrefHelper.getToken(LoginActivity.this);
                    // The token is read again here, not taken from onCreate, so a sign-in made
                    // after the screen opened turns later authorizations into binds.
                    if (token == null) {
                        ServiceHelper.getInstance(context)
                                .startService("cn.jalmetia.qbrowser.action.user_sign_in", bundle);
                    } else {
                        bundle.putString("token", token);
                        ServiceHelper.getInstance(context)
                                .startService("cn.jalmetia.qbrowser.action.user_bind", bundle);
                    }

                } else {
                    dismissLoadingDialog();
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Called after a platform's Umeng authorization is deleted. It sends the unbind request for
     * that platform to the service whatever the status, and the result returns as the user_unbind
     * broadcast.
     */
    public class UmengDelete implements UmengUtils.UmengDeleteCallBack {

        public UmengDelete() {
            super();
        }

        @Override
        public void onStart() {
            showLoadingDialog();

        }

        @Override
        public void onComplete(int status, SocializeEntity entity, SHARE_MEDIA bean) {
            Bundle bundle = new Bundle();
            bundle.putString("source", bean.name());
            bundle.putSerializable("receiver", Constants.RECEIVER_FROM.LOGIN);
            ServiceHelper.getInstance(context)
                    .startService("cn.jalmetia.qbrowser.action.user_unbind", bundle);
        }

    }

    /**
     * Handles only broadcasts tagged LOGIN and dispatches on the action. Sign-in, successful bind
     * and successful unbind each carry a fresh NewUser that is redrawn through initUser; failures
     * hide the dialog and show a toast.
     */
    class UserSignInReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Constants.RECEIVER_FROM receiver = (Constants.RECEIVER_FROM) intent.getSerializableExtra("receiver");
            if (receiver == Constants.RECEIVER_FROM.LOGIN) {
                if (intent.getAction().equals("cn.jalmetia.qbrowser.action.user_sign_in")) {
                    Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                    newUser = (NewUser) intent.getSerializableExtra("newUser");
                    initUser();
                } else if (intent.getAction().equals("cn.jalmetia.qbrowser.action.user_bind")
                        && !intent.getBooleanExtra("bindSuccess", false)) {
                    dismissLoadingDialog();
                    Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
                } else if (intent.getAction().equals("cn.jalmetia.qbrowser.action.user_bind")) {
                    Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
                    newUser = (NewUser) intent.getSerializableExtra("newUser");
                    initUser();
                } else if (intent.getAction().equals("cn.jalmetia.qbrowser.action.user_already_bind")) {
                    dismissLoadingDialog();
                    Toast.makeText(context, "已绑定其他账户，不能再绑定新帐户。", Toast.LENGTH_SHORT).show();
                } else if (intent.getAction().equals("cn.jalmetia.qbrowser.action.user_login_fail")) {
                    dismissLoadingDialog();
                    Toast.makeText(context, "网络异常  稍后重试", Toast.LENGTH_SHORT).show();
                } else if (intent.getAction().equals("cn.jalmetia.qbrowser.action.user_unbind")) {
                    // The unbind result travels as a boolean extra; only on success is a new
                    // NewUser read and redrawn.
                    boolean unbindSuccess = intent.getBooleanExtra("unbindSuccess", false);
                    dismissLoadingDialog();
                    if (unbindSuccess) {
                        Toast.makeText(context, "解绑成功", Toast.LENGTH_SHORT).show();
                        newUser = (NewUser) intent.getSerializableExtra("newUser");
                        initUser();
                    } else {
                        Toast.makeText(context, "解绑失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Removes Sina's Umeng authorization; UmengDelete, set as the delete callback in onCreate,
     * then asks the server to unbind.
     */
    @Override
    public void unbindSina() {
        UmengUtils.deleteOauth(this, SHARE_MEDIA.SINA);
    }

    @Override
    public void unbindTencent() {
        UmengUtils.deleteOauth(this, SHARE_MEDIA.TENCENT);
    }

    @Override
    public void unbindRenRen() {
        UmengUtils.deleteOauth(this, SHARE_MEDIA.RENREN);
    }

    @Override
    public void logout() {
    }

    @Override
    public void unbindQQ() {
        UmengUtils.deleteOauth(this, SHARE_MEDIA.QQ);
    }

    /**
     * Retry from the error page. It runs the profile fetch again only when a token was loaded, and
     * the task's onPostExecute swaps the error page back out on success.
     */
    @Override
    public void Click() {
        if (token != null && !token.equals("")) {
            new GetUserInfoTask().execute();
        }
    }

    /**
     * Loads the user profile off the main thread. onPreExecute shows the loading dialog, and
     * onPostExecute hides it and picks between the account layout and the error page. That choice
     * reads the newUser field, which doInBackground writes.
     */
    public class GetUserInfoTask extends AsyncTask<String, Void, NewUser> {

        @Override
        protected void onPostExecute(NewUser result) {
            super.onPostExecute(result);
            dismissLoadingDialog();
            if (newUser != null) {
                scroll_layout.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.GONE);
                initUser();
            } else {
                scroll_layout.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A failed request is logged and the method returns whatever newUser already held, so an
         * earlier profile stays on screen instead of the error page.
         */
        @Override
        protected NewUser doInBackground(String... params) {
            try {
                newUser = api.userOperations()
                        .getUserProfile();
            } catch (Exception e) {
                Lg.e(e);
            } finally {
                return newUser;
            }
        }

        /**
         * Runs on the main thread inside execute(), so the dialog appears before the request
         * starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

    }

}
