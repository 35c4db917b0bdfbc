/*
 * Runs user-account requests (sign in, bind or unbind a third-party account, tag subscribe or
 * unsubscribe, tag sync, profile refresh, timeline count) as a queued background service, one
 * intent at a time. Each intent's action string picks a branch. The branch calls the remote API,
 * mirrors the result into the User and UserBind content providers and preferences, and reports
 * back through in-process local broadcasts. The API client and session token are re-read from the
 * application object on every intent, so a token stored by sign-in is seen by later intents.
 */
package cn.jalmetia.qianqu.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.api.exceptions.AlreadyBindException;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.NewUser;
import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.UserBind;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;
import cn.jalmetia.qianqu.utils.PrefHelper;

public class UserService extends IntentService {

    private static final String TAG = "UserService";
    /**
     * Obtained in onCreate, which runs before any onHandleIntent, so every branch can broadcast
     * without a null check.
     */
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Session token used as the row key for the profile and timeline updates; refreshed at the
     * start of each intent.
     */
    private String token;
    private QianquApi api;
    /**
     * Only ever set to ALREADY_BIND here and never cleared in this class, so the value carries
     * over to later intents handled by the same service instance and gates the unbind broadcast.
     */
    Constants.Error responseCode = null;

    public UserService() {
        // The string only names the worker thread that IntentService creates.
        super("User Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public QianquApplication getApplicationContext() {
        // Narrows the return type so callers reach getApi, getToken and setToken directly; it
        // relies on the manifest application class being QianquApplication.
        return (QianquApplication) super.getApplicationContext();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        api = getApplicationContext().getApi();
        token = getApplicationContext().getToken();
        // Caller-supplied tag that is echoed back in the reply broadcasts so the receiver can tell
        // whose request it was.
        Constants.RECEIVER_FROM receiverFrom = (Constants.RECEIVER_FROM) intent.getSerializableExtra("receiver");
        if (intent.getAction().equals("cn.jalmetia.qbrowser.action.user_sign_in")) {

            String uid = intent.getStringExtra("uid");
            String screenName = intent.getStringExtra("screenName");
            String imageUrl = intent.getStringExtra("imageUrl");
            String access_token = intent.getStringExtra("access_token");
            String access_token_secret = intent.getStringExtra("access_token_secret");
            String source = intent.getStringExtra("source");
            NewUser regResult = null;
            try {
                // On any exception a login-fail broadcast is sent and regResult stays null, so the
                // success block below is skipped.
                regResult = api.userOperations().login(uid, screenName, imageUrl, access_token, access_token_secret, source);
            } catch (Exception e) {
                Lg.e(e);
                Intent innerIntent = new Intent("cn.jalmetia.qbrowser.action.user_login_fail");
                mLocalBroadcastManager.sendBroadcast(innerIntent);
            }
            if (regResult != null && regResult.getUser() != null) {
                // The new token is pushed to the API client, preferences and application before
                // saving, so later intents and API calls use the signed-in identity.
                api.setToken(regResult.getUser().getToken());
                PrefHelper.setToken(this, regResult.getUser().getToken());
                getApplicationContext().setToken(regResult.getUser().getToken());
                saveUser(regResult);
                Intent innerIntent = new Intent("cn.jalmetia.qbrowser.action.user_sign_in");
                innerIntent.putExtra("newUser", regResult);
                innerIntent.putExtra("receiver",receiverFrom);
                mLocalBroadcastManager.sendBroadcast(innerIntent);

            }
        } else if (intent.getAction().equals("cn.jalmetia.qbrowser.action.user_bind")) {
            String uid = intent.getStringExtra("uid");
            String screenName = intent.getStringExtra("screenName");
            String imageUrl = intent.getStringExtra("imageUrl");
            String access_token = intent.getStringExtra("access_token");
            String access_token_secret = intent.getStringExtra("access_token_secret");
            String source = intent.getStringExtra("source");
            String temp_token = intent.getStringExtra("token");
            NewUser newUser = null;
            // Stays true unless a non-bind exception occurs; the AlreadyBindException path leaves
            // it untouched but newUser is then null, so no success broadcast follows.
            Boolean bindSuccess = true;
            try {
                newUser = api.userOperations().bind(uid, screenName, imageUrl, access_token, access_token_secret, source, temp_token);
            } catch (AlreadyBindException abe) {
                responseCode = Constants.Error.ALREADY_BIND;
                Intent innerIntent = new Intent("cn.jalmetia.qbrowser.action.user_already_bind");
                innerIntent.putExtra("receiver",receiverFrom);
                mLocalBroadcastManager.sendBroadcast(innerIntent);
            } catch (Exception e) {
                Lg.e(e);
                bindSuccess = false;
                Intent innerIntent = new Intent("cn.jalmetia.qbrowser.action.user_bind");
                innerIntent.putExtra("bindSuccess", bindSuccess);
                innerIntent.putExtra("receiver",receiverFrom);
                mLocalBroadcastManager.sendBroadcast(innerIntent);
            }
            if (newUser != null && newUser.getUser() != null) {
                // A returned user whose flag is false is reported like an already-bound error,
                // without saving.
                if(newUser.getUser().getBool()){
                    saveUser(newUser);
                    Intent innerIntent = new Intent("cn.jalmetia.qbrowser.action.user_bind");
                    innerIntent.putExtra("bindSuccess", bindSuccess);
                    innerIntent.putExtra("newUser", newUser);
                    innerIntent.putExtra("receiver",receiverFrom);
                    mLocalBroadcastManager.sendBroadcast(innerIntent);
                }else{
                    responseCode = Constants.Error.ALREADY_BIND;
                    Intent innerIntent = new Intent("cn.jalmetia.qbrowser.action.user_already_bind");
                    innerIntent.putExtra("receiver",receiverFrom);
                    mLocalBroadcastManager.sendBroadcast(innerIntent);
                }

            }
        } else if (intent.getAction().equals("cn.jalmetia.qbrowser.action.user_unbind")) {
            String source = intent.getStringExtra("source");
            // If unBind throws something other than AlreadyBindException, newUser stays null and
            // the reply carries unbindSuccess=false with a null newUser.
            boolean unbindSuccess = true;
            NewUser newUser = null;
            try {
                newUser = api.userOperations().unBind(source);
            } catch (AlreadyBindException abe) {
                responseCode = Constants.Error.ALREADY_BIND;
                Intent innerIntent = new Intent("cn.jalmetia.qbrowser.action.user_already_bind");
                innerIntent.putExtra("receiver",receiverFrom);
                mLocalBroadcastManager.sendBroadcast(innerIntent);
            } catch (Exception e) {
                Lg.e(e);
                unbindSuccess = false;
            }
            // Skipped whenever responseCode is set, including by an earlier intent, so only the
            // already-bind broadcast goes out in that case.
            if (responseCode == null) {
                if (unbindSuccess) saveUser(newUser);
                Intent innerIntent = new Intent("cn.jalmetia.qbrowser.action.user_unbind");
                innerIntent.putExtra("unbindSuccess", unbindSuccess);
                innerIntent.putExtra("newUser", newUser);
                innerIntent.putExtra("receiver",receiverFrom);
                mLocalBroadcastManager.sendBroadcast(innerIntent);
            }


        } else if (intent.getAction().equals("cn.jalmetia.qbrowser.action.user_subscribe")) {
            Tag tag = (Tag) intent.getSerializableExtra("tag");
            try {
                // Failures are only logged; no broadcast tells the caller whether the subscription
                // changed.
                api.userOperations().subscribe(tag.getTagId());
            } catch (Exception e) {
                Lg.e(e);
            }
        } else if (intent.getAction().equals("cn.jalmetia.qbrowser.action.user_unsubscribe")) {
            Tag tag = (Tag) intent.getSerializableExtra("tag");
            try {
                api.userOperations().unSubscribe(tag.getTagId());
            } catch (Exception e) {
                Lg.e(e);
            }
        } else if (intent.getAction().equals("cn.jalmetia.qbrowser.action.user_sync_tag")) {
            String tagIds = intent.getStringExtra("tagIds");
            try {
                User u = api.userOperations().syncTag(tagIds);
                // Reads the stored copy before overwriting it, so the two count helpers can diff
                // old against new.
                User u0 = User.findUserByToken(this, u.getToken() );

                setNewMsgCount(u0,u);
                setNewTlCount(u0, u);

                // The row is matched by the session token field, not by the token the server
                // returned.
                getContentResolver().update(User.CONTENT_URI, getUserValues(u), "token=?", new String[]{token});
                Intent innerIntent = new Intent("cn.jalmetia.qbrowser.action.user_get");
                // The bundle is empty, so receivers get a plain refresh signal.
                Bundle bundle = new Bundle();

                innerIntent.putExtras(bundle);
                mLocalBroadcastManager.sendBroadcast(innerIntent);

            } catch (Exception e) {
                Lg.e(e);
            }
        } else if (intent.getAction().equals("cn.jalmetia.qbrowser.action.user_get")) {
            try {
                // Same flow as tag sync: diff counts against the stored row, overwrite it, then
                // signal a refresh.
                User u = api.userOperations().getUserProfile().getUser();
                User u0 = User.findUserByToken(this, u.getToken());

                setNewMsgCount(u0, u);
                setNewTlCount(u0, u);

                getContentResolver().update(User.CONTENT_URI, getUserValues(u), "token=?", new String[]{token});
                mLocalBroadcastManager.sendBroadcast(new Intent("cn.jalmetia.qbrowser.action.user_get"));
            } catch (Exception e) {
                Lg.e(e);
            }
        } else if (intent.getAction().equals("cn.jalmetia.qbrowser.action.user_update_timeline_count")) {

            User user = User.findUserByToken(this, token);
            // When the extra is absent the stored count is the default, so the row is rewritten
            // unchanged.
            Integer timelineCount = intent.getIntExtra("timeline_count", user.getTimelineCount());
            user.setTimelineCount(timelineCount);

            getContentResolver().update(User.CONTENT_URI, getUserValues(user), "token=?", new String[]{token});

        }
    }

    /**
     * Replaces rather than merges: the user row and all its bind rows keyed by the token are
     * deleted first, then the fresh user and each bind are inserted, so binds dropped on the
     * server disappear locally.
     */
    private void saveUser(NewUser newUser) {
        User u = newUser.getUser();
        getContentResolver().delete(User.CONTENT_URI, "token=?", new String[]{u.getToken()});
        getContentResolver().delete(UserBind.CONTENT_URI, "token=?", new String[]{u.getToken()});
        getContentResolver().insert(User.CONTENT_URI, getUserValues(u));
        for (UserBind ub : newUser.getUserbinds()) {
            getContentResolver().insert(UserBind.CONTENT_URI, getUserBindValues(u, ub));
        }
    }

    /**
     * Stores the growth in notices since the last saved profile, e.g. 3 stored and 5 from the
     * server gives 2; a drop (5 then 3 gives -2) is ignored and the preference keeps its earlier
     * value.
     */
    private void setNewMsgCount(User u0, User u) {
        int numMsgBefore = u0.getNoticesCount();

        int insetNum=u.getNoticesCount()-numMsgBefore;

        if(insetNum>=0){
            PrefHelper.setNewMsgCount(this,u.getToken(),insetNum);
        }
    }
    /**
     * Same rule for timeline entries: stored 10 and server 14 stores 4, a negative difference
     * writes nothing.
     */
    private void setNewTlCount(User u0, User u) {
        int numTimelineBefore = u0.getTimelineCount();

        int insetNum=u.getTimelineCount()-numTimelineBefore;

        if(insetNum>=0){
            PrefHelper.setNewTlCount(this,u.getToken(),insetNum);
        }
    }

    /**
     * Builds one tag row for the user; index_num holds the position passed in, recording the tag's
     * order.
     */
    private ContentValues getUserTagValues(User u, int index, Tag t) {
        ContentValues value = new ContentValues();

        value.put("token", u.getToken());
        value.put("tag_id", t.getTagId());
        value.put("tag_name", t.getName());
        value.put("index_num", index);
        return value;
    }

    /**
     * Keys the bind row by the owning user's token instead of any token held in the bind itself,
     * which keeps saveUser's delete-by-token covering every row it inserted.
     */
    private ContentValues getUserBindValues(User u, UserBind ub) {
        ContentValues value = new ContentValues();

        value.put("token", u.getToken());
        value.put("source", ub.getSource());
        value.put("uid", ub.getUid());
        value.put("access_token", ub.getAccessToken());
        value.put("access_token_secret", ub.getAccessTokenSecret());
        return value;
    }

    /**
     * Same columns as the two-argument overload, but the token comes from the bind object.
     */
    private ContentValues getUserBindValues(UserBind ub) {
        ContentValues value = new ContentValues();

        value.put("token", ub.getToken());
        value.put("source", ub.getSource());
        value.put("uid", ub.getUid());
        value.put("access_token", ub.getAccessToken());
        value.put("access_token_secret", ub.getAccessTokenSecret());
        return value;
    }

    /**
     * Column names here must match the User provider; the timeline count goes to timelines_count,
     * which the timeline-update branch relies on when it rewrites the row.
     */
    private ContentValues getUserValues(User u) {
        ContentValues value = new ContentValues();

        value.put("nick", u.getNick());
        value.put("token", u.getToken());
        value.put("avatar", u.getAvatar());
        value.put("type", u.getType());
        value.put("description", u.getDescription());

        value.put("followers_count", u.getFollowersCount());
        value.put("followings_count", u.getFollowingsCount());
        value.put("notices_count", u.getNoticesCount());
        value.put("forward_count", u.getForwardCount());
        value.put("like_count", u.getLikeCount());

        value.put("favorites_count", u.getFavoritesCount());
        value.put("tags_count", u.getTagsCount());
        value.put("timelines_count", u.getTimelineCount());
        return value;
    }
}
