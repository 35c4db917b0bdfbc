/*
 * Shows an exit confirmation dialog with a checkbox and two buttons. Confirming may start a
 * background history wipe, then calls BaseActivity.exitApp and HomeActivity.exit. Cancelling only
 * calls HomeActivity.exit. In HistoryClearer, a worker thread clears stored history through
 * BookmarksProviderWrapper, then queues two steps on the creating thread's handler: clearing each
 * open web view's history, then dismissing the progress dialog.
 */
package cn.jalmetia.mbrowser.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.controllers.Controller;
import cn.jalmetia.mbrowser.providers.BookmarksProviderWrapper;
import cn.jalmetia.mbrowser.ui.activities.HomeActivity;
import cn.jalmetia.mbrowser.ui.activities.browser.BaseActivity;
import cn.jalmetia.mbrowser.ui.components.CustomWebView;

import java.util.List;

public class QuitDialogFragment extends DialogFragment {

    int mNum;
    private Button mOkButton;
    private Button mCancelButton;
    private CheckBox checkBox;
    private ProgressDialog mProgressDialog;

	public static QuitDialogFragment newInstance() {
		QuitDialogFragment f = new QuitDialogFragment();

		Bundle args = new Bundle();
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNum = 2;

		// Theme 0 lets DialogFragment choose its default theme for the given style.
		int style = 1, theme = 0;
		setStyle(style, theme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		  View v = inflater.inflate(R.layout.quit_activity, container, false);
		  checkBox  = (CheckBox) v.findViewById(R.id.clean);
	        
	        mOkButton = (Button) v.findViewById(R.id.EditBookmarkActivity_BtnOk);
	        mCancelButton = (Button) v.findViewById(R.id.EditBookmarkActivity_BtnCancel);
	        
	        mOkButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) {
	            	// doClearHistory returns as soon as the worker thread starts, so the exit
	            	// calls below run without waiting for the wipe.
	            	if (checkBox.isChecked()) {
	            		doClearHistory();
	            	}
	            	BaseActivity.exitApp();
	                ((HomeActivity)getActivity()).exit();
	            }
	        });
	        mCancelButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) {
	            	((HomeActivity)getActivity()).exit();
	            }
	        });
		return v;
	}
	private void doClearHistory() {
		
		// The dialog is kept in a field so HistoryClearer's handler can dismiss it when clearing
		// ends.
		mProgressDialog = ProgressDialog.show((HomeActivity)getActivity(), 
			getResources().getString(R.string.Commons_PleaseWait), 
			getResources().getString(R.string.Commons_ClearingHistory)); 
		new HistoryClearer();
	}
	private class HistoryClearer implements Runnable {
		
		/**
		 * The handler is built on the thread that creates HistoryClearer, here the click's UI
		 * thread, so both queued steps run there in the order they were posted.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				mProgressDialog.dismiss();
			}
		};
		
		public HistoryClearer() {
			new Thread(this).start();
		}
		
	    public void run() {
	    	
	    	BookmarksProviderWrapper.clearHistoryAndOrBookmarks((BaseActivity)getActivity(), true, false);
	        
	    	// WebView methods belong on the UI thread, so clearing each view's back-forward list
	    	// is posted rather than done on the worker.
	    	handler.post(new Runnable() {
	    		public void run() {
	    	List<CustomWebView> list = Controller.getInstance().getWebViewList();
	    	if (list != null) {
		    	for (CustomWebView webView:list) {
		    		
		    		webView.clearHistory();
		    	}
	    	}
	    		}
	    	});
	    	// This message is queued after the post above, so the progress dialog closes only
	    	// after the web views are cleared.
	    	handler.sendEmptyMessage(0);
	    }
	}

}
