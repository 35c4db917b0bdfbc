/*
 * Pages one of several kinds of user lists by cursor for an endless list view. The request kind
 * and its target come from the Bundle keys "type", "user" and "tag", read on every
 * cacheInBackground call; the matching API call fetches the page at nextCursor, its users go into
 * pendingData and the cursor advances. appendCachedData then adds the buffered users to the
 * wrapped adapter, picking FriendsListAdapter or UserListAdapter by the type saved during the
 * fetch, so the adapter handed in must match the request type. Paging stops once the cursor is
 * zero or below or a page is empty.
 */
package cn.jalmetia.qianqu.models.adapters.pager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import cn.jalmetia.qianqu.QianquApplication;
import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.json.mixins.CursoredList;
import cn.jalmetia.qianqu.api.json.mixins.UserList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.adapters.FriendsListAdapter;
import cn.jalmetia.qianqu.models.adapters.UserListAdapter;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserListPager extends EndlessAdapter implements Serializable {
    private QianquApi api;
    /**
     * Only values above zero start a request; the two-argument and one-argument constructors leave
     * it at 0.
     */
    private long nextCursor;
    private ArrayList<User> pageList;
    private List<User> pendingData = new ArrayList<User>();
    private Context context;
    private CursoredList<User> userList;
    private HashMap<String, String> params;
    private Bundle bundle;
    /**
     * Written by cacheInBackground and read by appendCachedData, so the append depends on a prior
     * fetch having set it.
     */
    private Constants.UserListRequestType type;


    public UserListPager(Context context, ListAdapter wrapped, UserList user, Bundle bundle) {
        super(context, wrapped, R.layout.pending);
        this.context = context;
        this.userList = user.getList();
        this.nextCursor = user.getList().getNextCursor();
        this.bundle = bundle;
        // A null context leaves api unset; the API call then fails inside its try block and the
        // fetch returns false.
        if (context != null)
            this.api = ((QianquApplication) context.getApplicationContext()).getApi();
    }

    public UserListPager(Context context, ListAdapter wrapped) {
        super(context, wrapped, R.layout.pending);
        this.context = context;
        this.api = ((QianquApplication) context.getApplicationContext()).getApi();
    }

    public UserListPager(Context context, UserList divingGirlList, Bundle bundle) {
        // Always wraps a UserListAdapter, so this constructor fits only types that append through
        // the UserListAdapter branch.
        super(context, new UserListAdapter(context, divingGirlList.getList()), R.layout.pending);
        this.context = context;
        this.userList = divingGirlList.getList();
        this.nextCursor = divingGirlList.getList().getNextCursor();
        this.bundle = bundle;
        this.api = ((QianquApplication) context.getApplicationContext()).getApi();
    }

    public UserListPager(ListAdapter wrapped) {
        super(wrapped);
    }

    @Override
    protected boolean cacheInBackground() {
        boolean more = false;
        pendingData.clear();

        if (nextCursor > 0) {

            UserList userList = null;
            // Once nextCursor is positive, bundle must be non-null and hold "type"; without a type
            // the switch throws instead of returning false.
            type = (Constants.UserListRequestType) bundle.getSerializable("type");
            User user = (User) bundle.getSerializable("user");
            Tag tag = (Tag) bundle.getSerializable("tag");

            // A type with no case here, such as FIND_FRIENDS_BY_KEY, leaves userList null, so the
            // call returns false.
            switch (type) {
                case FANS:
                    try {
                        userList = api.userListOperations().getFansList(nextCursor);
                    } catch (Exception e) {
                        // Failures in every case are logged at debug level under the type name and
                        // swallowed, leaving userList null.
                        Lg.d(Constants.UserListRequestType.FANS.toString(), e);
                    }
                    break;
                case ATTENTION:
                    try {
                        userList = api.userListOperations().getAttentionsList(nextCursor);
                    } catch (Exception e) {
                        Lg.d(Constants.UserListRequestType.ATTENTION.toString(), e);
                    }
                    break;
                case FIND_USER_FOLLOWERS:
                    // Follower and following lookups need a User under "user"; without one nothing
                    // is requested and paging ends.
                    if (user != null) {
                        try {
                            userList = api.userOperations().getUserFollowers(user.getId(), nextCursor);
                        } catch (Exception e) {
                            Lg.d(Constants.UserListRequestType.FIND_USER_FOLLOWERS.toString(), e);
                        }
                    }
                    break;
                case FIND_USER_FOLLOWINGS:
                    if (user != null) {
                        try {
                            userList = api.userOperations().getUserFollowings(user.getId(), nextCursor);
                        } catch (Exception e) {
                            Lg.d(Constants.UserListRequestType.FIND_USER_FOLLOWINGS.toString(), e);
                        }
                    }
                    break;
                case FIND_FRIENDS_SINA:
                    try {
                        // Both friend-search cases call getWeiboList and differ only in the
                        // Constants.Friend name passed.
                        userList = api.userListOperations().getWeiboList(Constants.Friend.SINA.toString(), nextCursor);
                    } catch (Exception e) {
                        Lg.d(Constants.UserListRequestType.FIND_FRIENDS_SINA.toString(), e);
                    }
                    break;
                case FIND_FRIENDS_TENCENT:
                    try {
                        userList = api.userListOperations().getWeiboList(Constants.Friend.TENCENT.toString(), nextCursor);
                    } catch (Exception e) {
                        Lg.d(Constants.UserListRequestType.FIND_FRIENDS_TENCENT.toString(), e);
                    }
                    break;
                case FIND_TAG_FOLLOWINGS:
                    // Needs a Tag under "tag", otherwise nothing is requested.
                    if (tag != null) {
                        try {
                            userList = api.userOperations().getTagFollowings(tag.getTagId(), nextCursor);
                        } catch (Exception e) {
                            Lg.d(Constants.UserListRequestType.FIND_TAG_FOLLOWINGS.toString(), e);
                        }
                    }

                    break;
            }

            // Example: with nextCursor 50 and a returned page of 10 users whose next cursor is 60,
            // pendingData holds 10 users, nextCursor becomes 60 and more is true.
            if (userList != null && userList.getList().size() > 0) {
                nextCursor = userList.getList().getNextCursor();
                pageList = userList.getList();
                for (int i = 0; i < pageList.size(); i++) {
                    pendingData.add(pageList.get(i));
                }
                more = pageList.size() > 0 ? true : false;
            }
        }
        return more;
    }

    @Override
    protected void appendCachedData() {
        if (pendingData.size() > 0) {
            // The friend-search types expect a FriendsListAdapter and every other type a
            // UserListAdapter; a wrapped adapter of the other kind fails on the cast.
            if (type == Constants.UserListRequestType.FIND_FRIENDS_BY_KEY || type == Constants.UserListRequestType.FIND_FRIENDS_SINA || type == Constants.UserListRequestType.FIND_FRIENDS_TENCENT) {
                FriendsListAdapter adapter = (FriendsListAdapter) getWrappedAdapter();
                for (int i = 0; i < pendingData.size(); i++) {
                    adapter.add(pendingData.get(i));
                }
            } else {
                UserListAdapter adapter = (UserListAdapter) getWrappedAdapter();
                for (int i = 0; i < pendingData.size(); i++) {
                    adapter.add(pendingData.get(i));
                }
            }
            pendingData.clear();
        }
    }

    @Override
    protected boolean onException(View pendingView, Exception e) {
        return false;
    }

}
