/*
 * Restyles the recommend pop-up for the browser: its content view gets browser_pop_bg, and its
 * title, four choice buttons and divider turn white. commonGv and the buttons come from
 * RecommandPop and must exist once super(context) returns.
 */
package cn.jalmetia.qianqu.ui.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;

public class BrowserRecommandPop extends RecommandPop {

	public BrowserRecommandPop(Context context) {
		super(context);
		// Color 0 is fully transparent, so only the content view's own background shows.
		setBackgroundDrawable(new ColorDrawable(0));
		commonGv.setBackgroundColor(context.getResources().getColor(R.color.browser_pop_bg));
		TextView popTitle = (TextView) commonGv.findViewById(R.id.recommand_pop_title);
		View view = commonGv.findViewById(R.id.recommand_pop_divider);
		
		popTitle.setTextColor(context.getResources().getColor(R.color.white));
		henbangBtn.setTextColor(context.getResources().getColor(R.color.white));
		xiangyaoBtn.setTextColor(context.getResources().getColor(R.color.white));
		gaoxiaoBtn.setTextColor(context.getResources().getColor(R.color.white));
		wuyuBtn.setTextColor(context.getResources().getColor(R.color.white));
		view.setBackgroundColor(context.getResources().getColor(R.color.white));

	}

}
