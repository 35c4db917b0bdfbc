/*
 * Lets the user edit their nickname, description and avatar, starting from the User passed in the
 * "user" intent extra. Tapping the photo area opens UserInfoEditMenuActivity with request 10. Its
 * result 20 opens the gallery (request 0) and 21 opens the camera (request 1); each picked or
 * captured image then goes to a crop screen (request 2), and the cropped bitmap is saved to
 * headImgUrl and shown. Saving runs validate and then UpdateUserInforTask, which updates the
 * content provider row that matches the token and sends a local broadcast.
 */
package cn.jalmetia.qianqu.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.ui.components.TitleButtonView;
import cn.jalmetia.qianqu.ui.components.VuserImgView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class UserInfoEditActivity extends BaseActivity implements
		View.OnClickListener, View.OnCreateContextMenuListener {

	private ImageView myAvter;
	private EditText nickniamEdit;
	private EditText introductEdit;
	private String nickName;
	private String desc;
	private TitleButtonView saveBtn;
	private TextView title;
	private User user;
	private String token;
	private View pendingView;
	private ProgressDialog submitDialog;
	private View modifyPhotoView;
	private static final CharSequence TAG = "UserInfoEditActivity";
	private static final String PATH = Environment
			.getExternalStorageDirectory().getPath();
	private String headImgUrl;
	private String camera;
	private static final String FILE_NAME = "camera.jpg";
	private static final String FINAL_FILE_NAME = "endimage.jpg";
	/**
	 * Set to true when a gallery image is picked or a cropped bitmap is saved; it decides whether
	 * saving sends the avatar path or null.
	 */
	private boolean headChanged;
	private VuserImgView myPhoto;
	LocalBroadcastManager mLocalBroadcastManager;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		setContentView(R.layout.user_edit);
		initView();
	}

	// 初始化控件及绑定事件
	public void initView() {
		title = (TextView) findViewById(R.id.base_title_tv);
		title.setText(R.string.edit_title);
		pendingView = findViewById(R.id.pending_view);
		user = (User) getIntent().getSerializableExtra("user");
		myPhoto = (VuserImgView) findViewById(R.id.user_photo_id);
		myAvter = myPhoto.getUserImg();
		// headImgUrl holds the cropped 96x96 avatar; camera is the full-size capture target that
		// the crop step reads.
		headImgUrl = PATH + File.separator + "jalmetia" + File.separator
				+ FINAL_FILE_NAME;
		camera = PATH + File.separator + "jalmetia" + File.separator + FILE_NAME;
		myPhoto.setUser(user);
		modifyPhotoView = this.findViewById(R.id.modify_photo_layout);
		modifyPhotoView.setOnClickListener(this);
		modifyPhotoView.setOnCreateContextMenuListener(this);

		nickniamEdit = (EditText) findViewById(R.id.nickname_field);
		nickniamEdit.setText(user.getNick());
		nickniamEdit.setSelection(nickniamEdit.getSelectionEnd());
		introductEdit = (EditText) findViewById(R.id.introduct_field);
		introductEdit.setText(user.getDescription());
		introductEdit.setSelection(introductEdit.getSelectionEnd());
		introductEdit.addTextChangedListener(new TextWatcher() {
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The watcher only warns and never truncates: once the cursor reaches position 70
				// or beyond, each edit shows the toast again.
				selectionEnd = introductEdit.getSelectionEnd();
				if (selectionEnd >= 70) {
					toast("最多可输入70个字");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				selectionEnd = introductEdit.getSelectionEnd();
				if (selectionEnd >= 70) {
					toast("最多可输入70个字");
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		saveBtn = (TitleButtonView) findViewById(R.id.rightBtn);
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setImageResource(R.drawable.user_edit_save_selector);
		saveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Both checks are independent ifs, so a view that matched neither does nothing.
		if (v == modifyPhotoView) {
			v.showContextMenu();
		}

		if (v == saveBtn) {
			if (validate()) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// The avatar path is sent only after a change; otherwise the third task parameter
				// is null.
				String file = headImgUrl;
				if (headChanged) {
					new UpdateUserInforTask().execute(nickName, desc, file);
				} else {
					new UpdateUserInforTask().execute(nickName, desc, null);
				}
			}
		}
	}

	/**
	 * Trims and stores nickName, desc and token for the submit task to read later. Both checks
	 * always run, so a blank nickname or "a@b" fails, and each failed check shows its own toast.
	 */
	private boolean validate() {
		boolean flag = true;
		nickName = nickniamEdit.getText().toString().trim();
		desc = introductEdit.getText().toString().trim();
		token = user.getToken();
		if (TextUtils.isEmpty(nickName)) {
			flag = false;
			toast("昵称不能为空!");
		}
		if (nickName.indexOf("@") >= 0) {
			flag = false;
			toast("昵称不支持@");
		}
		return flag;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// No menu items are added; opening the context menu instead launches the chooser activity
		// with request 10, and its answer arrives in onActivityResult.
		Intent intent = new Intent();
		intent.setClass(context, UserInfoEditMenuActivity.class);
		startActivityForResult(intent, 10);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		return super.onContextItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 is the gallery pick; headChanged is set here before cropping has finished.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Uri selectedImage = data.getData();
			startPhotoZoom(selectedImage);
			headChanged = true;
		}
		// Request 1 is the camera; the photo was written to the camera path through EXTRA_OUTPUT,
		// so data is not read.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			startPhotoZoom(Uri.fromFile(new File(camera)));
		}
		// Request 2 is the crop; because "return-data" was true, the bitmap comes back under
		// "data". It is written as JPEG at quality 100 to headImgUrl and reloaded from that file.
		// The bitmap is recycled in finally whether or not the write succeeded.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				File destFile = new File(headImgUrl);
				OutputStream outputStream = null;
				try {
					outputStream = new FileOutputStream(destFile);
					photo.compress(Bitmap.CompressFormat.JPEG, 100,
							outputStream);
					outputStream.close();
					myAvter.setImageDrawable(Drawable.createFromPath(new File(
							headImgUrl).getAbsolutePath()));
					headChanged = true;

				} catch (Exception e) {

					Toast.makeText(context, "头像保存失败，请查看SD卡是否正常。",
							Toast.LENGTH_SHORT).show();
				} finally {
					photo.recycle();
				}
			}
		}
		// Results 20 and 21 come from UserInfoEditMenuActivity; its quit button sets neither, so
		// nothing follows.
		if (requestCode == 10) {
			if (resultCode == 20) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 0);

			} else if (resultCode == 21) {

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(camera)));
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				startActivityForResult(intent, 1);
			}
		}

	}

	/**
	 * Asks the crop activity for a square (1:1) selection scaled to 96x96 and returned inline,
	 * with the result routed to request 2.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 96);
		intent.putExtra("outputY", 96);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	/*
	 * 提交用户资料
	 */
	class UpdateUserInforTask extends AsyncTask<String, Void, User> {

		/**
		 * pendingView is hidden again in both branches of onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			pendingView.setVisibility(View.VISIBLE);
			introductEdit.setFocusable(false);
			super.onPreExecute();
		}

		@SuppressLint("ParserError")
		@Override
		protected User doInBackground(String... params) {
			// Parameters arrive in the order nickname, description, avatar path. Any exception is
			// printed and swallowed, and the null result is reported as failure.
			User user = null;
			try {
				user = getApplicationContext().getApi()
						.userOperations()
						.updateUserProfile(params[0], params[1], params[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return user;
		}

		@SuppressLint("ParserError")
		@Override
		protected void onPostExecute(User user) {
			super.onPostExecute(user);
			if (user != null) {
				// The row is written twice, both times matched by the token captured in validate:
				// first the three edited fields, then the full value set from getUserValues.
				ContentValues values = new ContentValues();
				values.put("nick", user.getNick());
				values.put("avatar", user.getAvatar());
				values.put("description", user.getDescription());
				getContentResolver().update(User.CONTENT_URI, values,
						"token=?", new String[] { token });
				pendingView.setVisibility(View.GONE);
				toast("修改成功");

				getContentResolver().update(User.CONTENT_URI,
						getUserValues(user), "token=?",
						new String[] { token });

				// Local broadcast with an empty bundle, so that other screens holding user data
				// can reload it.
				Intent intent = new Intent(
						"cn.jalmetia.qbrowser.action.user_get");
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				mLocalBroadcastManager.sendBroadcast(intent);

				UserInfoEditActivity.this.finish();
			} else {
				pendingView.setVisibility(View.GONE);
				toast("修改失败");
			}
		}
	}

	/**
	 * Must run before handleError, which dismisses this same dialog.
	 */
	public void beforeUpdateProfileTask() {
		submitDialog = new ProgressDialog(this);
		submitDialog.setTitle(null);
		submitDialog.setMessage("数据提交中...");
		submitDialog.show();
	}

	public void handleError() {
		submitDialog.dismiss();
		toast("网络连接错误，请重试。");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Removes both temporary image files, skipping each one that is not an existing regular file.
	 */
	private void deleteCachedHead() {
		File camara = new File(camera);
		if (camara.isFile() && camara.exists()) {
			camara.delete();
		}
		File final_ = new File(headImgUrl);
		if (final_.isFile() && final_.exists()) {
			final_.delete();
		}
	}

	private void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Maps every stored user column, including token and the counters, from the server's returned
	 * User.
	 */
	private ContentValues getUserValues(User user) {
		ContentValues values = new ContentValues();
		values.put("nick", user.getNick());
		values.put("token", user.getToken());
		values.put("avatar", user.getAvatar());
		values.put("type", user.getType());
		values.put("description", user.getDescription());
		values.put("followers_count", user.getFollowersCount());
		values.put("followings_count", user.getFollowingsCount());
		values.put("notices_count", user.getNoticesCount());
		values.put("forward_count", user.getForwardCount());
		values.put("like_count", user.getLikeCount());
		values.put("favorites_count", user.getFavoritesCount());
		values.put("tags_count", user.getTagsCount());
		return values;
	}
}
