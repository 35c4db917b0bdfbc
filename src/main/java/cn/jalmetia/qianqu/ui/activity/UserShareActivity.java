/*
 * Lets the user edit and publish a share post to Sina, Tencent or Renren through UmengUtils.
 * onCreate reads the intent extras, registers the UmengShare callback and builds the view. There,
 * initShareView prefixes the text by platform, and a text watcher shows how many of 120 characters
 * remain. Tapping publish checks the network, locks the button, shows the pending view and calls
 * share. UmengShare.onComplete releases that lock and, on code 200 with a discover id, reports the
 * share count on a background thread, while onActivityResult hands SSO login results back to the
 * Umeng handler.
 */
package cn.jalmetia.qianqu.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.ui.components.TitleButtonView;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.NetworkDetectorUtils;
import cn.jalmetia.qianqu.utils.UmengUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用户分享
 */
public class UserShareActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Shows num minus the current text length, so 100 typed characters show 20.
	 */
	TextView hasnum;
	/** 顶部title */
	private TextView titleView;
	/** 发布 */
	private TitleButtonView rightBtn;
	/** 返回 */
	private TitleButtonView leftBtn;

	private String content;

	private String title;
	/** 微博文本域 */
	private EditText weiboText;

	/**
	 * Stays -1 when the intent has no "id" extra, which makes onComplete skip the share-count
	 * report.
	 */
	private int discoverId;

	/**
	 * Chooses both the text prefix in initShareView and the UmengUtils method in share.
	 */
	private SHARE_MEDIA source;

	private QianquApi api;
	/** 截取字符总数 */
	int num = 120;

	private View pendingView;

	private String url;

	public Boolean sendImg = true;
	public Constants.Error responseError;// 返回错误信息
	private String filepath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_share);
		Intent i = getIntent();
		discoverId = i.getIntExtra("id", -1);
		title = i.getStringExtra("title");
		content = i.getStringExtra("content");
		url = i.getStringExtra("url");
		filepath = i.getStringExtra("filepath");
		source = (SHARE_MEDIA) i.getSerializableExtra("source");
		// The callback is registered before initView, so it is in place before any share can
		// start.
		api = getApplicationContext().getApi();
		UmengUtils.setUmengShareCallBack(new UmengShare());
		initView();
	}

	@SuppressLint({ "ParserError", "ParserError" })
	public void initView() {
		titleView = (TextView) findViewById(R.id.base_title_tv);
		titleView.setText("分享");
		// Must run before the text is put into weiboText, because it rewrites content with the
		// platform prefix.
		initShareView();
		rightBtn = (TitleButtonView) findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("发布");
		rightBtn.setTextColor(Color.WHITE);
		rightBtn.setOnClickListener(this);
		leftBtn = (TitleButtonView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.back);
		leftBtn.setOnClickListener(this);
		hasnum = (TextView) findViewById(R.id.tv_num);
		weiboText = (EditText) findViewById(R.id.text);
		pendingView = (View) findViewById(R.id.pending_view);
		if (content != null) {
			weiboText.setText(content);
		}
		hasnum.setText(num - weiboText.getText().length() + "");
		weiboText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				/** 得到字数 */
				int number = num - s.length();
				/** 显示 */
				hasnum.setText("" + number);
				selectionStart = weiboText.getSelectionStart();
				selectionEnd = weiboText.getSelectionEnd();
				// 控制字数
				if (temp.length() > num) {
					((Editable) s).delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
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

	private void initShareView() {
		switch (source) {
		case SINA:
			// For title "News" this gives "【News】", then the Sina invite string, then the original
			// content.
			content = "【" + title + "】" + getText(R.string.invite_sina_text) + content;
			break;
		case TENCENT:
			content = "【" + title + "】" + getText(R.string.invite_tencent_text) + content;
			break;
		case RENREN:
			content = "【" + title + "】" + content;
			break;
		default:
			break;
		}
		// Text over 120 characters is cut to its first 119.
		if (content.length() > 120) { 
			content = content.substring(0, 119);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			overridePendingTransition(R.anim.list_in, R.anim.detail_out);
			break;
		case R.id.rightBtn:
			if (NetworkDetectorUtils.detect(this)) {
				// The button stays disabled and grey until UmengShare.onComplete re-enables it,
				// whatever the result.
				rightBtn.setClickable(false);
				rightBtn.setTextColor(Color.GRAY);
				share();
			} else {
				Toast.makeText(this, "网络不给力，稍后再试", 0).show();
			}

			break;
		default:
			break;
		}
	}

	private void share() {
		// The url is appended after the edited text, so it is not counted by the 120-character
		// watcher.
		content = weiboText.getText() + url;
		switch (source) {
		case SINA:
			UmengUtils.share2Sina(UserShareActivity.this, content, title, filepath, url);
			break;
		case TENCENT:
			UmengUtils.share2Tencent(UserShareActivity.this, content, title, filepath, url);
			break;
		case RENREN:
			UmengUtils.share2RenRen(UserShareActivity.this, content, title, filepath, url);
			break;
		default:
			break;
		}
		// Hidden again only in onComplete.
		pendingView.setVisibility(View.VISIBLE);
	}

	class UmengShare implements UmengUtils.UmengShareCallBack {

		@Override
		public void onStart() {
			Toast.makeText(context, "分享开始", 0).show();

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			pendingView.setVisibility(View.GONE);
			rightBtn.setClickable(true);
			rightBtn.setTextColor(Color.WHITE);
			// Code 200 closes the screen; 3005 and every other code keep it open so the user can
			// retry.
			if (eCode == 200) {
				Toast.makeText(context, "分享成功", 0).show();
				finish();
				if (discoverId != -1) {
					// Platform codes are 1 for Sina, 2 for Tencent and 4 for Renren, so a Sina
					// share sends "types=1".
					final StringBuilder sb = new StringBuilder("types=");
					if (platform == SHARE_MEDIA.SINA) {
						sb.append(1);
					} else if (platform == SHARE_MEDIA.TENCENT) {
						sb.append(2);
					} else if (platform == SHARE_MEDIA.RENREN) {
						sb.append(4);
					}
					// The count report runs on a new single-thread executor rather than the UI
					// thread.
					ExecutorService executor = Executors.newSingleThreadExecutor();
					executor.execute(new Runnable() {

						@Override
						public void run() {
							api.discoverOperations().addShareCount(discoverId, sb.toString());
						}
					});
				}
			} else if (eCode == 3005) {
				Toast.makeText(context, "访问频率超限，可一会儿再试", 0).show();
			} else {
				Toast.makeText(context, "分享失败", 0).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up the SSO handler for this request code and passes the result on, so a platform
		// login started from this screen can finish its authorization.
		UMSsoHandler ssoHandler = UmengUtils.getUMLoginSocialService(this).getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
