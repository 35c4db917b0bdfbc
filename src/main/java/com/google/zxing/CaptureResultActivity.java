/*
 * Shows the text decoded from a scan, read from the "SCAN_RESULT" intent extra, and offers actions
 * on it. onCreate sets the layout and title, then calls init. init binds the views and buttons
 * before calling initScanResult, which relies on those views and the stored intent, so that order
 * must hold. Text containing a dot is shown as a web address with a visit button. Any other text
 * hides that button, leaving only cancel.
 */
package com.google.zxing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;

/**
 *扫描结果展示界面
 */
public class CaptureResultActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CaptureResultActivity";

    private TextView resultTitle ;

    private TextView result ;

    private Intent intent ;

    private Button submitBtn ;

    private Button cancelBtn ;

    private TextView captureResultTitle ;

    private String scanResultContent ;

    private TextView titleView ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_result);
        titleView = (TextView) findViewById(R.id.base_title_tv);
        titleView.setText("二维码");
        init();
    }

    public void init() {
        captureResultTitle = (TextView) findViewById(R.id.scan_title);
        captureResultTitle.setText("二维码拍摄成功");
        resultTitle = (TextView) findViewById(R.id.scan_detail_input);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        submitBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        result = (TextView) findViewById(R.id.scan_detail);
        intent = this.getIntent();

        initScanResult();
    }

    private void initScanResult() {
        scanResultContent = intent.getStringExtra("SCAN_RESULT");
        // Any dot at all selects the address branch, so "example.com" and "3.14" are both labelled
        // as web addresses.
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
    public void onClick(View v) {
        // Views are compared by identity, so clicks from any other view match neither branch and
        // do nothing.
        if (v == submitBtn) {
            // visit web page
				Intent intent = new Intent() ;
				Bundle bundle = new Bundle() ;
				bundle.putString("content", scanResultContent) ;
				intent.putExtras(bundle);
                // The browser screen gets the scanned text through the bundle under the "content"
                // key.
                goBrowser(true, "cn.jalmetia.qbrowser.action.ui.activity.browser.BrowserHomeActivity", bundle);
        }
        if (v == cancelBtn) {
            finish();
        }
    }
}
