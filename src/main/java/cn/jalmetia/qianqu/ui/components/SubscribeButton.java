/*
 * Compact follow or subscribe control for a user or a tag that reports request progress through
 * listener interfaces instead of toasts. setUser or setTag picks what is shown: a registered user
 * or a tag gets the two-child switcher, and a user with id 0 gets an invite button. A tap first
 * requires a network connection and a login, then starts UserRelationTask or TagSubscribeTask.
 * These lock both buttons, call the API on a worker thread and record failures in responseError.
 * On the main thread they apply the returned model or restore the old one, then notify the
 * matching listener.
 */
package cn.jalmetia.qianqu.ui.components;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.exceptions.SelfFollowException;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.UserTag;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.utils.ApplicationUtils;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

/**
 * The Context must be a BaseActivity, because the click handler and the tag task cast it to read
 * login state and the token.
 */
public class SubscribeButton extends LinearLayout implements View.OnClickListener {

    private Context context;

    private Button subscribeBtn;
    private Button unsubscribeBtn;
    private Button inviteBtn;
    private ProgressBar statusPending;
    private LayoutInflater inflater;
    private ViewSwitcher subSwitcher;
    private User user;
    private Tag tag;
    private View localView;
    private QianquApi api;
    /**
     * Both request listeners are optional; each task checks for null before every callback.
     */
    private OnRelationClickListener onRelationClickListener;
    private OnSubscribeClickListener onSubscribeClickListener;
    private Constants.Error responseError;
    /**
     * Unlike the two request listeners, this one is called without a null check, so it must be set
     * before a user with id 0 can be tapped.
     */
    private InviteClickListener inviteClickListener;

    public SubscribeButton(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.inflater = LayoutInflater.from(paramContext);
        context = paramContext;
        this.localView = this.inflater.inflate(R.layout.subscribe_button_view, this);
        subSwitcher = (ViewSwitcher) localView.findViewById(R.id.subscribe_switcher);
        subscribeBtn = (Button) localView.findViewById(R.id.subscribeBtn);
        unsubscribeBtn = (Button) localView.findViewById(R.id.unsubscribeBtn);
        inviteBtn = (Button) localView.findViewById(R.id.inviteBtn);
        subscribeBtn.setOnClickListener(this);
        unsubscribeBtn.setOnClickListener(this);
        inviteBtn.setOnClickListener(this);
        statusPending = (ProgressBar) localView.findViewById(R.id.subscribe_status_pending);
        statusPending.setOnClickListener(null);
        setGravity(17);
        api = ((QianquApplication) paramContext.getApplicationContext()).getApi();
    }

    /**
     * The tasks also call this to apply or restore state. The spinner is hidden after the status
     * is set, so every onPostExecute path ends with it gone.
     */
    public void setUser(User user) {
        this.user = user;
        setFollowStatus();
        statusPending.setVisibility(View.GONE);
    }

    public void setOnUserActionClickListener(OnRelationClickListener onUserActionClickListener) {
        this.onRelationClickListener = onUserActionClickListener;
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener onSubscribeClickListener) {
        this.onSubscribeClickListener = onSubscribeClickListener;
    }

    public void setInviteClickListener(InviteClickListener inviteClickListener) {
        this.inviteClickListener = inviteClickListener;
    }

    private void setFollowStatus() {

        // a user without id is not registered yet and can only be invited
        if (user.getId() == 0) {
            subSwitcher.setVisibility(View.GONE);
            inviteBtn.setVisibility(View.VISIBLE);
        } else {
            subSwitcher.setVisibility(View.VISIBLE);
            inviteBtn.setVisibility(View.GONE);
            // For a registered user, child 1 is shown when already followed and child 0 otherwise.
            if (user.isFollowing()) {
                subSwitcher.setDisplayedChild(1);
            } else {
                subSwitcher.setDisplayedChild(0);
            }
        }

    }

    public void setTag(Tag tag) {
        this.tag = tag;
        setSubscribeStatus();
        statusPending.setVisibility(View.GONE);
    }

    /**
     * Tags cannot be invited, so the invite button is always hidden here. The switcher shows child
     * 1 for a subscribed tag and child 0 otherwise.
     */
    private void setSubscribeStatus() {
        subSwitcher.setVisibility(View.VISIBLE);
        inviteBtn.setVisibility(View.GONE);
        if (tag.isSubscribe()) {
            subSwitcher.setDisplayedChild(1);
        } else {
            subSwitcher.setDisplayedChild(0);
        }
    }

    @Override
    public void onClick(View v) {
        // The network check runs before the login check, so an offline tap shows only the network
        // toast. Both checks apply to every button, including invite.
        if (!ApplicationUtils.checkNet(context)) {
            Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!((BaseActivity) context).isLogin()) {
            ((BaseActivity) context).showLoginDailog(3, 1003, Constants.LoginDialogMsgType.LOGIN_FROM_SUBSCRIBE_BTN);
            return;
        }

        // When both user and tag are set the user branch wins; with neither set, subscribe and
        // unsubscribe taps do nothing.
        switch (v.getId()) {
            case R.id.subscribeBtn:
                if (user != null) {
                    new UserRelationTask(0).execute();
                } else if (tag != null) {
                    new TagSubscribeTask(0).execute();
                }
                break;
            case R.id.unsubscribeBtn:
                if (user != null) {
                    new UserRelationTask(1).execute();
                } else if (tag != null) {
                    new TagSubscribeTask(1).execute();
                }
                break;
            case R.id.inviteBtn:
                // Invite fires only while the user still has id 0.
                if (user != null && user.getId() == 0) {
                    inviteClickListener.invite(user);
                }
                break;
        }
    }

    /**
     * Runs one follow (type 0) or unfollow (type 1) request and reports it to
     * onRelationClickListener. beforeRequest, onComplete and onError run on the main thread, while
     * onProgress runs on the worker thread.
     */
    class UserRelationTask extends AsyncTask<Integer, Void, User> {
        // 0 follows the user, 1 unfollows
        int type;

        public UserRelationTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Locking both buttons stops a second tap from starting an overlapping request. They
            // are unlocked only at the end of onPostExecute, after the listener has been told the
            // outcome.
            subscribeBtn.setClickable(false);
            unsubscribeBtn.setClickable(false);
            statusPending.setVisibility(VISIBLE);
            responseError = null;
            if (onRelationClickListener != null) {
                onRelationClickListener.beforeRequest();
            }
        }

        @Override
        protected User doInBackground(Integer... params) {

            // This is called from doInBackground, so a listener must not touch views inside
            // onProgress.
            if (onRelationClickListener != null) {
                onRelationClickListener.onProgress();
            }

            // A type other than 0 or 1 matches no case and returns null without setting
            // responseError.
            try {
                switch (type) {
                    case 0:
                        return api.userOperations().relation(String.valueOf(user.getId()));
                    case 1:
                        return api.userOperations().unRelation(String.valueOf(user.getId()));
                }
            } catch (SelfFollowException e) {
                Lg.e(e);
                responseError = Constants.Error.SELF_FOLLOW;
            } catch (Exception e) {
                Lg.e(e);
                switch (type) {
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
        protected void onPostExecute(User user) {
            super.onPostExecute(user);
            // With no error, a non-null result replaces the stored user and a null result restores
            // it. onComplete receives the raw result, so it may be null. On error the stored user
            // is re-applied and onError gets the code, for example UNFOLLOW_FAILED after an
            // unfollow throws.
            if (responseError == null) {
                if (user != null) {
                    setUser(user);

                } else {
                    setUser(SubscribeButton.this.user);
                }
                if (onRelationClickListener != null) {
                    onRelationClickListener.onComplete(user);
                }
            } else {
                setUser(SubscribeButton.this.user);
                if (onRelationClickListener != null) {
                    onRelationClickListener.onError(responseError);
                }
            }
            subscribeBtn.setClickable(true);
            unsubscribeBtn.setClickable(true);
        }
    }

    /**
     * Tag counterpart of UserRelationTask: subscribe for type 0 and unSubscribe for type 1 by tag
     * id, with the same locking and listener order, reporting to onSubscribeClickListener.
     * Failures map to FOLLOW_FAILED or UNFOLLOW_FAILED, never to SELF_FOLLOW.
     */
    class TagSubscribeTask extends AsyncTask<Integer, Void, Tag> {
        // 0 subscribes the tag, 1 unsubscribes
        int type;

        public TagSubscribeTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            subscribeBtn.setClickable(false);
            unsubscribeBtn.setClickable(false);
            statusPending.setVisibility(VISIBLE);
            responseError = null;
            if (onSubscribeClickListener != null) {
                onSubscribeClickListener.beforeRequest();
            }
        }

        @Override
        protected Tag doInBackground(Integer... params) {

            if (onSubscribeClickListener != null) {
                onSubscribeClickListener.onProgress();
            }

            try {
                switch (type) {
                    case 0:
                        return api.userOperations().subscribe(tag.getTagId());
                    case 1:
                        return api.userOperations().unSubscribe(tag.getTagId());
                }
            } catch (Exception e) {
                Lg.e(e);
                switch (type) {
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
        protected void onPostExecute(Tag tag) {
            super.onPostExecute(tag);
            if (responseError == null) {
                // Only a non-null result is passed with the activity's token to
                // UserTag.insertOrDelete; a null result just restores the stored tag.
                if (tag != null) {
                    setTag(tag);
                    String token = ((BaseActivity) context).getToken();
                    UserTag.insertOrDelete(context, token, tag);
                } else {
                    setTag(SubscribeButton.this.tag);
                }
                if (onSubscribeClickListener != null) {
                    onSubscribeClickListener.onComplete(tag);
                }
            } else {
                setTag(SubscribeButton.this.tag);
                if (onSubscribeClickListener != null) {
                    onSubscribeClickListener.onError(responseError);
                }
            }
            subscribeBtn.setClickable(true);
            unsubscribeBtn.setClickable(true);
        }

    }

    /**
     * Callbacks for user requests. beforeRequest runs on the main thread before the call and
     * onProgress runs on the worker thread. Then onComplete or onError runs on the main thread.
     */
    public interface OnRelationClickListener {
        public void beforeRequest();

        public void onProgress();

        public void onComplete(User user);

        public void onError(Constants.Error error);
    }

    /**
     * Same call sequence as OnRelationClickListener, but onComplete carries the resulting Tag.
     */
    public interface OnSubscribeClickListener {
        public void beforeRequest();

        public void onProgress();

        public void onComplete(Tag tag);

        public void onError(Constants.Error error);
    }

    /**
     * Called with the unregistered user when its invite button is tapped.
     */
    public interface InviteClickListener {
        public void invite(User user);
    }
}
