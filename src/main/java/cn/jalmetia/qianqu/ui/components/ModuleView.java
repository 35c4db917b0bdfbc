/*
 * A square home-screen tile that shows one saved shortcut record and acts on taps. setCustomModule
 * picks the icon, label and delete frame by the record's type string. onClick uses the same type
 * to open the record's URL, the nav manager or the QR scanner. enterEditMode and enterNormalMode
 * toggle the delete overlay, and a tap on the delete icon removes the record's row through the
 * content resolver. The navigation helpers cast the context to BrowserHomeActivity, so the tile
 * must be built with that activity as its context.
 */
package cn.jalmetia.qianqu.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.CustomNav;
import cn.jalmetia.qianqu.models.Nav;
import cn.jalmetia.qianqu.models.TableCustomNav;
import cn.jalmetia.qianqu.ui.activity.browser.BrowserHomeActivity;
import cn.jalmetia.qianqu.ui.activity.browser.NavManagerActivity;

import com.google.zxing.CaptureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("ParserError")
public class ModuleView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Set only by the discover constructor, after initialize has run.
     */
    private Boolean isDiscover = false;
    private View coverLayout;
    private View localView;
    private LayoutInflater inflater;
    private Context context;
    private View deleteFram;
    private View deleteImg;
    private TextView name;
    private ImageLoader imageLoader;
    /**
     * Only optionsWeburl is built, in the CustomNav constructor; the other constructors leave all
     * three unset.
     */
    private DisplayImageOptions optionsWeburl,optionsService,optionsRss;
    private ImageView moduleImg,addImg;
    private CustomNav customModule;
    /**
     * Written by enterEditMode and enterNormalMode; nothing in this class reads it.
     */
    private boolean editMode;
    private FrameLayout bg;

    public CustomNav getCustomModule() {
        return customModule;
    }

    /**
     * Needs initialize to have run, since it writes to the inflated views. The label is set first,
     * and the "plus" branch then replaces it with a string resource. Only plus, nav, qr and qianqu
     * hide the delete frame here; for other types the frame keeps its current visibility.
     */
    public void setCustomModule(CustomNav customModule) {
        this.customModule = customModule;
        name.setText(customModule.getName());
        if(customModule.getType().equals("plus")){
            deleteFram.setVisibility(View.GONE);
            moduleImg.setImageResource(R.drawable.plus);
            name.setText(R.string.home_plus);
        }else if(customModule.getType().equals("nav")){
            deleteFram.setVisibility(View.GONE);
            moduleImg.setImageResource(R.drawable.home_nav);
            moduleImg.setDrawingCacheEnabled(false);
        }else if(customModule.getType().equals("qr")){
            deleteFram.setVisibility(View.GONE);
            moduleImg.setImageResource(R.drawable.home_qr);
            moduleImg.setDrawingCacheEnabled(false);
        }else if(customModule.getType().equals("custom")){
            moduleImg.setImageResource(R.drawable.home_default);
            moduleImg.setDrawingCacheEnabled(false);
        }else if(customModule.getType().equals("qianqu")){
            deleteFram.setVisibility(View.GONE);
            moduleImg.setImageResource(R.drawable.ic_notication);
            moduleImg.setDrawingCacheEnabled(false);
        }else if (customModule.getType().equals("history")) {
            moduleImg.setImageResource(R.drawable.home_default);
            moduleImg.setDrawingCacheEnabled(false);
            bg.setBackgroundResource(R.drawable.browser_edittext_address2);
        }else{
            // Types without their own branch, such as "url" and "service", load a remote icon. The
            // stored relative path is appended to a fixed server base. An empty or null path
            // leaves the image view unchanged.
            String imgUrl = customModule.getIcon();
            if(!TextUtils.isEmpty(imgUrl)){
            if(customModule.getType().equals("url")){
                imageLoader.displayImage("http://api.maker.example:8081" + imgUrl, moduleImg, optionsWeburl);
            }
            if (customModule.getType().equals("service")) {
                imageLoader.displayImage("http://api.maker.example:8081" + imgUrl, moduleImg, optionsService);
            }
            }
        }
    }

	/**
	 * Stores the record without calling setCustomModule, so the views stay blank until the caller
	 * binds it. The URL icon options show home_default both while loading and when the URI is
	 * empty.
	 */
	public ModuleView(Context context, CustomNav customModule) {
        super(context);
        this.customModule = customModule;
        imageLoader = ImageLoader.getInstance();
        optionsWeburl = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.home_default)
                .showImageForEmptyUri(R.drawable.home_default)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        initialize(context);
    }

    /**
     * The fragment must implement both listener interfaces; otherwise one of the casts throws
     * ClassCastException.
     */
    public ModuleView(Fragment fragment, Context context, CustomNav customModule) {
        this(context,customModule);
        lListener = (OnModuleLongClickListener) fragment;
        mListener = (OnModuleClickListener) fragment;
    }

    public ModuleView(Context context) {
        super(context);
        initialize(context);
    }
    public ModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }
    public ModuleView(Context context, Boolean discover) {
        super(context);
        initialize(context);
        isDiscover = discover;
    }

    private void initialize(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout directly under the FrameLayout.
        localView = inflater.inflate(R.layout.home_gridview_item, this);
        bg = (FrameLayout) localView.findViewById(R.id.item);
        moduleImg = (ImageView) localView.findViewById(R.id.image_item);
        deleteFram = localView.findViewById(R.id.deleteFram);
        deleteImg = localView.findViewById(R.id.deleteImg);
        coverLayout = localView.findViewById(R.id.coverLayout);
        name = (TextView) localView.findViewById(R.id.text);
        // The cover and the delete views all route to this class's onClick and onLongClick, which
        // then branch on the view id.
        deleteImg.setOnClickListener(this);
        deleteFram.setOnClickListener(this);
        coverLayout.setOnClickListener(this);
        coverLayout.setOnLongClickListener(this);
        deleteFram.setOnLongClickListener(this);
        deleteImg.setOnLongClickListener(this);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Passing the width spec as the height spec makes the measured height follow the width,
    	// which keeps the tile square.
    	super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	// Backs up onMeasure when the parent sizes the tile unevenly. For example, w=120 and h=80
    	// set the layout height to 120 and request a new layout, and the next call with w equal to
    	// h stops the loop.
    	if(getLayoutParams() != null && w != h ){
    		getLayoutParams().height = w;
    		setLayoutParams(getLayoutParams());
    	}
    }

    /**
     * The "from" extra tells the nav manager it was opened from home. The transition override only
     * works because the context is a BrowserHomeActivity.
     */
    private void gotoNav(){
        Intent intent = new Intent(); 
        intent.setClass(context, NavManagerActivity.class);
        intent.putExtra("from", "home");
        context.startActivity(intent);
        ((BrowserHomeActivity)context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    /**
     * The URL goes into the bundle under the key "content". The activity's from tag is reset to 0
     * before goBrowser receives that bundle.
     */
    private void gotoUrl(String url){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("content", url);
    	intent.putExtras(bundle);
        ((BrowserHomeActivity)context).setFromTag(0);
        ((BrowserHomeActivity)context).goBrowser(false, "cn.jalmetia.qbrowser.action.ui.activity.browser.BrowserHomeActivity", bundle);
    }


    private void gotoRss(Nav module){
    }

    public void enterNormalMode(){
    	deleteFram.setVisibility(View.GONE);
        editMode = false;
    }

    /**
     * Fixed types get the delete frame but no delete icon, so they cannot be removed.
     */
    public void enterEditMode(){
        deleteFram.setVisibility(View.VISIBLE);
        if (customModule.getType().equals("plus") || customModule.getType().equals("nav") || customModule.getType().equals("qr") || customModule.getType().equals("qianqu")) {
            deleteImg.setVisibility(View.GONE);
		}else{
			deleteImg.setVisibility(View.VISIBLE);
		}
        editMode = true;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coverLayout:
            if(mListener != null)
                mListener.onModuleClick();
            // nav and qianqu tiles also open their stored URL. Any type not listed here, other
            // than plus and qr, does nothing beyond the listener callback.
            if(customModule.getType().equals("url") || customModule.getType().equals("custom") || customModule.getType().equals("service") || customModule.getType().equals("nav") || customModule.getType().equals("history") || customModule.getType().equals("qianqu")){
                gotoUrl(customModule.getUrl());
            }else if (customModule.getType().equals("plus")) {
                this.gotoNav();
            } else if (customModule.getType().equals("qr")) {
                Intent intent = new Intent();
                intent.putExtra("from", "home");
				intent.setClass(context, CaptureActivity.class);
                context.startActivity(intent);
            }
            break;
		// In edit mode the frame covers the tile, so a tap on it only notifies the listener and
		// never navigates.
		case R.id.deleteFram:
            if(mListener != null)
                mListener.onModuleClick();
            break;
		case R.id.deleteImg:
            String code = customModule.getCode();
            // Deletes by the record's code appended to the table URI. The tile does not refresh
            // itself; any update depends on observers of that URI.
            context.getContentResolver().delete(Uri.withAppendedPath(TableCustomNav.CONTENT_URI, String.valueOf(code)), null, null);
            break;
		}
		
	}


	
	private OnModuleLongClickListener lListener;
	
	public interface OnModuleLongClickListener{
		void onModuleLongClick();
	}


    private OnModuleClickListener mListener;

    public interface OnModuleClickListener{
        void onModuleClick();
    }

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.coverLayout:
		case R.id.deleteFram:
		case R.id.deleteImg:

			if(lListener != null)
				lListener.onModuleLongClick();
			
			break;
		}
		
		return true;
	}

}
