/*
 * Lets the user write a comment on a Discover item passed in the intent, send it to the server,
 * and optionally share it to linked platforms through UmengUtils. onCreate reads the item, then
 * registers two callbacks: an OAuth callback that marks a platform selected once it is authorized,
 * and a multi-share callback that finishes the activity. After that it builds the views and the
 * share toggles. Pressing publish runs RecommandTask, which posts the comment in the background.
 * On success the task either shares to the selected platforms, leaving the share callback to
 * finish, or finishes at once. Each path that finishes after a send returns the server's
 * AllComments under "comments" with result code 10011.
 */
package cn.jalmetia.qianqu.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.AllComments;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.ui.components.RecommendShareLayout;
import cn.jalmetia.qianqu.ui.components.TitleButtonView;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;
import cn.jalmetia.qianqu.utils.NetworkDetectorUtils;
import cn.jalmetia.qianqu.utils.PrefHelper;
import cn.jalmetia.qianqu.utils.UmengUtils;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

import java.util.ArrayList;

/**
 * 发表评论的Activity
 */
@SuppressLint("ParserError")
public class UserRecommendActivity extends BaseActivity implements RecommendShareLayout.OnRecommendShareClickListener {

    private TitleButtonView leftBtn;
    private TitleButtonView rightBtn;
    private TextView titleView;
    private TextView recommend_tip;
    private RecommendShareLayout share_layout;
    private EditText weiboText;
    TextView hasnum;
    /**
     * The character limit for the comment; the counter shows num minus the current length, so 30
     * typed characters show 90.
     */
    int num = 120;
    private String content;
    private QianquApi api;
    public Boolean sendImg = true;
    private String url;
    private String title;
    private int discoverId;

    // 请求得到的评论结果，分享完成的回调中也要返回，因此设为全局
    AllComments response;

    // 正在评论发送
    private View pendingView;
    private Discover currentDiscover;
    public Constants.Error responseError;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_recommend);
        //初始化Api
        this.api = this.getApplicationContext().getApi();
        Intent intent = getIntent();
        // 获得当前的SharedDiscover
        currentDiscover = (Discover) intent.getSerializableExtra("currentDiscover");
        // The intent must carry currentDiscover; its id, url and title are captured here for the
        // send task and for sharing.
        discoverId = currentDiscover.getId();
        url = currentDiscover.getUrl();
        title = currentDiscover.getTitle();

        // Only onComplete changes the toggles: SINA, TENCENT and RENREN are marked selected after
        // authorization, and other media are ignored. Start, cancel and error only log, so the
        // toggle stays unselected.
        UmengUtils.setUmengOauthCallBack(new UmengUtils.UmengOauthCallBack() {
            @Override
            public void onStart(SHARE_MEDIA media) {
                Lg.i("onStart");
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                Lg.i("onCancel");
            }

            @Override
            public void onComplete(Bundle bundle, SHARE_MEDIA media) {
                switch (media) {
                    case SINA:
                        share_layout.setSinaSelected();
                        break;
                    case TENCENT:
                        share_layout.setTencentSelected();
                        break;
                    case RENREN:
                        share_layout.setRenRenSelected();
                        break;
                }
            }

            @Override
            public void onError(SocializeException exception, SHARE_MEDIA media) {
                Lg.i("onError");
            }
        });

        // Runs once sharing ends: it restores the publish button, hides the pending view and
        // toasts success only when stCode is 200. It then returns response and finishes whatever
        // the share outcome was.
        UmengUtils.setUmengShareMultiCallBack(new UmengUtils.UmengShareMultiCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(MultiStatus multiStatus, int stCode, SocializeEntity entity) {
                rightBtn.setClickable(true);
                rightBtn.setTextColor(Color.WHITE);
                pendingView.setVisibility(View.GONE);
                if (stCode == 200) {
                    Toast.makeText(UserRecommendActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(UserRecommendActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                }
                Intent intent = new Intent();
                intent.putExtra("comments", response);
                UserRecommendActivity.this.setResult(10011,intent);

                UserRecommendActivity.this.finish();
            }
        });
        // initView must run first, because initShareLayout hides recommend_tip, which initView
        // looks up.
        initView();
        initShareLayout();
    }

    @SuppressLint("ParserError")
    public void initView() {
        titleView = (TextView) findViewById(R.id.base_title_tv);
        titleView.setText("评论");
        recommend_tip = (TextView)findViewById(R.id.recommend_tip);
        leftBtn = (TitleButtonView)findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setTextColor(Color.WHITE);
        leftBtn.setText("取消");
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.list_in, R.anim.detail_out);
            }
        });

        rightBtn = (TitleButtonView) findViewById(R.id.rightBtn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setTextColor(Color.WHITE);
        rightBtn.setText("发表");
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent without a detected network; the trimmed text becomes the
                // comment. onPreExecute disables this button, so further presses are ignored until
                // a result path enables it again.
                if (NetworkDetectorUtils.detect(UserRecommendActivity.this)) {
                    content = weiboText.getText().toString().trim();
                    new RecommandTask(title, url, discoverId, content).execute();
                } else {
                    Toast.makeText(UserRecommendActivity.this, "网络不给力，稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
        hasnum = (TextView) findViewById(R.id.tv_num);
        weiboText = (EditText) findViewById(R.id.text);
        pendingView = findViewById(R.id.pending_view);

        // With the field initially empty, this shows 120.
        hasnum.setText(""+(num-weiboText.getText().length()));
        CharSequence text = weiboText.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length()); //设置Editor中的光标为最后
        }
        weiboText.addTextChangedListener(new TextWatcher() {

            // temp is filled by beforeTextChanged and checked in onTextChanged to enforce the
            // limit.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                int number=num - s.length();
                hasnum.setText(""+number);
                selectionStart = weiboText.getSelectionStart();
                selectionEnd = weiboText.getSelectionEnd();

                // Past the limit, the character before the cursor is removed and the cursor steps
                // back: typing a 121st character at the end gives selectionStart 121, deletes
                // range 120 to 121 and puts the cursor at 120.
                if (temp.length() > num) {
                    Editable editable = (Editable) s;
                    editable.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart - 1;
                    weiboText.setText(s);
                    weiboText.setSelection(tempSelection);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Each platform is hidden when it is not bound in preferences; when bound, it is shown
     * selected if already authenticated and unselected otherwise.
     */
    private void initShareLayout() {
        share_layout = (RecommendShareLayout) findViewById(R.id.recommend_share_layout);
        share_layout.setOnRecommendShareClickListener(this);
        if (PrefHelper.isSinaBinds(this)) {
            if (OauthHelper.isAuthenticated(context, SHARE_MEDIA.SINA)) {
                share_layout.setSinaSelected();
            } else {
                share_layout.setSinaUnSelected();
            }
        } else {
            share_layout.setSinaGone();
        }

        if (PrefHelper.isTencentBinds(this)) {
            if (OauthHelper.isAuthenticated(context, SHARE_MEDIA.TENCENT)) {
                share_layout.setTencentSelected();
            } else {
                share_layout.setTencentUnSelected();
            }
        } else {
            share_layout.setTencentGone();
        }

        if (PrefHelper.isRenRenBinds(this)) {
            if (OauthHelper.isAuthenticated(context, SHARE_MEDIA.RENREN)) {
                // Unlike the other two platforms, RenRen runs the OAuth flow again even when
                // already authenticated; the OAuth callback then marks it selected.
                UmengUtils.oauth(this, SHARE_MEDIA.RENREN);
                share_layout.setRenRenSelected();
            } else {
                share_layout.setRenRenUnSelected();
            }
        } else {
            share_layout.setRenrenGone();
        }

        // The share tip is hidden only when no platform is bound.
        if (!PrefHelper.isRenRenBinds(this) && !PrefHelper.isTencentBinds(this) && !PrefHelper.isSinaBinds(this)) {
            recommend_tip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A tap on a selected platform unselects it. A tap on an unselected, authenticated platform
     * selects it. An unauthenticated platform starts OAuth instead and becomes selected only when
     * the OAuth callback completes.
     */
    @Override
    public void onClickRecommendShare(Constants.ShareType type) {
        switch (type) {
            case SINA:
                if (share_layout.isTypeSelected(Constants.ShareType.SINA)) {
                    share_layout.setSinaUnSelected();
                } else {
                    if (OauthHelper.isAuthenticated(this, SHARE_MEDIA.SINA)) {
                        share_layout.setSinaSelected();
                    } else {
                        // 跳转授权
                        UmengUtils.oauth(this, SHARE_MEDIA.SINA);
                    }
                }
                break;
            case TENCENT:
                if (share_layout.isTypeSelected(Constants.ShareType.TENCENT)) {
                    share_layout.setTencentUnSelected();
                } else {
                    if (OauthHelper.isAuthenticated(this, SHARE_MEDIA.TENCENT)) {
                        share_layout.setTencentSelected();
                    } else {
                        // 跳转授权
                        UmengUtils.oauth(this, SHARE_MEDIA.TENCENT);
                    }
                }
                break;
            case RenRen:
                if (share_layout.isTypeSelected(Constants.ShareType.RenRen)) {
                    share_layout.setRenRenUnSelected();
                } else {
                    if (OauthHelper.isAuthenticated(this, SHARE_MEDIA.RENREN)) {
                        share_layout.setRenRenSelected();
                    } else {
                        // 跳转授权
                        UmengUtils.oauth(this, SHARE_MEDIA.RENREN);
                    }
                }
                break;
        }
    }
    /**
     * Sends the comment; the values it needs are copied in at click time, and execute is called
     * without the Integer params.
     */
    class RecommandTask extends AsyncTask<Integer, Void, AllComments> {
        private String title;
        private String url;
        private int discoverId;
        private String content;
        /**
         * Set when the request throws; this is the task's own field, separate from the activity's
         * public responseError.
         */
        private Constants.Error responseError;

        public RecommandTask(String title, String url, int discoverId, String content) {
            this.title = title;
            this.url = url;
            this.discoverId = discoverId;
            this.content = content;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The button stays disabled and the pending view visible until one of the result paths
            // or the share callback restores them.
            pendingView.setVisibility(View.VISIBLE);
            rightBtn.setClickable(false);
            rightBtn.setTextColor(Color.GRAY);
        }

        @Override
        protected AllComments doInBackground(Integer... params) {
            try {
                // Stored in the activity field so the share callback can return it; if the call
                // throws, the field keeps its earlier value, which is null unless an earlier send
                // set it.
                response = api.discoverOperations().recommand(discoverId, content);

            } catch (Exception e) {
                Lg.e(e);
                responseError = Constants.Error.COMMON_ERROR;
            }
            return response;
        }

        @Override
        protected void onPostExecute(AllComments response) {
            super.onPostExecute(response);

            // Three outcomes: null enables publishing again and stays on screen; a response whose
            // isComment is false toasts a failure but still returns the response and finishes; a
            // successful comment goes on to sharing.
            if (response != null) {
                if (response.isComment()) {
                    ArrayList<SHARE_MEDIA> mediaList = new ArrayList<SHARE_MEDIA>();

                    if (share_layout.isTypeSelected(Constants.ShareType.SINA)) {
                        mediaList.add(SHARE_MEDIA.SINA);
                    }
                    if (share_layout.isTypeSelected(Constants.ShareType.TENCENT)) {
                        mediaList.add(SHARE_MEDIA.TENCENT);
                    }
                    if (share_layout.isTypeSelected(Constants.ShareType.RenRen)) {
                        mediaList.add(SHARE_MEDIA.RENREN);
                    }
                    // For example, with SINA and RENREN selected, medias is [SINA, RENREN] and
                    // share2multi runs; the multi-share callback then restores the button and
                    // finishes.
                    if (mediaList.size() > 0) {
                        SHARE_MEDIA[] medias = new SHARE_MEDIA[mediaList.size()];
                        mediaList.toArray(medias);
                        UmengUtils.share2multi(UserRecommendActivity.this, title, content, url, medias);
                    } else {
                        // With no platform selected, this repeats the share callback's finishing
                        // steps, always reporting success.
                        rightBtn.setClickable(true);
                        rightBtn.setTextColor(Color.WHITE);
                        pendingView.setVisibility(View.GONE);
                        Toast.makeText(UserRecommendActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("comments", response);
                        UserRecommendActivity.this.setResult(10011, intent);
                        UserRecommendActivity.this.finish();
                    }
                } else {
                    Toast.makeText(context, "网络异常，推荐失败", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("comments", response);
                    UserRecommendActivity.this.setResult(10011, intent);
                    UserRecommendActivity.this.finish();
                }
            } else {
                rightBtn.setClickable(true);
                rightBtn.setTextColor(Color.WHITE);
                pendingView.setVisibility(View.GONE);
                Toast.makeText(context, "网络异常，推荐失败", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * A clickable span that shows a toast when tapped and draws its text without an underline.
     */
    class WeiboAtClickSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Toast.makeText(context, "推荐成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        @SuppressLint("ResourceAsColor")
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(R.color.alert_blue_divider);
        }
    }

}
