/*
 * Shows a list of users for one request type taken from the launching intent's "type" extra:
 * keyword friend search, friends from a linked microblog account, or the user's fans. onCreate
 * sets the title and search bar from that type, then hosts a UserListFragment built from the
 * intent's extras. The search button hands the typed key to the fragment. Invite requests arrive
 * through invite, which opens a confirmation dialog. A local broadcast receiver is registered in
 * onCreate and unregistered in onDestroy, and it forwards status updates to the same fragment.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.TagSearch;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.ui.components.SubscribeButton;
import cn.jalmetia.qianqu.ui.fragments.UserListFragment;
import cn.jalmetia.qianqu.ui.fragments.dialog.ConfirmDialogFragment;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

/**
 * 邀请好友的Activity
 */
@SuppressLint("ParserError")
public class UserListActivity extends BaseActivity implements SubscribeButton.InviteClickListener{
    private static final String TAG = "UserListActivity";
    /**
     * Set by showFragments; the search button, the back key and the broadcast receiver all
     * dereference it, so they rely on showFragments having run in onCreate.
     */
    private UserListFragment userListFragment;
    /**
     * Holds the launching intent's extras; invite later adds its dialog keys to this same bundle,
     * so they stay in it for later calls.
     */
    private Bundle bundle;
    private FragmentTransaction ft;
    private FragmentManager fm;
    private Fragment prev;
    /**
     * Set in initView: the SINA friend constant only for FIND_FRIENDS_SINA, and TENCENT for every
     * other type, including keyword search and fans.
     */
    private String weiboType;
    private TextView title;
    private RelativeLayout searchbar;
    private EditText searchKey;
    private LinearLayout prompt;
    private Button 	searchBtm;
    private ImageView searchCancel;
    private UpdateStateReceiver updateStateReceiver;

    public UserListActivity() {
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_list);
        // Prefers the launching intent's extras; the saved state is used only when there is no
        // intent.
        bundle = getIntent() == null ? savedInstanceState : getIntent().getExtras();
        initView();
        Lg.d(TAG, "onCreate Intent-->>" + getIntent() + "Bundle-->>" + savedInstanceState);
        showFragments(bundle);
        // Listens through the local broadcast manager inherited from BaseActivity; this
        // registration must be matched by the unregister call in onDestroy.
        this.updateStateReceiver = new UpdateStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.jalmetia.qbrowser.action.userList_update_status");
        this.mLocalBroadcastManager.registerReceiver(updateStateReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the onCreate registration so that later update broadcasts no longer reach this
        // activity's fragment.
        this.mLocalBroadcastManager.unregisterReceiver(updateStateReceiver);

    }
    public void onSaveInstanceState(Bundle outState) {

        Lg.d(TAG, "onSaveInstanceState Intent-->>" + getIntent() + "Bundle-->>" + outState);
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("ParserError")
    private void initView() {
        // If the extra is absent, type is null: no title branch matches, so the title keeps its
        // layout text, and weiboType falls to TENCENT.
        Constants.UserListRequestType type = (Constants.UserListRequestType)getIntent().getSerializableExtra("type");
        title = (TextView) findViewById(R.id.base_title_tv);
        weiboType = type == Constants.UserListRequestType.FIND_FRIENDS_SINA ? Constants.Friend.SINA.toString() : Constants.Friend.TENCENT.toString();
        if (Constants.UserListRequestType.FIND_FRIENDS_BY_KEY == type) {
            title.setText(R.string.find_friends);
        } else if (Constants.UserListRequestType.FIND_FRIENDS_SINA == type) {
            title.setText(R.string.sina_friends);
        } else if (Constants.UserListRequestType.FIND_FRIENDS_TENCENT == type){
            title.setText(R.string.tencent_friends);
        } else if (Constants.UserListRequestType.FANS == type) {
            title.setText(R.string.my_fans);
        }
        searchbar = (RelativeLayout) findViewById(R.id.search_layout);
        searchKey = (EditText) findViewById(R.id.search_key);
        searchBtm = (Button) findViewById(R.id.search_btm);
        searchCancel = (ImageView) findViewById(R.id.cancel);
        prompt = (LinearLayout) findViewById(R.id.prompt);
        // The clear icon follows the text: typing "a" makes it visible in afterTextChanged, and
        // deleting back to empty hides it in onTextChanged.
        searchKey.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if("".equals(searchKey.getText().toString())) {
                    searchCancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!"".equals(searchKey.getText().toString())) {
                    searchCancel.setVisibility(View.VISIBLE);
                }
            }
        });
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field also fires the watcher above, which hides the icon as well.
                searchKey.setText("");
                searchCancel.setVisibility(View.GONE);
            }
        });
        // Only keyword search shows the search bar and the prompt and asks for the soft keyboard;
        // the other types show the list alone.
        if (Constants.UserListRequestType.FIND_FRIENDS_BY_KEY == type) {
            searchbar.setVisibility(View.VISIBLE);
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchKey, 0);
            prompt.setVisibility(View.VISIBLE);
        }
        searchBtm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                String key = searchKey.getText().toString();
                // The key is not trimmed, so only a fully empty field is rejected; a key of spaces
                // is still sent to the fragment.
                if ("".equals(key)) {
                    Toast.makeText(context, R.string.search_alert, Toast.LENGTH_LONG).show();
                } else {
                    prompt.setVisibility(View.GONE);
                    // The fragment's initDate is given the key, and the keyboard is then closed
                    // through the focused view's window token.
                    userListFragment.initDate(searchKey.getText().toString());
                    System.out.println(searchKey.getText().toString());
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

    }
    //FragmentView的整体展示
    @SuppressLint("ParserError")
    private void showFragments(Bundle bundle) {
        // This local ft is a FragmentManager and hides the FragmentTransaction field of the same
        // name.
        FragmentManager ft = getSupportFragmentManager();
        userListFragment = (UserListFragment) ft.findFragmentById(R.id.content);
        // A fragment already in R.id.content, for example one restored after recreation, is
        // reused; only a fresh creation receives the bundle.
        if (userListFragment == null) {
            FragmentTransaction transaction = ft.beginTransaction();
            userListFragment = UserListFragment.newInstance(bundle);
            transaction.replace(R.id.content, userListFragment);
            transaction.commit();
        }
    }
    /**
     * Back first hides the fragment's progress layout while it is shown and finishes on the next
     * press; the method always returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (userListFragment.getIsProgressShow() == true) {
                userListFragment.getProgressLayout().setVisibility(View.GONE);
            } else {
                finish();
            }
        }
        return false;
    }
    /**
     * If a fragment tagged "dialog" exists, it is removed and no new dialog opens on this call;
     * otherwise alertType 1, the user and weiboType go into the bundle and a ConfirmDialogFragment
     * is shown under that tag.
     */
    public void invite(User user) {
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
            ft.commit();
        } else {
            bundle.putInt("alertType", 1);
            bundle.putSerializable("user", user);
            bundle.putString("type", weiboType);
            ConfirmDialogFragment newFragment = ConfirmDialogFragment.newInstance(bundle);
            newFragment.show(ft, "dialog");
        }
    }

    /**
     * Reads the TagSearch extra from each update broadcast and passes it to the fragment's
     * updateState.
     */
    class UpdateStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            TagSearch updateTag = (TagSearch)intent.getSerializableExtra("TagSearch");
            UserListActivity.this.userListFragment.updateState(updateTag);
        }
    }

}
