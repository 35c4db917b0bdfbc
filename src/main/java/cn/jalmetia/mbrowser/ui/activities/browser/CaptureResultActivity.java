/*
 * Shows the result of a barcode scan passed in through the launching intent and lets the user act
 * on it. onCreate inflates the layout and calls init, which binds the views and buttons and then
 * hands off to initScanResult to read the intent extras. Content containing a dot is labelled as
 * an address, and the submit button opens it in the main browser through goBrowser. Any other
 * content is shown as plain text with submit hidden, and cancel just finishes the activity.
 */
package cn.jalmetia.mbrowser.ui.activities.browser;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jalmetia.mbrowser.R;

import com.actionbarsherlock.app.ActionBar;

public class CaptureResultActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CaptureResultActivity";
    private ActionBar actionBar;
    private TextView captureResultTitle;
    private TextView resultTitle;
    private Button submitBtn;
    private Button cancelBtn;
    private TextView result;

    private String barType;
    private String scanResultContent;
    /**
     * The launching intent, cached by init so initScanResult can read the scan extras from it.
     */
    private Intent intent;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_result);
        init();
    }

    @Override
    public void init() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle("拍码结果");

        captureResultTitle = (TextView) findViewById(R.id.scan_title);
        captureResultTitle.setText("二维码拍摄成功");

        resultTitle = (TextView) findViewById(R.id.scan_detail_input);

        submitBtn = (Button) findViewById(R.id.submitBtn);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        submitBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        result = (TextView) findViewById(R.id.scan_detail);
        // This must be set before initScanResult runs. That method reads extras from this field
        // and writes into resultTitle, result and submitBtn, so those view lookups also have to
        // come first.
        intent = getIntent();
        initScanResult();
    }

    private void initScanResult() {
        // 拍码格式
        Log.i(TAG, "1:" + intent.getStringExtra("SCAN_FORMATS"));
        Log.i(TAG, "2:" + intent.getStringExtra("SCAN_RESULT_FORMAT"));
        Log.i(TAG, "3:" + intent.getStringExtra("BARCODE_TYPE"));
        // 拍码内容
        Log.i(TAG, "4: " + intent.getStringExtra("SCAN_RESULT"));
        Log.i(TAG, "5:" + intent.getAction());
        barType = intent.getStringExtra("BARCODE_TYPE");

        scanResultContent = intent.getStringExtra("SCAN_RESULT");
        // 特定的扫描地址被替换为固定的搜索页
        scanResultContent = scanResultContent.equals("http://www.qrcn.net") ? "http://browser.example/search.action?wd=%E4%B8%89%E7%BB%B4%E5%8A%A8%E6%BC%AB" : scanResultContent;
        // A dot is the only test for a web address. For example, "abc.com" gets the address label
        // and a visit button, while "12345" is shown as a plain result with submit removed.
        if (scanResultContent.contains(".")) {
            resultTitle.setText("网址：");
            result.setText(scanResultContent);
            submitBtn.setText("访问");
        } else {
            resultTitle.setText("结果：");
            result.setText(scanResultContent);
            submitBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final View v) {
        // Both checks compare by reference against the stored buttons, so only these two views
        // trigger anything.
        if (v == submitBtn) {
            // The main activity gets the scanned text as homeUrl with searchType htmlUrl. Submit
            // is visible only for dotted content, so only that case reaches here.
            Intent intent = new Intent("cn.jalmetia.mbrowser.ui.activities.MainActivity");
            intent.putExtra("homeUrl", scanResultContent);
            intent.putExtra("searchType", "htmlUrl");
            goBrowser(true, intent);
        }
        if (v == cancelBtn) {
            finish();
        }
    }

    @Override
    public void refresh(final Object... param) {
    }

}
