/*
 * Shows the error_page layout and calls OnErrorClickListener.Click when its Error_layout is
 * tapped. The listener defaults to the hosting Context if that Context implements the interface,
 * and setmListener can replace it at any time.
 */
package cn.jalmetia.qianqu.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.utils.Lg;

/**
 * 错误界面控件，点击后回调OnErrorClickListener（默认取自所在的Context）。
 */
@SuppressLint("ParserError")
public class ErrorPage extends LinearLayout implements View.OnClickListener {
    private LayoutInflater inflater;
    LinearLayout layout;
    Context context;
    OnErrorClickListener mListener;
    private static final String TAG = "ErrorPage";

    public interface OnErrorClickListener {
        void Click();
    }

    public ErrorPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        try {
            // If the Context does not implement the interface, the cast throws, the error is
            // logged and mListener stays null. Taps then do nothing until setmListener supplies a
            // listener.
            mListener = (OnErrorClickListener) context;
        } catch (Exception e) {
            Lg.d("Error-Page", e);

        }
        inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the error layout's views to this control.
        View view = inflater.inflate(R.layout.error_page, this);
        layout = (LinearLayout) view.findViewById(R.id.Error_layout);
        layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.Error_layout:
                // Guards against a Context that did not implement the interface and a later
                // setmListener(null).
                if (mListener != null) {
                    mListener.Click();
                }
                break;

            default:
                break;
        }
    }

    public void setmListener(OnErrorClickListener context) {
        this.mListener = context;
    }

}
