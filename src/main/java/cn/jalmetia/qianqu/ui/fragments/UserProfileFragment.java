/*
 * Shows the profile of the user found by the host activity's token (nickname, avatar, description
 * and counts) and links each part to another screen. initUser draws from a local lookup when the
 * activity is created and whenever the fragment is shown again. Each time, ServiceHelper also
 * starts a background fetch of the user, and UserGetReceiver, registered on the activity's local
 * broadcast manager, reruns initUser when that fetch ends. The receiver is registered in onCreate
 * and unregistered in onDestroy. The host must be a DiscoverHomeActivity, which supplies the token
 * and the message badge.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.dina.ui.widget.UIButton;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.services.ServiceHelper;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.activity.FindFriendsActivity;
import cn.jalmetia.qianqu.ui.activity.MessageListActivity;
import cn.jalmetia.qianqu.ui.activity.MyAttentionActivity;
import cn.jalmetia.qianqu.ui.activity.MyDiscoversActivity;
import cn.jalmetia.qianqu.ui.activity.MyFavoritesActivity;
import cn.jalmetia.qianqu.ui.activity.UserInfoEditActivity;
import cn.jalmetia.qianqu.ui.activity.UserListActivity;
import cn.jalmetia.qianqu.ui.activity.discover.DiscoverHomeActivity;
import cn.jalmetia.qianqu.ui.components.VuserImgView;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;
import cn.jalmetia.qianqu.utils.PrefHelper;

public class UserProfileFragment extends Fragment implements View.OnClickListener, UIButton.ClickListener {
    /**
     * The cached profile from the last successful token lookup. initUser(User) edits it, and
     * gotoEdit and gotoAttentionList pass it on.
     */
    User user;
    private DiscoverHomeActivity activity;
    private Context context;
    private TextView title;
    private View editLayout;
    private TextView nickName;
    private VuserImgView avatar;
    private TextView description;
    private ImageView edit;

    private TextView recommendNumber;
    private TextView fansNumber;
    private TextView followersNumber;

    private View recommendLayout;
    private View fansLayout;
    private View followersLayout;

    private UIButton msgBtn;
    private UIButton likesBtn;
    private UIButton findFriendsBtn;

    private UserGetReceiver userGetReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getActivity();
        super.onCreate(savedInstanceState);
        // The cast requires a DiscoverHomeActivity host; onActivityCreated repeats it.
        activity = ((DiscoverHomeActivity) getActivity());
        userGetReceiver = new UserGetReceiver();
        IntentFilter filter = new IntentFilter();
        // The same action string starts the service and filters this receiver, which links the
        // fetch to the redraw.
        filter.addAction("cn.jalmetia.qbrowser.action.user_get");
        // A failed registration is only logged, and the profile then depends on the local lookup
        // alone.
        try {
            ((BaseActivity) context).mLocalBroadcastManager.registerReceiver(userGetReceiver, filter);
        } catch (Exception e) {
            Lg.e(e);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.user_detailinfo_fragment, null);
        title = ((TextView) v.findViewById(R.id.base_title_tv));
        title.setText(R.string.user_title);
        editLayout = v.findViewById(R.id.edit_layout);

        nickName = ((TextView) v.findViewById(R.id.nick));
        avatar = ((VuserImgView) v.findViewById(R.id.avatar));
        description = ((TextView) v.findViewById(R.id.description));
        edit = ((ImageView) v.findViewById(R.id.edit));

        recommendNumber = ((TextView) v.findViewById(R.id.recommend_number));
        fansNumber = ((TextView) v.findViewById(R.id.fans_number));
        followersNumber = ((TextView) v.findViewById(R.id.follower_number));

        recommendLayout = v.findViewById(R.id.recommend_layout);
        fansLayout = v.findViewById(R.id.fans_layout);
        followersLayout = v.findViewById(R.id.follower_layout);

        editLayout.setOnClickListener(this);
        edit.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        followersLayout.setOnClickListener(this);
        msgBtn = (UIButton) v.findViewById(R.id.msg_btn);
        likesBtn = (UIButton) v.findViewById(R.id.likes_btn);
        findFriendsBtn = (UIButton) v.findViewById(R.id.find_friend_btn);
        msgBtn.addClickListener(this);
        likesBtn.addClickListener(this);
        findFriendsBtn.addClickListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = ((DiscoverHomeActivity) getActivity());
        // The local copy is drawn first, then the service is asked for a fresh one; the receiver
        // redraws when the fetch ends.
        initUser();
        ServiceHelper.getInstance(context).startService("cn.jalmetia.qbrowser.action.user_get");
    }

    private void initUser() {
        // With no token, user keeps its earlier value, so the screen is redrawn from the last
        // cached user or left as it is when there is none.
        if (!TextUtils.isEmpty(activity.getToken()))
            user = User.findUserByToken(context, activity.getToken());//本地用户为空之后，还是需要再更新一下本地用户
        if (user != null) {
            nickName.setText(user.getNick());
            description.setText(user.getDescription());
            recommendNumber.setText(user.getForwardCount() + "");
            fansNumber.setText(user.getFollowersCount() + "");
            // The followings figure adds followed users and followed tags; for example, 5
            // followings and 3 tags show 8.
            followersNumber.setText((user.getFollowingsCount() + user.getTagsCount()) + "");
            // Button titles with counts are set only for positive counts; at zero the current
            // title is left unchanged.
            if (user.getNoticesCount() > 0)
                msgBtn.setTitle(String.format(getResources().getString(R.string.ui_btn_msg_tip), user.getNoticesCount()));
            if (user.getFavoritesCount() > 0)
                likesBtn.setTitle(String.format(getResources().getString(R.string.ui_btn_like_tip), user.getFavoritesCount()));
            // The badge comes from a new-message count stored per token in preferences, not from
            // the user's notice count.
            int newMsgCount = PrefHelper.getNewMsgCount(activity, activity.getToken());
            msgBtn.showNewBadge(newMsgCount > 0);
            avatar.setUser(user);
        }
    }

    //在信息编辑页面编辑之后返回刷新数据使用
    public void initUser(User editedUser) {
        // A null result changes nothing. Only avatar, nickname and description are copied into the
        // cached user, which the local lookup must already have set.
        if (null != editedUser) {
            nickName.setText(editedUser.getNick());
            description.setText(editedUser.getDescription());
            avatar.setUser(editedUser);
            user.setAvatar(editedUser.getAvatar());
            user.setNick(editedUser.getNick());
            user.setDescription(editedUser.getDescription());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recommend_layout:
                gotoRecommend();
                break;
            case R.id.edit_layout:
                gotoEdit();
                break;
            case R.id.edit:
                gotoEdit();
                break;
            case R.id.fans_layout:
                gotoFansList();
                break;
            case R.id.follower_layout:
                gotoAttentionList();
                break;
            case R.id.msg_btn:
                // Opening messages first clears this badge, then resets the stored count for the
                // token, and then has the activity refresh its own badge.
                msgBtn.showNewBadge(false);
                PrefHelper.resetNewMsgCount(context, activity.getToken());
                activity.setNewMsgCountBadge();
                gotoMsg();
                break;
            case R.id.likes_btn:
                gotoFavorites();
                break;
            case R.id.find_friend_btn:
                gotoFindFriends();
                break;
        }
    }


    public void gotoMsg() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MessageListActivity.class);
        startActivity(intent);
    }


    //跳转到最近发现的列表
    public void gotoRecommend() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MyDiscoversActivity.class);
        startActivity(intent);
    }

    //跳转到喜欢的文件列表
    public void gotoFavorites() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MyFavoritesActivity.class);
        startActivity(intent);
    }

    //跳转到粉丝列表
    public void gotoFansList() {
        Intent intent = new Intent();
        // Only the FANS kind is sent; no user is attached.
        intent.putExtra("type", Constants.UserListRequestType.FANS);//粉丝
        intent.setClass(context, UserListActivity.class);
        context.startActivity(intent);
    }

    //跳转到关注列表
    public void gotoAttentionList() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The attention screen receives both the cached user and the ATTENTION kind.
        bundle.putSerializable("user", user);//关注
        intent.putExtras(bundle);
        intent.putExtra("type", Constants.UserListRequestType.ATTENTION);//关注
        intent.setClass(context, MyAttentionActivity.class);
        context.startActivity(intent);
    }

    //跳转到查找好友列表
    public void gotoFindFriends() {
        Intent intent = new Intent();
        intent.setClass(context, FindFriendsActivity.class);
        context.startActivity(intent);
    }

    //跳转到编辑
    public void gotoEdit() {
        // The activity, not this fragment, starts the edit screen with request code 1008, so the
        // result is delivered to the activity; initUser(User) is how edits come back to this
        // screen.
        Intent intent = new Intent();
        intent.putExtra("user", user);
        intent.setClass(context, UserInfoEditActivity.class);
        ((BaseActivity) context).startActivityForResult(intent, 1008);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate, so no broadcast triggers a redraw once the
        // fragment is destroyed.
        super.onDestroy();
        ((BaseActivity) context).mLocalBroadcastManager.unregisterReceiver(userGetReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible repeats the local draw and the service fetch from onActivityCreated, so
        // counts changed on other screens appear when the user returns.
        if (!hidden) {
            initUser();
            ServiceHelper.getInstance(context).startService("cn.jalmetia.qbrowser.action.user_get");
        }
    }

    class UserGetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter already restricts it.
            if (intent.getAction().equals("cn.jalmetia.qbrowser.action.user_get")) {
                Lg.i("异步获取用户信息结束");
                // Redraws from the local lookup, then asks the activity to refresh its message
                // badge.
                initUser();
                ((DiscoverHomeActivity) getActivity()).setNewMsgCountBadge();
            }
        }
    }
}
