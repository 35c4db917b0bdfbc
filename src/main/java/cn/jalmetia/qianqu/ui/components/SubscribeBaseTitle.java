/*
 * Shows a name with a follow or subscribe switch for either a user or a tag, and runs the request
 * when one of the two buttons is tapped. setUser or setTag must be called first: it fills the
 * title, picks the switcher child and hides the spinner. A tap starts UserRelationTask or
 * TagSubscribeTask. The task disables both buttons and calls the API off the main thread,
 * recording failures in the shared responseError field. Back on the main thread it either shows a
 * toast and restores the previous state, or applies the returned model, updates the hosting
 * activity's counter and sends a local broadcast.
 */
package cn.jalmetia.qianqu.ui.components;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.exceptions.SelfFollowException;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.models.TagSearch;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.UserTag;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.activity.discover.TagDiscoversActivity;
import cn.jalmetia.qianqu.ui.activity.discover.UserDiscoversActivity;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

/**
 * The Context passed in must be a BaseActivity, because the click handler casts it that way. After
 * a successful request it must also be a UserDiscoversActivity (user mode) or a
 * TagDiscoversActivity (tag mode), since the tasks cast it to those types to update counts.
 */
public class SubscribeBaseTitle extends RelativeLayout implements View.OnClickListener {

    private Context context;

    private LayoutInflater inflater;
    private TextView title;
    private Button subscribeBtn;
    private Button unsubscribeBtn;
    private ViewSwitcher statusSwitcher;
    private ProgressBar statusPendingView;
    private User user;
    private Tag tag;
    private QianquApi api;
    /**
     * Each task's onPreExecute sets this to null, doInBackground writes it when the API call
     * throws, and onPostExecute reads it; a non-null value selects the toast and the revert path.
     */
    private Constants.Error responseError;
    /**
     * Carries the status-change broadcasts to receivers inside this app only.
     */
    LocalBroadcastManager mLocalBroadcastManager;
    private TitleButtonView leftBtn;
    private TitleButtonView rightbtn;

    public SubscribeBaseTitle(Context paramContext, AttributeSet paramAttributeSet){
        super(paramContext, paramAttributeSet);
        inflater = LayoutInflater.from(paramContext);
        context = paramContext;
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        View localView = inflater.inflate(R.layout.subscribe_base_title, this);
        setGravity(Gravity.CENTER);
        statusPendingView = (ProgressBar) localView.findViewById(R.id.subscribe_status_pending);
        title = (TextView) localView.findViewById(R.id.subscribe_title);
        statusSwitcher = (ViewSwitcher)findViewById(R.id.subscribe_switcher);
        subscribeBtn = (Button) findViewById(R.id.subscribeBtn);
        unsubscribeBtn = (Button)findViewById(R.id.unsubscribeBtn);
        subscribeBtn.setOnClickListener(this);
        unsubscribeBtn.setOnClickListener(this);
        // The API client is taken from the application object, so the application context must be
        // a QianquApplication.
        api = ((QianquApplication) paramContext.getApplicationContext()).getApi();
    }

    /**
     * The tasks also call this to apply or restore state. Because it ends in setFollowStatus,
     * which hides the spinner, every onPostExecute path leaves the spinner gone. The user must not
     * be null.
     */
    public void setUser(User user){
        this.user = user;
        setTitle(user.getNick());
        setFollowStatus();
    }

    /**
     * Hides the spinner that a running task showed, then shows the switcher on child 1 when the
     * user is already followed and on child 0 when not.
     */
    private void setFollowStatus() {
        statusPendingView.setVisibility(View.GONE);
        statusSwitcher.setVisibility(View.VISIBLE);
        if(user.isFollowing()){
            statusSwitcher.setDisplayedChild(1);
        }else{
            statusSwitcher.setDisplayedChild(0);
        }
    }

    public void setTag(Tag tag){
        this.tag = tag;
        setTitle(tag.getName());
        setSubscribeStatus();
    }

    /**
     * Works like setFollowStatus, but keyed on the tag's subscribe flag instead of the user's
     * follow flag.
     */
    private void setSubscribeStatus() {
        statusPendingView.setVisibility(View.GONE);
        statusSwitcher.setVisibility(View.VISIBLE);
        if(tag.isSubscribe()){
            statusSwitcher.setDisplayedChild(1);
        }else{
            statusSwitcher.setDisplayedChild(0);
        }
    }

    public void setTitle(String name) {
        title.setText(name);
    }

    @Override
    public void onClick(View v) {
        // A logged-out tap on the subscribe button opens the login dialog and starts no request.
        // When both user and tag are set the user branch wins, and when neither is set the tap
        // does nothing.
        switch (v.getId()){
            case R.id.subscribeBtn:
                if(!((BaseActivity) context).isLogin()){
                    ((BaseActivity) context).showLoginDailog(3,1002, Constants.LoginDialogMsgType.LOGIN_FROM_SUBSCRIBE_BTN);
                    return;
                }
                if(user != null) {
                    new UserRelationTask(0).execute();
                }else if(tag != null){
                    new TagSubscribeTask(0).execute();
                }
                break;
            case  R.id.unsubscribeBtn:
                if(user != null) {
                    new UserRelationTask(1).execute();
                }else if(tag != null){
                    new TagSubscribeTask(1).execute();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs one follow or unfollow request for the current user; the type fixed at construction
     * selects both the API call and the error code.
     */
    class UserRelationTask extends AsyncTask<Integer, Void, User> {
        // 0 follows the user, 1 unfollows
        int type;

        public UserRelationTask(int type){
            this.type = type;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // The spinner is shown and both buttons are made unclickable so a second tap cannot
            // start an overlapping request; onPostExecute turns clicking back on. responseError is
            // cleared here because the field outlives earlier tasks.
            statusPendingView.setVisibility(VISIBLE);
            subscribeBtn.setClickable(false);
            unsubscribeBtn.setClickable(false);
            responseError = null;
        }

        @Override
        protected User doInBackground(Integer... params) {

            try {
                // A type other than 0 or 1 matches no case and falls through to return null with
                // no error, which onPostExecute treats as a silent revert.
                switch (type){
                    case 0:
                        return api.userOperations().relation(String.valueOf(user.getId()));
                    case 1:
                        return api.userOperations().unRelation(String.valueOf(user.getId()));
                }
            }catch (SelfFollowException e){
                Lg.e(e);
                responseError = Constants.Error.SELF_FOLLOW;
            }catch (Exception e){
                Lg.e(e);
                switch (type){
                    case 0:
                        responseError = Constants.Error.FOLLOW_FAILED;
                        break;
                    case 1:
                        responseError = Constants.Error.UNFOLLOW_FAILED;
                        break;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(User user){
            super.onPostExecute(user);
            subscribeBtn.setClickable(true);
            unsubscribeBtn.setClickable(true);

            // On error the toast names the failure, and re-applying the stored user returns the
            // switcher to its pre-tap child and hides the spinner.
            if(responseError != null){
                switch (responseError){
                    case FOLLOW_FAILED:
                        Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
                        break;
                    case UNFOLLOW_FAILED:
                        Toast.makeText(context,"取消关注失败", Toast.LENGTH_SHORT).show();
                        break;
                    case SELF_FOLLOW:
                        Toast.makeText(context,"不能关注自己", Toast.LENGTH_SHORT).show();
                        break;
                }

                setUser(SubscribeBaseTitle.this.user);
            }else if(user != null){
                setUser(user);
                TagSearch tagSearch = new TagSearch();
                tagSearch.setType(1);
                switch (type){
                    case 0:
                        ((UserDiscoversActivity) context).setFollowingsCount(true);
                        tagSearch.setFollowing(true);
                        break;
                    case 1:
                        ((UserDiscoversActivity) context).setFollowingsCount(false);
                        tagSearch.setFollowing(false);
                        break;
                }
                tagSearch.setId(SubscribeBaseTitle.this.user.getId());
                Intent intent = new Intent("cn.jalmetia.qbrowser.action.userList_update_status");
                intent.putExtra("TagSearch", tagSearch);
                mLocalBroadcastManager.sendBroadcast(intent);
            }else {
                setUser(SubscribeBaseTitle.this.user);
            }
        }
    }

    /**
     * Tag counterpart of UserRelationTask with the same button locking and error mapping. It calls
     * subscribe or unSubscribe with the tag id and has no self-follow case, so only two toasts are
     * possible.
     */
    class TagSubscribeTask extends AsyncTask<Integer, Void, Tag> {
        // 0 subscribes the tag, 1 unsubscribes
        int type;

        public TagSubscribeTask(int type){
            this.type = type;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            statusPendingView.setVisibility(VISIBLE);
            subscribeBtn.setClickable(false);
            unsubscribeBtn.setClickable(false);
            responseError = null;
        }

        @Override
        protected Tag doInBackground(Integer... params) {

            try {
                switch (type){
                    case 0:
                        return api.userOperations().subscribe(tag.getTagId());
                    case 1:
                        return api.userOperations().unSubscribe(tag.getTagId());
                }
            }catch (Exception e){
                Lg.e(e);
                switch (type){
                    case 0:
                        responseError = Constants.Error.FOLLOW_FAILED;
                        break;
                    case 1:
                        responseError = Constants.Error.UNFOLLOW_FAILED;
                        break;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Tag tag){
            super.onPostExecute(tag);
            subscribeBtn.setClickable(true);
            unsubscribeBtn.setClickable(true);

            if(responseError != null){
                switch (responseError){
                    case FOLLOW_FAILED:
                        Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
                        break;
                    case UNFOLLOW_FAILED:
                        Toast.makeText(context,"取消关注失败", Toast.LENGTH_SHORT).show();
                        break;
                }

                setTag(SubscribeBaseTitle.this.tag);

            }else if(tag != null){
                setTag(tag);
                String token = ((BaseActivity) context).getToken();


                UserTag.insertOrDelete(context, token, tag);
                TagSearch tagSearch = new TagSearch();
                tagSearch.setType(0);
                switch (type){
                    case 0:
                        ((TagDiscoversActivity) context).setFollowsCount(true);
                        tagSearch.setFollowing(true);
                        break;
                    case 1:
                        ((TagDiscoversActivity) context).setFollowsCount(false);
                        tagSearch.setFollowing(false);
                        break;
                }
                tagSearch.setId(SubscribeBaseTitle.this.tag.getTagId());
                Intent intent = new Intent("cn.jalmetia.qbrowser.action.userList_update_status");
                intent.putExtra("TagSearch", tagSearch);
                mLocalBroadcastManager.sendBroadcast(intent);
            }else {
                setTag(SubscribeBaseTitle.this.tag);
            }
        }
    }
}
