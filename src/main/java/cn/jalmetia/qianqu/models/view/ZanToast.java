/*
 * Builds a toast whose view is a text layout inflated from app resources and shown centred on
 * screen by default; callers set its message from a string or a string resource ID and may move
 * it.
 */
package cn.jalmetia.qianqu.models.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.qianqu.R;

public class ZanToast extends Toast {
    View layoutToast;
    TextView tv_toast;
    Context mContext;
    LayoutInflater factory;

    public ZanToast(Context context) {
        super(context);
        // Must run before setView, because it creates the inflated view that setView attaches.
        findInitView(context);
        setView(layoutToast);
        setDuration(500);
        setGravity(Gravity.CENTER, 0, 0);
    }

    private void findInitView(Context context) {
        mContext = context;
        factory = LayoutInflater.from(context);
        // With no parent, the layout root's own layout parameters are not applied.
        layoutToast = factory.inflate(R.layout.zan_toast_layout, null);
        tv_toast = (TextView) layoutToast.findViewById(R.id.tv_toast);
    }

    public void setToastText(String info) {
        tv_toast.setText(info);
    }

    public void setToastText(int source) {
        // Looks up the resource text through the context saved at construction.
        tv_toast.setText(mContext.getString(source));
    }

    public void setLocation(int gravity, int x, int y) {
        setGravity(gravity, x, y);
    }
}
