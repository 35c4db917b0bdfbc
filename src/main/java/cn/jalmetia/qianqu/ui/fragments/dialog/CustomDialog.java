/*
 * Confirmation dialog with two buttons, each forwarded to the listener the caller set. "回到千趣"
 * calls backClick and "留在浏览器" calls stayClick.
 */
package cn.jalmetia.qianqu.ui.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 网页分享到千趣成功后的对话框：回到千趣，或留在浏览器
 */
public class CustomDialog extends DialogFragment {

    /**
     * Must be set before either button is pressed, since both call it directly.
     */
    private CustomDialogClickListenner listenner;

    public interface CustomDialogClickListenner {
        public void backClick();
        public void stayClick();
    }

    public void setCustomDialogClickListenner(CustomDialogClickListenner listenner) {
        this.listenner = listenner;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("已分享到千趣")
                .setPositiveButton("回到千趣", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listenner.backClick();
                    }
                })
                .setNegativeButton("留在浏览器", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listenner.stayClick();
                    }
                }).create();
    }
}
