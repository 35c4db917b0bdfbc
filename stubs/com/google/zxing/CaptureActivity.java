// Stand-in for the camera QR scanner com.google.zxing.CaptureActivity (a device, not rebuilt): it reads the image file
// named by the system property "zxing.capture.image" in place of the camera frame, decodes its QR code with zxing core
// and hands the text to CaptureResultActivity as "SCAN_RESULT", then finishes. Written from this project's callers.
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.IOException;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try (FileInputStream in = new FileInputStream(System.getProperty("zxing.capture.image"))) {
			Bitmap frame = BitmapFactory.decodeStream(in);
			int w = frame.getWidth();
			int h = frame.getHeight();
			int[] pixels = new int[w * h];
			frame.getPixels(pixels, 0, w, 0, 0, w, h);
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
			startActivity(new Intent(this, CaptureResultActivity.class).putExtra("SCAN_RESULT", result.getText()));
		} catch (IOException | NullPointerException | ReaderException e) { // no setting, no image, or no QR code in it
			Toast.makeText(this, "没有识别到二维码", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
