/*
 * Lets the user type feedback and an optional email and send them through the app API. Text passed
 * in the "content" extra pre-fills the box. afterTextChanged enables the send button only for 1 to
 * 200 characters, and a click checks the same rules again. SentFeedbackTask shows a pending view,
 * sends the feedback off the UI thread, then either closes the screen or hides the view and shows
 * a failure toast.
 */
package cn.jalmetia.qianqu.ui.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.ui.components.TitleButtonView;

public class UserFeedbackActivity extends BaseActivity implements TextWatcher {
	EditText feedbackText;
	EditText emailText;
	TitleButtonView leftBtn;

	private TitleButtonView rightBtn;
	private TextView titleView;
	private QianquApi api;
	private String source;
	private String content;
	private View pendingView;
	private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_feedback);
		source = getIntent().getStringExtra("source");
		content = getIntent().getStringExtra("content");

		api = getApplicationContext().getApi();
		initView();
	}

	// 初始化控件及绑定事件
	public void initView() {
		leftBtn = (TitleButtonView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.back);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView = (TextView) findViewById(R.id.base_title_tv);
		titleView.setText("反馈意见");

		rightBtn = (TitleButtonView) findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setImageResource(R.drawable.send_normal);
		// The button starts inactive, and afterTextChanged is what turns it on.
		rightBtn.setClickable(false);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener checks emptiness and length again, because a tap can arrive before
				// afterTextChanged has set the state.
				if (feedbackText.getText().toString().equals("")) {
					toast("请输入内容");
				} else {
					// For example, 201 characters shows the limit toast and nothing is sent.
					if (feedbackText.getText().toString().length() > 200) {
						Toast.makeText(UserFeedbackActivity.this, "您输入内容超过200",
								Toast.LENGTH_SHORT).show();
					} else {
						new SentFeedbackTask().execute(source);
					}
				}
			}
		});

		feedbackText = (EditText) findViewById(R.id.text);
		// The watcher is registered before the pre-fill below, so setText runs afterTextChanged
		// and a non-empty pre-fill enables the send button at once.
		feedbackText.addTextChangedListener(this);
		emailText = (EditText) findViewById(R.id.email);
		pendingView = findViewById(R.id.pending_view);

		if (content != null) {
			feedbackText.setText(content);
		}

		// Puts the cursor at the end of any pre-filled text.
		CharSequence text = feedbackText.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}

	}

	private void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	class SentFeedbackTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// The pending view is hidden only on failure, because success finishes the activity.
			pendingView.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@SuppressLint("ParserError")
		@Override
		protected String doInBackground(String... params) {
			// Any exception from reading the fields or from the API call becomes a null result.
			try {
				message = feedbackText.getText().toString();
				api.userOperations().sentFeedback(message,
						emailText.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("tag", "result--->" + result);
			// Null means the send failed; any other value counts as success.
			if (result == null) {
				pendingView.setVisibility(View.GONE);
				toast("反馈发送失败");
			} else {
				toast("反馈发送成功");
				finish();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		Log.i("tag", "len----->" + s.length());
		// Empty text or more than 200 characters turns sending off; 1 to 200 characters turns it
		// on.
		if (s.length() != 0) {
			if (s.length() > 200) {
				Toast.makeText(this, "您输入内容超过200", Toast.LENGTH_SHORT).show();
				rightBtn.setImageResource(R.drawable.send_normal);
				rightBtn.setClickable(false);
			} else {
				rightBtn.setImageResource(R.drawable.sent_selector);
				rightBtn.setClickable(true);
			}
		} else {
			rightBtn.setImageResource(R.drawable.send_normal);
			rightBtn.setClickable(false);
		}
	}

	/**
	 * This and onTextChanged are empty because TextWatcher requires them and only afterTextChanged
	 * is used.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
