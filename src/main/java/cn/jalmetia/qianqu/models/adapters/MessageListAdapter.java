/*
 * Turns a list of Message items into list rows, choosing a layout by message type and filling each
 * row with the sender's name and avatar, a friendly timestamp, the related discover's title and
 * its HTML content. Each getView call inflates a fresh row, picks a background by the row's
 * position in the list, and wires taps on the avatar, nickname and title to open the user or
 * discover screens. The Context is held in a static field shared with the link span class, so
 * every tap starts its activity from the Context of the most recently built adapter.
 */
package cn.jalmetia.qianqu.models.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.json.mixins.CursoredList;
import cn.jalmetia.qianqu.models.Discover;
import cn.jalmetia.qianqu.models.Message;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.ui.activity.discover.DiscoverDetailActivity;
import cn.jalmetia.qianqu.ui.activity.discover.UserDiscoversActivity;
import cn.jalmetia.qianqu.utils.DateUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

@SuppressLint({"ParserError", "ParserError"})
public class MessageListAdapter extends BaseAdapter {
    protected static final String TAG = "MessageListAdapter";
    // Static so that the static nested MyURLSpan can start activities; each new adapter overwrites
    // it for all instances.
    private static Context ctx;
    private ImageLoader imageLoader;
    private DisplayImageOptions options_user;
    private DisplayImageOptions option_discovery;
    // Backing list read by getCount, getItem and getView and appended to by add; the adapter holds
    // the caller's list, not a separate one.
    private CursoredList<Message> discoverList;
    protected static final String DiscoverListActivity = null;

    public MessageListAdapter(Context ctx, CursoredList<Message> discoverList) {
        MessageListAdapter.ctx = ctx;
        this.discoverList = discoverList;
        imageLoader = ImageLoader.getInstance();
        // Avatar options: corners rounded with a radius of 6, and the head_default image shown
        // while loading or when the URL is null or empty.
        options_user = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(6))
                .resetViewBeforeLoading().cacheInMemory().showStubImage(R.drawable.head_default)// 默认显示
                .showImageForEmptyUri(R.drawable.head_default)// 无效链接显示
                .cacheOnDisc().build();
        option_discovery = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading().cacheInMemory().showStubImage(R.drawable.discovery_img_default)// 默认显示
                .showImageForEmptyUri(R.drawable.discovery_img_default)// 无效链接显示
                .cacheOnDisc().build();
    }

    public CursoredList<Message> getDiscoverList() {
        return discoverList;
    }

    // Appends to the shared list; the row appears once the list view redraws its rows.
    public void add(Message discover) {
        discoverList.add(discover);
    }

    @Override
    public int getCount() {
        return discoverList.size();
    }

    @Override
    public Message getItem(int position) {
        return discoverList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the message's own id rather than the position.
        return getItem(position).getId();
    }

    @SuppressLint("ParserError")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message messageInfo = discoverList.get(position);
        final User user = messageInfo.getUser();
        final Discover discover = messageInfo.getDiscover();
        int type = messageInfo.getType();
        // Types 0 to 3 get a newly inflated layout; any other type keeps the convertView passed
        // in.
        switch (type) {
            case 0:
                convertView = View.inflate(ctx, R.layout.message_list_item_attention, null);
                break;
            case 1:
                convertView = View.inflate(ctx, R.layout.message_list_item, null);
                break;
            case 2:
                convertView = View.inflate(ctx, R.layout.message_list_item, null);
                break;
            case 3:
                convertView = View.inflate(ctx, R.layout.message_list_item, null);
                break;
        }

        TextView discoverTitle = (TextView) convertView.findViewById(R.id.discover_title);
        TextView userNick = (TextView) convertView.findViewById(R.id.m_user_nick);
        ImageView userImg = (ImageView) convertView.findViewById(R.id.m_user_avatar);
        TextView userReason = (TextView) convertView.findViewById(R.id.m_user_reason);
        TextView messageCreatedAt = (TextView) convertView.findViewById(R.id.m_created_at);
        TextView content = (TextView) convertView.findViewById(R.id.content);
        // A single row gets the only-one background; otherwise the first, last and middle rows
        // differ, so with three items positions 0, 1 and 2 get first, middle and last.
        if (discoverList.size() == 1) {
            convertView.setBackgroundResource(R.drawable.list_onlyone_record_bg_selector);
        } else if (position == 0) {
            convertView.setBackgroundResource(R.drawable.list_first_record_bg_selector);
        } else if (position == getCount() - 1) {
            convertView.setBackgroundResource(R.drawable.list_last_record_bg_selector);
        } else {
            convertView.setBackgroundResource(R.drawable.list_mid_record_bg_selector);
        }
        // Set after the background because a background drawable's own padding can replace the
        // view's padding.
        convertView.setPadding(16, 16, 16, 16);
        // Type 0 is a follow and hides the title; types 1 and 2 set a reason text; type 3 keeps
        // the layout's own reason text and only fills the title.
        switch (type) {
            case 0:
                userReason.setText("关注了  你");
                discoverTitle.setVisibility(View.GONE);
                break;
            case 1:
                userReason.setText("推荐了  你推荐");
                if (discover != null) {
                    discoverTitle.setText(discover.getTitle());
                }
                break;
            case 2:
                // For type 2 the reason text is only set when a discover is attached.
                if (discover != null) {
                    userReason.setText("收藏了  你推荐");
                    discoverTitle.setText(discover.getTitle());
                }
                break;
            case 3:
                if (discover != null) {
                    discoverTitle.setText(discover.getTitle());
                }
                break;
        }
        messageCreatedAt.setText(DateUtil.friendlyTime(messageInfo.getCreatedAt()));
        if (discover != null) {
            // Empty or null timeline content hides the content view instead of showing an empty
            // line.
            if (!TextUtils.isEmpty(discover.getTimeline().getContent())) {
                content.setText(Html.fromHtml(discover.getTimeline().getContent()));
                // LinkMovementMethod lets taps reach the ClickableSpans added below.
                content.setMovementMethod(LinkMovementMethod.getInstance());
                CharSequence text = content.getText();
                // Html.fromHtml turns anchor tags into URLSpans; this block copies the text, drops
                // every span and puts a MyURLSpan over each link's range, so a tapped link opens a
                // user page instead of a browser.
                if (text instanceof Spannable) {
                    int end = text.length();
                    Spannable sp = (Spannable) content.getText();
                    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    // clearSpans removes all styling from the copy, so only the link spans added
                    // next remain.
                    style.clearSpans();
                    for (URLSpan url : urls) {
                        MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                        style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    content.setText(style);
                }
            } else {
                content.setVisibility(View.GONE);
            }
        }

        if (user != null) {
            userNick.setText(user.getNick());
            String imgUrl = null;
            if (!TextUtils.isEmpty(user.getAvatar())) {
                // Avatar paths that do not start with http are treated as relative and prefixed
                // with the server address; an empty avatar leaves imgUrl null, which shows the
                // default head image.
                if (user.getAvatar().startsWith("http")) {
                    imgUrl = user.getAvatar();
                } else {
                    imgUrl = "http://api.sample.example:8081" + user.getAvatar();
                }
            }
            imageLoader.displayImage(imgUrl, userImg, options_user);
        }

        // Avatar and nickname taps both open the sender's discover list, passing the captured user
        // in the bundle under the key user.
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                Intent intent = new Intent();
                intent.setClass(ctx, UserDiscoversActivity.class);
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }

        });

        userNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                Intent intent = new Intent();
                intent.setClass(ctx, UserDiscoversActivity.class);
                intent.putExtras(bundle);
                ctx.startActivity(intent);

            }
        });

        // The title only navigates when a discover is attached, passing it under the key discover.
        discoverTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (discover != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("discover", discover);
                    Intent intent = new Intent();
                    intent.setClass(ctx, DiscoverDetailActivity.class);
                    intent.putExtras(bundle);
                    ctx.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    // 自定义URL使用
    private static class MyURLSpan extends ClickableSpan {

        /**
         * Holds the link's href, which onClick parses as a numeric user id.
         */
        private String id;

        MyURLSpan(String url) {
            id = url;
        }

        @Override
        public void onClick(View widget) {
            // Builds a User carrying only the id; an href that is not a plain integer makes
            // Integer.parseInt throw NumberFormatException.
            User user = new User();
            user.setId(Integer.parseInt(id));
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", user);
            Intent intent = new Intent();
            intent.setClass(ctx, UserDiscoversActivity.class);
            intent.putExtras(bundle);
            ctx.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Links are drawn in an opaque blue without the default underline.
            ds.setARGB(255, 63, 127, 235);
            ds.setUnderlineText(false);//去掉有下划线
        }

    }
}
