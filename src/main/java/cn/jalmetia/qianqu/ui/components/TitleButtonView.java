/*
 * Compact title button that shows either a text label or an image, never both. The layout
 * title_button_view is inflated into this LinearLayout itself, and every show-something setter
 * first calls resetView, which clears and hides both children before showing just one.
 */
package cn.jalmetia.qianqu.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;

public class TitleButtonView extends LinearLayout {
	
	private LayoutInflater inflater;
	
	private TextView tv;
	private ImageView iv;
	
	public TitleButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflater = LayoutInflater.from(context);
		// Inflating with this as root attaches the children here and returns this view, so both
		// lookups search the same tree.
		tv = (TextView) inflater.inflate(R.layout.title_button_view, this).findViewById(R.id.tv);
		iv = (ImageView) findViewById(R.id.iv);
		
		setGravity(Gravity.CENTER);
	}
	
	public void resetView() {
		if(tv != null) {
			tv.setText("");
			tv.setVisibility(GONE);
		}
		
		if(iv != null) {
			// Resource id 0 removes the current drawable.
			iv.setImageResource(0);
			iv.setVisibility(GONE);
		}
	}
	
	public void setImageResource(int resId) {
		if(iv != null) {
			resetView();
			iv.setImageResource(resId);
			iv.setVisibility(VISIBLE);
		}
	}
	
	public void setText(int resId) {
		if(tv != null) {
			resetView();
			
			tv.setText(resId);
			tv.setVisibility(VISIBLE);
		}
	}
	
	public void setText(String text) {
		if(tv != null) {
			resetView();
			
			tv.setText(text);
			tv.setVisibility(VISIBLE);
		}
	}

	/**
	 * Unlike the setters, these three methods do not check tv or iv for null.
	 */
	public String getText() {
		return tv.getText().toString();
	}

	public void setTextColor(int color) {
		tv.setTextColor(color);
	}

	public void setImageBitmap(Bitmap bm) {
		resetView();
		iv.setImageBitmap(bm);
		iv.setVisibility(VISIBLE);
	}
	
}
