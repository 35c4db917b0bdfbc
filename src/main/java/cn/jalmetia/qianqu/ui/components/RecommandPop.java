/*
 * Shows a popup with a title and five text buttons, and reports which one was tapped to an
 * optional listener as a number from 1 to 5. The one-argument constructor inflates the layout,
 * wires the buttons and sets the default background. The two-argument constructor runs it first
 * and then, for the dark theme, recolours the same views. Each tap dismisses the popup before
 * notifying the listener, and the menu key also dismisses it.
 */
package cn.jalmetia.qianqu.ui.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;

public class RecommandPop extends PopupWindow implements View.OnClickListener{
	
	protected Context context;
	protected LayoutInflater inflater;
	
	protected LinearLayout commonGv;
	protected boolean isShowing;
	
	protected static RecommandPop pop;
	protected static final int OPEN_BOOKMARKS_HISTORY_ACTIVITY = 0;
    protected static final int OPEN_DOWNLOADS_ACTIVITY = 1;
    
	protected TextView henbangBtn,xiangyaoBtn,gaoxiaoBtn,wuyuBtn,xihuanBtn;
    protected boolean blackTheme;
    
    /**
     * Callback for button taps. pos is fixed per button and does not depend on the order of the
     * buttons in the layout.
     */
    public interface OnRecommandClickListener{
    	void onRecommand(int pos);
    }
    /**
     * May stay null; onClick checks it before each call, so taps still close the popup without a
     * listener.
     */
    protected OnRecommandClickListener onRecommandClickListener;
    public void setOnRecommandClickListener(OnRecommandClickListener listener){
    	this.onRecommandClickListener = listener;
    }
    
    /**
     * initPopuWindows must run before setContentView because it creates commonGv and looks up the
     * five buttons.
     */
    public RecommandPop(Context context) {
    	super(context);
    	this.context = context;
		inflater = LayoutInflater.from(this.context);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		initPopuWindows();
		
		setContentView(commonGv);
	}
    
    /**
     * Relies on this(context) having already inflated the layout and found the buttons. The dark
     * colour replaces both the window background set in initPopuWindows and the layout's own
     * background, and the title, buttons and divider turn white.
     */
    public RecommandPop(Context context,boolean blackTheme) {
    	this(context);
    	
    	if(blackTheme){
    		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.browser_pop_bg)));
			commonGv.setBackgroundColor(context.getResources().getColor(R.color.browser_pop_bg));
			TextView popTitle = (TextView) commonGv.findViewById(R.id.recommand_pop_title);
			View divider = commonGv.findViewById(R.id.recommand_pop_divider);
			
			popTitle.setTextColor(context.getResources().getColor(R.color.white));
			
			henbangBtn.setTextColor(context.getResources().getColor(R.color.white));
			xiangyaoBtn.setTextColor(context.getResources().getColor(R.color.white));
			gaoxiaoBtn.setTextColor(context.getResources().getColor(R.color.white));
			wuyuBtn.setTextColor(context.getResources().getColor(R.color.white));
			xihuanBtn.setTextColor(context.getResources().getColor(R.color.white));
			
			divider.setBackgroundColor(context.getResources().getColor(R.color.white));
    	}
	}
	
	protected void initPopuWindows() {
        
		// A non-null background is needed for the popup to close on outside touches.
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.detail_pop_bg)));
		
		commonGv = (LinearLayout) inflater.inflate(R.layout.recommand_pop, null);
		// Only the menu key dismisses. Returning false lets every key, the menu key included, go
		// on to default handling.
		commonGv.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_MENU){
					dismiss();
					setPopShowing(false);
				}
				return false;
			}
		});
		
        setFocusable(true);
        setAnimationStyle(R.style.menushow);
        setOutsideTouchable(true);
        update();
        
        // Lets the layout take focus in touch mode so the key listener above receives events.
        commonGv.setFocusableInTouchMode(true);
		
        henbangBtn = (TextView) commonGv.findViewById(R.id.henbangBtn);
        xiangyaoBtn = (TextView) commonGv.findViewById(R.id.xiangyaoBtn);
        gaoxiaoBtn = (TextView) commonGv.findViewById(R.id.gaoxiaoBtn);
        wuyuBtn = (TextView) commonGv.findViewById(R.id.wuyuBtn);
        xihuanBtn = (TextView) commonGv.findViewById(R.id.xihuanBtn);
        
        henbangBtn.setOnClickListener(this);
        xiangyaoBtn.setOnClickListener(this);
        gaoxiaoBtn.setOnClickListener(this);
        wuyuBtn.setOnClickListener(this);
        xihuanBtn.setOnClickListener(this);
    }
	
	public void setPopShowing(boolean isShowing) {
		this.isShowing = isShowing;
	}

	@Override
	public void onClick(View view) {
		// Mapping: henbangBtn 1, xiangyaoBtn 2, gaoxiaoBtn 3, wuyuBtn 4, xihuanBtn 5. The cases
		// are listed out of order, but each id has its own number. Dismissing comes first, so the
		// popup closes even when no listener is set.
		switch (view.getId()) {
		case R.id.henbangBtn:
			dismiss();
			if(onRecommandClickListener != null)
				onRecommandClickListener.onRecommand(1);
			break;
		case R.id.gaoxiaoBtn:
			dismiss();
			if(onRecommandClickListener != null)
				onRecommandClickListener.onRecommand(3);
			break;
		case R.id.xihuanBtn:
			dismiss();
			if(onRecommandClickListener != null)
				onRecommandClickListener.onRecommand(5);
			break;
		case R.id.xiangyaoBtn:
			dismiss();
			if(onRecommandClickListener != null)
				onRecommandClickListener.onRecommand(2);
			break;
		case R.id.wuyuBtn:
			dismiss();
			if(onRecommandClickListener != null)
				onRecommandClickListener.onRecommand(4);
			break;
			
		}
	}
}
