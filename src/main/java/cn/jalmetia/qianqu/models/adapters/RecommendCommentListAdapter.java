/*
 * Builds one list row per TimeLine entry, showing a friendly creation time, HTML content, the
 * author's nick and avatar, and a reason line. Links inside the content are rewritten so that
 * tapping one opens UserDiscoversActivity for the user id in the link. Tapping the avatar of an
 * author with a positive id opens the same screen. The adapter shares the list passed to its
 * constructor with the caller, and getView inflates a new row on each call.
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
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.json.mixins.CursoredList;
import cn.jalmetia.qianqu.models.TimeLine;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.ui.activity.discover.UserDiscoversActivity;
import cn.jalmetia.qianqu.ui.components.VuserImgView;
import cn.jalmetia.qianqu.utils.DateUtil;

/**
 * 评论 列表
 * 
 * 
 */
@SuppressLint("ParserError")
public class RecommendCommentListAdapter extends BaseAdapter {
protected static final String TAG = "RecommendCommentListAdapter";
    private Context ctx;
    /**
     * Held by reference, so add appends to the caller's own list and getTimeLineList returns that
     * same live list; the adapter never calls notifyDataSetChanged itself.
     */
    private CursoredList<TimeLine> timeLineList;

    protected static final String DiscoverListActivity = null;

    public RecommendCommentListAdapter(Context ctx, CursoredList<TimeLine> discovers) {
        this.ctx = ctx;
        this.timeLineList = discovers;
    }

    public CursoredList<TimeLine> getTimeLineList() {
        return timeLineList;
    }

    public void add(TimeLine discover) {
        timeLineList.add(discover);
    }

    @Override
    public int getCount() {
        return timeLineList.size();
    }

    @Override
    public TimeLine getItem(int i) {
        return timeLineList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the timeline entry's own id, so it stays with that entry if positions
        // shift.
        return getItem(i).getId();
    }

   
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
     
        TimeLine timeline = timeLineList.get(i);
        final User user = timeline.getUser();
        View itemView = View.inflate(ctx, R.layout.recommend_comment_list_item, null);
        
        TextView userNick = (TextView) itemView.findViewById(R.id.m_user_nick);
        TextView userReason = (TextView) itemView.findViewById(R.id.m_user_reason);
        
        TextView messageCreatedAt = (TextView) itemView.findViewById(R.id.m_created_at);
        messageCreatedAt.setText(DateUtil.friendlyTime(timeline.getCreatedAt()));
        
        VuserImgView userImg = (VuserImgView) itemView.findViewById(R.id.user_image);
        TextView content = (TextView) itemView.findViewById(R.id.content);
        
        if (!TextUtils.isEmpty(timeline.getContent())) {
			content.setText(Html.fromHtml(timeline.getContent()));
			// 如果要支持超链接点击，必须要加入这个代码
			content.setMovementMethod(LinkMovementMethod.getInstance());

			// 将内容中的链接替换为自定义的用户链接
			CharSequence text = content.getText();
			// The URLSpans that Html.fromHtml produced are read from the current text, then copied
			// onto a fresh builder as MyURLSpan so that a tap opens the app's user screen rather
			// than a browser.
			if (text instanceof Spannable) {

				int end = text.length();
				Spannable sp = (Spannable) content.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				// Every span copied from the text is removed, not just links, so HTML styling such
				// as bold is lost and only the rewritten links remain.
				style.clearSpans();// should clear old spans
				for (URLSpan url : urls) {
					MyURLSpan myURLSpan = new MyURLSpan(url.getURL());

					// Offsets come from the old spannable but fit the builder, which holds the
					// same characters; e.g. "<a href="42">Tom</a> said" gives "Tom said" with a
					// link over 0..3 that opens user 42.
					style.setSpan(myURLSpan, sp.getSpanStart(url), sp

					.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				content.setText(style);
			}
			
        }
        
        // Runs before the null check, so the avatar view is given the user even when it is null.
        userImg.setUser(user);
        // 作者信息
        if (user != null) {
            userNick.setText(user.getNick());
            // 只有存在user的情况下，才显示更多操作
            if (user.getId() > 0) {
            	userReason.setText(timeline.getReasonTextIntitle());
              // The listener captures the final user, so the tapped avatar always opens the author
              // of this row.
              userImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到用户的发现列表界面
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user", user);
                        Intent intent = new Intent();
                        intent.setClass(ctx, UserDiscoversActivity.class);
                        intent.putExtras(bundle);
                        ctx.startActivity(intent);
                    }
                });
                
            }
        }
      
        return itemView;
    }
 // 内容中链接的处理

    
    /**

	 * 内容链接中的用户id

	 */

	private class MyURLSpan extends ClickableSpan {



		private String id;



		MyURLSpan(String url) {

			// The whole link target is kept as-is; it is treated as a user id only when the link
			// is tapped.
			id = url;

		}



		@Override
		public void onClick(View widget) {
			// 跳转到用户的发现列表界面
            User user = new User();
            // The link target must be a plain decimal int, or parseInt throws
            // NumberFormatException; only the id is set on the new User sent to the activity.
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
			// Fixed, fully opaque colour with no underline, so these links look the same in every
			// row regardless of the theme's link style.
			ds.setARGB(255, 63, 127, 235);
			ds.setUnderlineText(false);

		}



	}

   
}
