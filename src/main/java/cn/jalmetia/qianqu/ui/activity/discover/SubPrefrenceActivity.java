/*
 * Shows one of three preference sub-screens, chosen by the serialized "type" extra: the favorites
 * list with an edit/done toggle, or a help or about page in a WebView fragment. onCreate sets up
 * the title bar first, then adds a fragment to the content container only when none is there, so a
 * recreated activity reuses the fragment the manager restored. The activity also implements the
 * confirm dialog's unbind listener, deleting stored OAuth data for one platform per callback
 * through UmengUtils. Activity results are forwarded to the Umeng SSO handler, and a static
 * progress dialog is shown and dismissed around data updates.
 */
package cn.jalmetia.qianqu.ui.activity.discover;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.components.TitleButtonView;
import cn.jalmetia.qianqu.ui.fragments.dialog.ConfirmDialogFragment;
import cn.jalmetia.qianqu.ui.fragments.prefrence.SubPrefrenceCollectFragment;
import cn.jalmetia.qianqu.utils.ApplicationUtils;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;
import cn.jalmetia.qianqu.utils.UmengUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class SubPrefrenceActivity extends BaseActivity implements ConfirmDialogFragment.UnbindLisener {
    private SubPrefrenceCollectFragment collectFragment;
    private Context context;
    private TitleButtonView rightbtn;
    private TitleButtonView leftbtn;
    private TextView title;
    private int requestCode;
    /**
     * Static, so every instance of this activity shares these; onCreate and showDailog reassign fm
     * to the current instance's manager.
     */
    private static FragmentTransaction ft;
    private static FragmentManager fm;

    /**
     * Shared across instances and built lazily with the context of the instance that first shows
     * it.
     */
    private static ProgressDialog updateProgress;
    private static ConfirmDialogFragment unbindDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_fragment_activity);
        this.context = this;
        this.title=(TextView)findViewById(R.id.base_title_tv);
        this.leftbtn=(TitleButtonView)findViewById(R.id.leftBtn);
        this.rightbtn=(TitleButtonView)findViewById(R.id.rightBtn);
        // Falls back to 0 when the extra is absent.
        requestCode = getIntent().getIntExtra("requestCode", 0);
        // The caller must supply a "type" extra, because switching on a null enum throws a
        // NullPointerException.
        Constants.PREFRENCE_ACTIVITY_TYPE type = (Constants.PREFRENCE_ACTIVITY_TYPE) getIntent().getSerializableExtra("type");
        fm=getSupportFragmentManager();

        leftbtn.setVisibility(View.VISIBLE);
        leftbtn.setImageResource(R.drawable.back);
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubPrefrenceActivity.this.finish();
            }
        });

        switch (type) {
            case COLLECT:
                title.setText("我的收藏");
                rightbtn.setVisibility(View.VISIBLE);
                rightbtn.setText("编辑");
                rightbtn.setTextColor(Color.WHITE);
                rightbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label doubles as the edit state, with "编辑" meaning not yet editing.
                        // editItems runs on both clicks, so the label and the fragment stay in
                        // step only if they start in the same mode.
                        if ("编辑".equals(rightbtn.getText())) {
                            rightbtn.setText("完成");
                        } else {
                            rightbtn.setText("编辑");
                        }
                        collectFragment.editItems();
                    }
                });

                // After a configuration change the manager has already restored the fragment, and
                // adding another would stack a second copy. The else branch recasts the restored
                // instance so the edit button drives the visible list.
                if(fm.findFragmentById(R.id.fragment_content)==null){
                    collectFragment= new SubPrefrenceCollectFragment();
                    fm.beginTransaction().add(R.id.fragment_content, collectFragment).commit();
                } else {
                    collectFragment = (SubPrefrenceCollectFragment) fm.findFragmentById(R.id.fragment_content);
                }
                break;
            case HELP:
                title.setText("帮助");

                // Same guard as above; help and about differ only in the asset URL passed in the
                // arguments, and both use the tag "help".
                if(fm.findFragmentById(R.id.fragment_content)==null){
                    Bundle bundle=new Bundle();
                    bundle.putString("url", "file:///android_asset/help.html");
                    SubPrefrenceHelpFragment subPrefrenceHelpFragment=SubPrefrenceHelpFragment.newInstance(bundle);
                    fm.beginTransaction().add(R.id.fragment_content, subPrefrenceHelpFragment, "help").commit();
                }
                break;
            case ABOUT:
                title.setText("关于");
                if(fm.findFragmentById(R.id.fragment_content)==null){
                    Bundle bundle=new Bundle();
                    bundle.putString("url", "file:///android_asset/about.html");
                    SubPrefrenceHelpFragment subPrefrenceHelpFragment=SubPrefrenceHelpFragment.newInstance(bundle);
                    fm.beginTransaction().add(R.id.fragment_content, subPrefrenceHelpFragment, "help").commit();
                }
                break;

            // Any other type leaves the title unset and the container empty.
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMSocialService mController = UmengUtils.getUMLoginSocialService(this);
        // The handler is looked up by request code, and only a non-null one gets the callback, so
        // results from unrelated requests pass through untouched.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    @Override
    public void unbindTencent() {
        // 删除Oauth腾讯认证资料
        UmengUtils.deleteOauth(this, SHARE_MEDIA.TENCENT);
    }

    @Override
    public void unbindSina() {
        // 删除Oauth新浪认证资料
        UmengUtils.deleteOauth(this, SHARE_MEDIA.SINA);
    }

    @Override
    public void unbindQQ() {
        // 删除Oauth QQ认证资料
        UmengUtils.deleteOauth(this, SHARE_MEDIA.QQ);
    }

    @Override
    public void unbindRenRen() {
        // 删除Oauth 人人认证资料
        UmengUtils.deleteOauth(this, SHARE_MEDIA.RENREN);
    }

    /**
     * Required by the listener interface; logging out does nothing here.
     */
    @Override
    public void logout() {
    }


    /**
     * Creates the dialog once and reuses it while the field is set. It is not cancelable, so only
     * dismissLoadingDialog closes it, and any exception from building or showing it is logged
     * instead of thrown.
     */
    public void showLoadingDialog() {
        try {
            if (updateProgress == null) {
                updateProgress = new ProgressDialog(context);
                updateProgress.setCancelable(false);
                updateProgress.setMessage("更新数据中，请稍后");
            }
            if (updateProgress == null || !updateProgress.isShowing())
                updateProgress.show();
        } catch (Exception e) {
            Lg.e(e);
        }

    }

    /**
     * Clears the field only when a showing dialog is dismissed, so the next show builds a fresh
     * dialog bound to the current context.
     */
    public void dismissLoadingDialog() {
        if (updateProgress != null && updateProgress.isShowing()) {
            updateProgress.dismiss();
            updateProgress=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a showing dialog so it is not left on the window being torn down; unlike
        // dismissLoadingDialog, the static reference is kept.
        if (updateProgress != null && updateProgress.isShowing()) {
            updateProgress.dismiss();
        }
    }

    /**
     * Opens the confirm dialog with alertType 4 and the given message type under the tag
     * "unbindDialog". This activity implements that dialog's listener interface.
     */
    public void showDailog(Constants.LoginDialogMsgType msgType) {
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        Bundle bundle=new Bundle();
        bundle.putInt("alertType", 4);
        bundle.putSerializable("msgType", msgType);
        unbindDialog = ConfirmDialogFragment.newInstance(bundle);
        unbindDialog.show(ft, "unbindDialog");
    }


    /**
     * Static nested class with a public no-arg constructor, so the framework can recreate it; its
     * state travels only in the arguments bundle.
     */
    public static class SubPrefrenceHelpFragment extends Fragment {
        public SubPrefrenceHelpFragment() {
        }

        /**
         * Storing the bundle as arguments keeps the "url" value across recreation.
         */
        public static SubPrefrenceHelpFragment newInstance(Bundle bundle) {
            SubPrefrenceHelpFragment fragment = new SubPrefrenceHelpFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view;
            // The app-type flag picks the layout. In one branch the "url" argument is loaded; in
            // the other it is ignored and function.html is always shown.
            if (Constants.QIANQU_APPTYPE) {
                view = inflater.inflate(R.layout.fragment_sub_prefrence_help_qianqu, container, false);
                ((WebView) view.findViewById(R.id.wv)).loadUrl(getArguments().getString("url"));
            } else {
                view = inflater.inflate(R.layout.fragment_sub_prefrence_help_yilian, container, false);
                WebView mWebView = (WebView) view.findViewById(R.id.wv);
                mWebView.setWebViewClient(new WebViewClient() {
                    // Loading the URL here and returning true keeps tapped links inside this
                    // WebView instead of handing them to another app.
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                // SINGLE_COLUMN lays the page out to fit the view's width.
                mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                mWebView.loadUrl("file:///android_asset/function.html");
            }

            // version name
            final TextView verison = (TextView) view.findViewById(R.id.version);
            // Both layouts must contain a view with id version, because the version label is
            // filled in after either branch runs.
            verison.setText("版本号：v" + ApplicationUtils.getApplicationVersionName(getActivity()));
            return view;
        }
    }
}
