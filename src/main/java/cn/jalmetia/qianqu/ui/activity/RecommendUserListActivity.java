/*
 * Hosts UserListFragment below a search bar, with the fragment's arguments saying which request
 * type to use and that it was opened from a recommendation. The search button passes the typed key
 * to the fragment, and a text watcher keeps the clear icon in step with the field. A local
 * broadcast registered in onCreate and removed in onDestroy lets other code close this screen. The
 * back key first hides the fragment's progress layer if it is showing, and only otherwise
 * finishes.
 */
package cn.jalmetia.qianqu.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.ui.fragments.UserListFragment;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

/**
 * 推荐用户列表-Activity
 *
 */
@SuppressLint("ParserError")
public class RecommendUserListActivity extends BaseActivity {
    private static final String TAG = "UserListActivity";
    private TextView title;
    private UserListFragment userListFragment;
    private FragmentManager fm;
	private FragmentTransaction ft; 
    private Fragment prev;
    private Bundle bundle;
    private RelativeLayout searchbar;
    private EditText searchKey;
    private Button searchBtm;
    private ImageView searchCancel;
    /**
     * Registered in onCreate and unregistered in onDestroy with the same instance, so the two
     * calls must stay paired.
     */
    private FinishReceiver myReceiver;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_list);
        // Fragment arguments: request type ATTENTION plus the isFromRecommend flag set to true.
        bundle=new Bundle();
        bundle.putSerializable("type", Constants.UserListRequestType.ATTENTION);
        bundle.putBoolean("isFromRecommend", true);
        initView();
        Lg.d(TAG, "onCreate Intent-->>" + getIntent() + "Bundle-->>" + savedInstanceState);
		showFragments(bundle);
	    myReceiver = new FinishReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.jalmetia.qbrowser.action.RecommendUserListActivity.finish");
        // Registered through the local broadcast manager, so only broadcasts sent inside this app
        // can trigger FinishReceiver.
        mLocalBroadcastManager.registerReceiver(myReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocalBroadcastManager.unregisterReceiver(myReceiver);
    }   	
        
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Lg.d(TAG, "onSaveInstanceState Intent-->>" + getIntent() + "Bundle-->>" + outState);
        super.onSaveInstanceState(bundle);
    }

    @SuppressLint("ParserError") 
    private void initView() {
        Constants.UserListRequestType type = Constants.UserListRequestType.FIND_USER_FOLLOWERS;
    	title = (TextView) findViewById(R.id.base_title_tv);
    	title.setText("我的好友");
    	searchbar = (RelativeLayout) findViewById(R.id.search_layout);
    	searchKey = (EditText) findViewById(R.id.search_key);
        searchBtm = (Button) findViewById(R.id.search_btm);
        searchCancel = (ImageView) findViewById(R.id.cancel);
        // onTextChanged hides the clear icon when the field becomes empty, and afterTextChanged
        // shows it when the field is non-empty, so the icon is visible exactly when there is text.
        searchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if ("".equals(searchKey.getText().toString())) {
                    searchCancel.setVisibility(View.GONE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (!"".equals(searchKey.getText().toString())) {
                    searchCancel.setVisibility(View.VISIBLE);
                }
            }
        });
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKey.setText("");
                searchCancel.setVisibility(View.GONE);
            }
        });    
        searchbar.setVisibility(View.VISIBLE);
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard on the search field as soon as the screen opens.
        mInputMethodManager.showSoftInput(searchKey, 0);

        searchBtm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key =searchKey.getText().toString();
                // An empty key only shows a toast; any other key is passed to the fragment, and
                // then the keyboard is hidden.
                if ("".equals(key)) {
                    Toast.makeText(context, R.string.search_alert,Toast.LENGTH_LONG).show();
                } else {
                	userListFragment.initDate(searchKey.getText().toString());
                    InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the focused view's window token to hide the keyboard, so it depends on
                    // some view holding focus at that moment.
                    mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }
    @SuppressLint("ParserError") 
    private void showFragments(Bundle bundle){
		FragmentManager ft=getSupportFragmentManager();
		// Reuses a fragment already in R.id.content, such as one restored after the activity is
		// recreated, and only creates and commits a new one when none is found, so no duplicate is
		// stacked.
		userListFragment = (UserListFragment)ft.findFragmentById(R.id.content);
		if(userListFragment==null){
			FragmentTransaction transaction=ft.beginTransaction();
			userListFragment =UserListFragment.newInstance(bundle);
			transaction.replace(R.id.content,userListFragment);
			transaction.commit();
		}
    }
   
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the fragment's progress layer is showing, back only hides that layer; otherwise
        // the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (userListFragment.getIsProgressShow()) {
            	userListFragment.getProgressLayout().setVisibility(View.GONE);
            } else{
            finish();
            }
        }
        return false;
    }
    /**
     * 收到结束广播时关闭当前Activity
     */
    class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Finishes only on the same action string that was registered in onCreate.
        	if(intent.getAction().equals("cn.jalmetia.qbrowser.action.RecommendUserListActivity.finish")){
                 finish();
        	}
        }
    }
}
