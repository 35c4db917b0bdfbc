/*
 * Shows a placeholder with an image, a message, a tip and a button, built by inflating the
 * empty_date_page layout into this LinearLayout, for lists that have no data. The hosting context
 * is cast to OnEmptydateClickListener, and a tap on the button is passed to it through onClick.
 * setEmptyText and setEmptyCode only change what the placeholder shows. setEmptyCode picks a fixed
 * message from the bundle's "type" value.
 */
package cn.jalmetia.qianqu.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.utils.Constants;

/**
 * 当ListView或ElistView没有数据时显示该view
 *
 */
@SuppressLint({"ParserError", "ParserError"})
public class EmptyDatePage extends LinearLayout implements View.OnClickListener {

    OnEmptydateClickListener mListener;
    LinearLayout attentionLayout;
    private LayoutInflater inflater;
    ImageView emptyImg;
    private Button emptyBtn;
    TextView emptyText;
    private TextView emptyTips;
    Button button, findFriends, recommend;
    Context context;
    private static final String TAG = "ErrorPage";

    public EmptyDatePage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        try {
            // The cast throws if the context does not implement the listener; the empty catch then
            // leaves mListener null, so button taps do nothing.
            mListener = (OnEmptydateClickListener) context;
        } catch (Exception e) {
        }
        inflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated views as children of this layout, so the
        // findViewById calls below find them inside it.
        View view = inflater.inflate(R.layout.empty_date_page, this);
        emptyImg = (ImageView) view.findViewById(R.id.Empty_img);
        emptyText = (TextView) view.findViewById(R.id.Empty_text);
        emptyBtn = (Button) view.findViewById(R.id.Empty_btn);
        emptyTips = (TextView) view.findViewById(R.id.empty_tip);
        // Only the button gets a click handler, and onClick picks it out by its id.
        emptyBtn.setOnClickListener(this);
    }


    // Rebinds the listener to another context; if that context does not implement the interface,
    // the cast fails and the previous listener is kept.
    public void setmListener(Context context) {
        this.context = context;
        try {
            mListener = (OnEmptydateClickListener) context;
        } catch (Exception e) {
        }
    }


    /**
     * 设置空数据提示信息，需要时显示按钮和提示并隐藏图片。
     */
    public void setEmptyText(String tips, String emptyMsg, boolean btnIsShow) {
        emptyText.setText(emptyMsg);
        emptyTips.setText(tips);
        // With btnIsShow false, visibility is left untouched, so a button and tip shown by an
        // earlier call stay visible and the image stays hidden.
        if (btnIsShow) {
            emptyBtn.setVisibility(View.VISIBLE);
            emptyTips.setVisibility(View.VISIBLE);
            emptyImg.setVisibility(View.GONE);
        }
    }

    // The bundle must be non-null. Its "type" value is checked against constants from three groups
    // in order, and the first match sets the message; for example FAVORITE gives the favorites
    // text. If nothing matches, the current text stays as it is.
    public void setEmptyCode(Bundle bundle) {
        if (Constants.EMPTY_TYPE.DISCOVERY.equals(bundle.getSerializable("type"))) {
            emptyText.setText("还没有内容，去其他频道看一看吧。");
        } else if (Constants.EMPTY_TYPE.TIMELINE_NO_DATE.equals(bundle.getSerializable("type"))) {
            emptyText.setText("您关注的好友目前没有动态。");
        } else if (Constants.EMPTY_TYPE.TIMELINE_NO_ATTION.equals(bundle.getSerializable("type"))) {
            emptyText.setText("还没有好友动态，去关注几个好友吧。");
        } else if (Constants.EMPTY_TYPE.RECOMMAND.equals(bundle.getSerializable("type"))) {
            emptyText.setText("还没有做过任何推荐，尝试推荐一下你收藏的内容吧。");
        } else if (Constants.EMPTY_TYPE.FAVORITE.equals(bundle.getSerializable("type"))) {
            emptyText.setText("还没有收藏过任何内容呢，对收藏的内容点一下，收藏每份快乐。");
        } else if (Constants.EMPTY_TYPE.SEARCH.equals(bundle.getSerializable("type"))) {
            emptyText.setText("没有找到相关结果，试试别的关键字吧。");
        } else if (Constants.UserListRequestType.FIND_FRIENDS_BY_KEY.equals(bundle.getSerializable("type"))) {
            emptyText.setText("没有找到相关用户，试试别的或结识几个新朋友吧。");
        } else if (Constants.UserListRequestType.FIND_FRIENDS_SINA.equals(bundle.getSerializable("type"))) {
            // Sina and Tencent friend searches show the same invitation text.
            emptyText.setText("邀请几个好友来千趣吧，共享快乐。");
        } else if (Constants.UserListRequestType.FIND_FRIENDS_TENCENT.equals(bundle.getSerializable("type"))) {
            emptyText.setText("邀请几个好友来千趣吧，共享快乐。");
        } else if (Constants.UserListRequestType.FANS.equals(bundle.getSerializable("type"))) {
            emptyText.setText("多推荐些资讯，你就会有粉丝啦");
        } else if (Constants.UserListRequestType.FIND_USER_FOLLOWERS.equals(bundle.getSerializable("type"))) {
            emptyText.setText("还没有粉丝，魅力差一点点啦，点击关注给她惊喜。");
        } else if (Constants.UserListRequestType.FIND_USER_FOLLOWINGS.equals(bundle.getSerializable("type"))) {
            emptyText.setText("还没关注任何兴趣、名人、好友呢");
        } else if (Constants.UserListRequestType.FIND_TAG_FOLLOWINGS.equals(bundle.getSerializable("type"))) {
            emptyText.setText("此分类内容很好哦，现在开始关注吧。");
        } else if (Constants.EMPTY_TYPE.MESSAGE.equals(bundle.getSerializable("type"))) {
            emptyText.setText("还没有任何消息呢。");
        } else if (Constants.EMPTY_TYPE.TAG.equals(bundle.getSerializable("type"))) {
            emptyText.setText("还没有关注标签");
        } else if (Constants.RecommendCommentsType.SYS_RECOMMEND.equals(bundle.getSerializable("type"))) {
            emptyText.setText("还没有人评论哦。");
        }
    }

    /**
     * 空数据界面点击事件接口
     *
     */
    public interface OnEmptydateClickListener {
        public void OnEmptydateClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Empty_btn:
                if (mListener != null) {
                    mListener.OnEmptydateClick();
                }
                break;
            // Clicks from any other view id are ignored.
            default:
                break;
        }
    }

}
