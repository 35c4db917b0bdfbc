/*
 * A row holding a title and a check image, inflated from prefrence_custom_view, with the checked
 * state kept in a field. setCheckStatus and toggleCheckStatus change the state and the image
 * together and show the image. setChecked changes only the field and leaves the image as it was,
 * while resetView blanks and hides both parts.
 */
package cn.jalmetia.qianqu.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;

public class CheckBoxView extends LinearLayout{
	private LayoutInflater inflater;
	private ImageView iv;
	private TextView tv;
	private boolean checked;
	public CheckBoxView(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.prefrence_custom_view, this);
		tv = (TextView) view.findViewById(R.id.title);
		iv = (ImageView)findViewById(R.id.checkStatus);
		setGravity(Gravity.CENTER);
	}
	
	/**
	 * Sets the title and check status once the plain constructor has inflated the views.
	 */
	public CheckBoxView(Context context,String title,boolean checkStatus) {
		this(context);
		this.checked = checkStatus;
		setTitle(title);
		setCheckStatus(checked);
	}
	
	public CheckBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.prefrence_custom_view, this);
		tv = (TextView) view.findViewById(R.id.title);
		iv = (ImageView)findViewById(R.id.checkStatus);
		setGravity(Gravity.CENTER);
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	/**
	 * Does not redraw the image; setCheckStatus keeps the image in step.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void resetView(){
		if(tv != null){
			tv.setText("");
			tv.setVisibility(View.GONE);
		}
		if(iv != null){
			iv.setImageResource(0);
			iv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * When the image view is missing nothing changes, not even the checked field.
	 */
	public void setCheckStatus(boolean checked){
		if(iv != null){
			this.checked = checked;
			if(checked){
				iv.setImageResource(R.drawable.checkbox_selected);
			}else{
				iv.setImageResource(R.drawable.checkbox_unselected);
			}
			iv.setVisibility(View.VISIBLE);
		}
	}
	
	public void toggleCheckStatus(){
		if(iv != null){
			if(checked){
				iv.setImageResource(R.drawable.checkbox_unselected);
				checked = false;
			}else{
				iv.setImageResource(R.drawable.checkbox_selected);
				checked = true;
			}
			iv.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * The int is a string resource id, not a number to display.
	 */
	public void setTitle(int title){
		if(tv != null){
			tv.setText(title);
			tv.setVisibility(View.VISIBLE);
		}
	}
	
	public void setTitle(String title){
		if(tv != null){
			tv.setText(title);
			tv.setVisibility(View.VISIBLE);
		}
	}
}
