/*
 * Shows a chooser screen for UserInfoEditActivity: "sdcard" returns result 20 (gallery), "camara"
 * returns 21 (camera), and "quit" finishes without setting a result.
 */
package cn.jalmetia.qianqu.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.jalmetia.qianqu.R;

public class UserInfoEditMenuActivity extends Activity implements
		View.OnClickListener {

	Button sdcard;
	Button camara;
	Button quit;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_info_edit_menu_dialog);
		context = this;
		sdcard = (Button) findViewById(R.id.sdcard);
		sdcard.setOnClickListener(this);
		camara = (Button) findViewById(R.id.camara);
		camara.setOnClickListener(this);
		quit = (Button) findViewById(R.id.quit);
		quit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quit:
			finish();
			break;
		case R.id.sdcard:
			// These codes must match the checks under request 10 in
			// UserInfoEditActivity.onActivityResult.
			setResult(20);
			this.finish();
			break;
		case R.id.camara:
			setResult(21);
			this.finish();
			break;
		default:
			break;
		}
	}
}
