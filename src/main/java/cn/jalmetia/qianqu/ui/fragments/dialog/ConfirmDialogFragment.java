/*
 * Shows one of nine confirmation prompts, chosen by the int "alertType" argument, and performs the
 * matching action when OK is pressed. onCreate reads the type-specific arguments and picks up
 * callback interfaces from the host activity. onCreateView makes the matching layout section
 * visible and sets its text. The OK listener then dispatches on the same type to a background
 * task, a host callback, an intent or a service start. The type field links all these steps, so
 * the arguments must be set through newInstance before the fragment is created.
 */
package cn.jalmetia.qianqu.ui.fragments.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.models.Message;
import cn.jalmetia.qianqu.models.RecommendMode;
import cn.jalmetia.qianqu.models.Update;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.providers.BookmarksProviderWrapper;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.activity.LoginActivity;
import cn.jalmetia.qianqu.ui.activity.MessageListActivity;
import cn.jalmetia.qianqu.ui.activity.discover.DiscoverDetailActivity;
import cn.jalmetia.qianqu.ui.activity.discover.DiscoverHomeActivity;
import cn.jalmetia.qianqu.utils.Constants;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

@SuppressLint({"ParserError", "ParserError", "ParserError", "ParserError"})
public class ConfirmDialogFragment extends DialogFragment {
    // The bundle must carry an int "alertType" plus the keys that type reads in onCreate, for
    // example "msg" for type 0 or "updateInfo" for type 6; setArguments keeps them when the
    // fragment is recreated.
    public static ConfirmDialogFragment newInstance(Bundle args) {
        ConfirmDialogFragment f = new ConfirmDialogFragment();
        f.setArguments(args);
        return f;
    }

    protected RelativeLayout confrimLayout;
    protected RelativeLayout shareLayout;
    protected RelativeLayout updateLayout;
    protected TextView confrimText;
    protected TextView updateText;
    protected Button mCancelButton;
    protected Button mOkButton;
    protected TextView title;
    int mNum;
    private RelativeLayout uninstallLayout;
    // Passed back unchanged to the host's gotoBInd for type 7 so the host can match the later
    // result.
    private int requestCode;
    private Context context;
    private QianquApi api;
    // Filled from the "type" argument for type 1 and passed as the second argument to sentWeibo.
    private String weibo;
    private String message;
    private User user;
    private EditText eidt;
    private String token;
    // Selects the branch in onCreate, onCreateView, the OK handler and onDismiss; values 0 to 8
    // have behavior, and any other value shows no section and does nothing on OK except dismiss.
    private Integer type;
    private Message msg;
    private OnMsgdelLisener mylisener;
    private UnbindLisener unbindLisener;
    private GotoLoginLisener gotoLoginLisener;
    private GotoBindLisener gotoBindLisener;
    private Update update;
    // Sub-type that chooses text and action for types 3, 4 and 7; types 3 and 4 re-read it from
    // the arguments, while type 7 reads it only once here in onCreate.
    private Constants.LoginDialogMsgType msgType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the framework title bar; the inflated layout supplies its own
        // title TextView.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        context = getActivity();
        // getInt returns 0 when the key is absent, which selects the message-deletion branch.
        type = getArguments().getInt("alertType");
        switch (type) {
            case 0:// 私信删除
                msg = (Message) getArguments().getSerializable("msg");
                // Type 0 requires a MessageListActivity host and the cast throws otherwise,
                // whereas types 3, 4 and 7 check the host first and leave their listener null.
                mylisener = (MessageListActivity) getActivity();
                break;
            case 1:// 邀请好友
                user = (User) getArguments().getSerializable("user");
                weibo = getArguments().getString("type");
                token = getArguments().getString("token");
                break;
            case 2:// 退出应用
                break;
            case 3:
                msg = (Message) getArguments().getSerializable("msg");
                // Only a DiscoverHomeActivity host supplies the login callback that onDismiss
                // uses; from any other host gotoLoginLisener stays null.
                if (getActivity() instanceof DiscoverHomeActivity) {
                    gotoLoginLisener = (DiscoverHomeActivity) getActivity();
                }
                break;
            case 4:// 解除绑定
                if (getActivity() instanceof UnbindLisener) {
                    unbindLisener = (UnbindLisener) getActivity();
                }
                break;
            case 5:
                break;
            case 6:// 检查更新
                update = (Update) getArguments().getSerializable("updateInfo");
                break;
            case 7:// 绑定提示
                msgType = (Constants.LoginDialogMsgType) getArguments().getSerializable("msgType");
                requestCode = getArguments().getInt("requestCode");
                if (getActivity() instanceof GotoBindLisener) {
                    gotoBindLisener = (GotoBindLisener) getActivity();
                }

                break;
            default:
                break;

        }
        context = getActivity();
        // Every host must extend BaseActivity for this cast; the api object is used later by
        // SentWeiboTask and DelTask.
        api = ((BaseActivity) context).getApplicationContext().getApi();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All sections come from one layout; the switch below only sets one section VISIBLE per
        // type and never hides the others.
        View v = inflater.inflate(R.layout.confirm_dialog, container, false);
        title = (TextView) v.findViewById(R.id.title);
        confrimLayout = (RelativeLayout) v.findViewById(R.id.confrim);
        shareLayout = (RelativeLayout) v.findViewById(R.id.share_edit);
        updateLayout = (RelativeLayout) v.findViewById(R.id.update);
        uninstallLayout = (RelativeLayout) v.findViewById(R.id.uninstall);
        mOkButton = (Button) v.findViewById(R.id.BtnOk);
        mCancelButton = (Button) v.findViewById(R.id.BtnCancel);
        confrimText = (TextView) v.findViewById(R.id.confrim_text);
        updateText = (TextView) v.findViewById(R.id.update_Text);
        switch (type) {
            case 0:
                confrimLayout.setVisibility(View.VISIBLE);
                title.setText("删除消息");
                break;
            case 1:// 邀请好友
                shareLayout.setVisibility(View.VISIBLE);
                // The invite text is "@" plus the user's nick, a share string resource and a fixed
                // address, and it stays editable; SentWeiboTask sends whatever the box holds when
                // OK is pressed.
                eidt = (EditText) v.findViewById(R.id.edit_Text);
                eidt.setText("@" + user.getNick() + " " + getActivity().getText(R.string.share_text)
                        + "http://www.browser.example");
                title.setText("邀请好友");
                break;
            case 2:
                confrimLayout.setVisibility(View.VISIBLE);
                confrimText.setText("分手总有不舍，期待下次重逢！确定离开？");
                break;
            case 3:
                confrimLayout.setVisibility(View.VISIBLE);
                // The wording depends on where the login prompt was triggered; sources not listed
                // get the same text as LOGIN_FROM_VOTE.
                msgType = (Constants.LoginDialogMsgType) getArguments().getSerializable("msgType");
                switch (msgType) {
                    case LOGIN_FROM_TAB_ME:
                        confrimText.setText("亲，登录后才可以浏览更多感兴趣的优质资讯！");
                        break;
                    case LOGIN_FROM_TAB_TIMELINE:
                        confrimText.setText("亲，登录后才可以浏览名人和好友推荐的资讯！");
                        break;
                    case LOGIN_FROM_SUBSCRIBE_BTN:
                        confrimText.setText("亲，登录后才可以关注更多兴趣和好友哦。");
                        break;
                    case LOGIN_FROM_DISCOVER_DETAIL_SHARE:
                        confrimText.setText("亲，登录后才可以与好友分享优质资讯哦。现在登录？");
                        break;
                    case LOGIN_FROM_DISCOVER_DETAIL_RECOMMAND:
                        confrimText.setText("亲，登录后才可以向好友推荐分享优质资讯哦。现在登录？");
                        break;
                    case LOGIN_FROM_COLLECT:
                        confrimText.setText("亲，登录后才可以查看收藏。现在登录？");
                        break;
                    case LOGIN_FROM_DETAIL_COLLECTED:
                        confrimText.setText("亲，登录后才可以收藏。现在登录？");
                        break;
                    case LOGIN_FROM_DETAIL_RECOMMEND:
                        confrimText.setText("亲，登录后才可以评论。现在登录？");
                        break;
                    case LOGIN_FROM_VOTE:
                        confrimText.setText("亲，登录后才可以浏览更多感兴趣的优质资讯！现在登录？");
                        break;
                    default:
                        confrimText.setText("亲，登录后才可以浏览更多感兴趣的优质资讯！现在登录？");
                        break;
                }
                break;
            case 4:// 解除绑定

                msgType = (Constants.LoginDialogMsgType) getArguments().getSerializable("msgType");
                confrimLayout.setVisibility(View.VISIBLE);
                // Type 4 covers both unbinding an account and logging out; the OK handler uses the
                // same msgType to choose the callback.
                switch (msgType) {
                    case UNBIND_SINA:
                        // 解绑新浪
                        confrimText.setText("是否解除新浪微博绑定？");
                        break;
                    case UNBIND_TENCENT:
                        // 解绑腾讯
                        confrimText.setText("是否解除腾讯微博绑定？");
                        break;
                    case UNBIND_RENREN:
                        // 解绑人人
                        confrimText.setText("是否解除人人网绑定？");
                        break;
                    case UNBIND_QQ:
                        // 解绑qq
                        confrimText.setText("是否解除QQ绑定？");
                        break;

                    case LOGOUT:
                        // 注销
                        confrimText.setText("是否确认注销用户？");
                        break;
                    default:
                        break;

                }
                break;
            case 5:
                confrimLayout.setVisibility(View.VISIBLE);
                confrimText.setText("确定清除缓存？");
                break;
            case 6:// 检查更新
                updateLayout.setVisibility(View.VISIBLE);
                // The change log comes from the Update passed as "updateInfo"; OK is relabelled
                // and starts the download through update().
                updateText.setText(update.getChangeLog());
                title.setText("检测到新版本");
                mOkButton.setText("更新");
                break;
            case 7:
                confrimLayout.setVisibility(View.VISIBLE);
                // msgType for this type was set in onCreate; any sub-type other than the two bind
                // values leaves the text as the layout has it.
                switch (msgType) {
                    case BIND_SINA:
                        confrimText.setText("亲,需要绑定新浪后才能分享内容。");
                        break;
                    case BIND_TENCENT:
                        confrimText.setText("亲,需要绑定腾讯后才能分享内容。");
                        break;
                    default:
                        break;

                }
                break;
            case 8:
                // Type 8 needs no arguments; OK opens the system uninstall screen for
                // Constants.OlD_PACKAGE_NAME.
                uninstallLayout.setVisibility(View.VISIBLE);
                title.setText("系统通知");
                mOkButton.setText("卸载");
                break;
            default:
                break;

        }

        /**
         * Setting button listeners
         */
        mOkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each branch only starts its work, and dismiss() at the end runs at once, so the
                // async tasks finish after the dialog has closed and rely on the stored context
                // for their toasts.
                switch (type) {
                    case 0:// 私信删除
                        // The message id travels as a string and is parsed back with
                        // Integer.valueOf inside DelTask.
                        new DelTask().execute(String.valueOf(msg.getId()));
                        break;
                    case 1:// 邀请好友
                        new SentWeiboTask().execute(weibo);
                        break;
                    case 2:// 退出
                        ((BaseActivity) context).exitApp();
                        break;
                    case 3:
                        // 跳转到登录页
                        Intent intent = new Intent();
                        intent.setClass((BaseActivity) context, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("type", Constants.PREFRENCE_ACTIVITY_TYPE.ACCOUNT);
                        intent.putExtras(bundle);
                        // Started from the fragment with request code 1010, so the login result is
                        // routed through this fragment even though it is dismissed right after.
                        startActivityForResult(intent, 1010);
                        break;
                    case 4:// 解除绑定
                        // unbindLisener is only set when the host implements UnbindLisener, so
                        // type 4 requires such a host before any of these callbacks can run.
                        msgType = (Constants.LoginDialogMsgType) getArguments().getSerializable("msgType");
                        confrimLayout.setVisibility(View.VISIBLE);
                        switch (msgType) {
                            case UNBIND_SINA:
                                // 解绑新浪
                                unbindLisener.unbindSina();
                                break;
                            case UNBIND_TENCENT:
                                // 解绑腾讯
                                unbindLisener.unbindTencent();
                                break;
                            case UNBIND_RENREN:
                                // 解绑人人
                                unbindLisener.unbindRenRen();
                                break;
                            case UNBIND_QQ:
                                // 解绑qq
                                unbindLisener.unbindQQ();
                                break;
                            case LOGOUT:
                                // 注销

                                unbindLisener.logout();
                                break;
                            default:
                                break;

                        }
                        break;
                    case 5:
                        // 清除缓存
                        new CleanTask().execute();
                        break;
                    case 6:
                        // getDownUrl supplies a relative path; update() prefixes the server base
                        // before handing it to the service.
                        update(update.getDownUrl());
                        break;
                    case 7:
                        // Hands the requestCode from the arguments back to the host; requires a
                        // host implementing GotoBindLisener.
                        gotoBindLisener.gotoBInd(requestCode);
                        break;
                    case 8:
                        // 通过程序的包名创建URI
                        Uri packageURI = Uri.parse("package:" + Constants.OlD_PACKAGE_NAME);

                        // 创建Intent意图
                        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                        // 执行卸载程序
                        startActivity(uninstallIntent);

                        break;
                    default:
                        break;
                }
                // Every OK path closes the dialog, including the ones that start another activity,
                // and closing triggers onDismiss.
                dismiss();
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;
    }

    public interface OnMsgdelLisener {
        public void del(Message msg);
    }

    public interface UnbindLisener {

        public void unbindSina();

        public void unbindTencent();

        public void unbindRenRen();

        public void unbindQQ();

        public void logout();
    }

    public interface GotoBindLisener {
        public void gotoBInd(int request);
    }

    public interface GotoLoginLisener {
        public void gotoLogin(int request);

        public void tabback();
    }


    // Wipes stored browsing data through BookmarksProviderWrapper, removes all WebView cookies and
    // empties the cached Discover and RecommendMode tables, all on a worker thread. A DbException
    // is only logged and the method still returns "success", so the success toast shows even then.
    class CleanTask extends AsyncTask<String, Void, String> {

        @SuppressLint("ParserError")
        @Override
        protected String doInBackground(String... params) {
            BookmarksProviderWrapper.clearHistoryAndOrBookmarks((Activity) context, true, false);
            // CookieSyncManager.createInstance must run before CookieManager is used on older
            // Android releases, which is why it precedes removeAllCookie.
            CookieSyncManager.createInstance(context);
            android.webkit.CookieManager.getInstance().removeAllCookie();
            try {
                DbUtils db = DbUtils.create(context);
                db.deleteAll(Discover.class);
                db.deleteAll(RecommendMode.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
            return "success";
        }

        @Override
        protected void onPostExecute(String result) {
            Toast.makeText(context, "清除缓存成功", Toast.LENGTH_SHORT).show();
            super.onPostExecute(result);
        }

    }

    // Sends the download action with setPackage set to this app's own package, so only a service
    // inside this app can receive it. The extra is a full URL made by prefixing the server base to
    // the relative path, e.g. "/x.apk" becomes base + "/x.apk". The application context is used so
    // the start does not depend on the host activity.
    public void update(String downloadUrl) {
        Intent updateIntent = new Intent("cn.jalmetia.qbrowser.action.downloadAPK").setPackage(context.getPackageName());

        updateIntent.putExtra("downloadUrl", "http://api.browser.example:8081" + downloadUrl);
        context.getApplicationContext().startService(updateIntent);

    }

    // isSuccess starts true and flips to false on any exception from the call; the returned string
    // is ignored and onPostExecute picks the toast from the flag alone.
    class SentWeiboTask extends AsyncTask<String, Void, String> {
        Boolean isSuccess = true;

        @SuppressLint("ParserError")
        @Override
        protected String doInBackground(String... params) {
            try {
                // Reads the edit box from the worker thread and keeps the text in the fragment's
                // message field before posting it.
                message = eidt.getText().toString();
                api.userOperations().sentWeibo(message, params[0], null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }
            return "success";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isSuccess) {
                Toast.makeText(context, "邀请成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "邀请失败，网络异常。", Toast.LENGTH_SHORT).show();
            }
        }

    }

    // Returns the server's Message or null; any exception is swallowed and leaves delMsg null,
    // which leads to the failure toast. On success the host's del receives the fragment's original
    // msg, not the object the server returned.
    class DelTask extends AsyncTask<String, Void, Message> {
        Message delMsg = null;

        @SuppressLint("ParserError")
        @Override
        protected Message doInBackground(String... params) {
            try {
                delMsg = api.discoverOperations().delMsg(Integer.valueOf(params[0]));
            } catch (Exception e) {
            }
            return delMsg;
        }

        @Override
        protected void onPostExecute(Message delMsg) {
            if (delMsg != null) {
                mylisener.del(msg);
                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(delMsg);
        }

    }

    // Runs on every close, whether by OK, Cancel or the system; for a type 3 login prompt raised
    // from the me or timeline tab it calls the host's tabback.
    public void onDismiss(DialogInterface dialog) {
        switch (type) {
            case 3:
                // The null check covers a type 3 dialog whose arguments carried no "msgType".
                if (msgType != null && (msgType == Constants.LoginDialogMsgType.LOGIN_FROM_TAB_ME || msgType == Constants.LoginDialogMsgType.LOGIN_FROM_TAB_TIMELINE)) {
                    gotoLoginLisener.tabback();
                }
            default:
                break;
        }
        super.onDismiss(dialog);

    }
}
