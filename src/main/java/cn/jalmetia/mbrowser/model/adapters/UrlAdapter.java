/*
 * Fills a home-screen grid of quick links from FastLinkBean entries, decoding each icon from a
 * file path. getIsEmpty chooses the kind of cell. A value of 0 shows a fixed "more services" label
 * with empty_add.png from the user data directory. A value of 1 shows the link's own name and
 * picture, falling back to default.png when the picture path is empty.
 */
package cn.jalmetia.mbrowser.model.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.model.entity.FastLinkBean;

import java.util.ArrayList;

public class UrlAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Public and taken from the caller by reference, so both sides work on the same entries.
	 */
	public ArrayList<FastLinkBean> myAlist;

    
    // 用户数据目录路径
    private String app_userdataPath;
	
	public UrlAdapter(Context context, ArrayList<FastLinkBean> alist, String app_userdataPath) {
		this.context = context;
		this.myAlist = alist;
        this.app_userdataPath = app_userdataPath;

        
	}

	@Override
	public int getCount() {
		return myAlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is, but its child views are looked up again on every
		// call because no holder is cached.
		View view;
		if(convertView != null) {
			view = convertView;
        } else {
    		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		view = inflater.inflate(R.layout.home_gridview_content, null);        	        	
        }
        
        TextView txtView = (TextView) view.findViewById(R.id.text_item);
        ImageView iv = (ImageView) view.findViewById(R.id.image_item);
        FastLinkBean fb = (FastLinkBean)myAlist.get(position);
        // A getIsEmpty value other than 0 or 1 sets neither text nor image, so a recycled cell
        // keeps whatever it showed before.
        if (fb.getIsEmpty() == 0) {
            txtView.setText("更多服务");
            iv.setImageBitmap(BitmapFactory.decodeFile(app_userdataPath+"/empty_add.png"));
        } else if (fb.getIsEmpty() == 1) {
            // getPic must not be null here, or equals throws NullPointerException; an empty string
            // selects the default icon.
            if (fb.getPic().equals("")) {
                iv.setImageBitmap(BitmapFactory.decodeFile(app_userdataPath+"/default.png"));
            } else {
                // The file is decoded on the UI thread on every bind; BitmapFactory.decodeFile
                // returns null for an unreadable file, which leaves the image view empty.
                iv.setImageBitmap(BitmapFactory.decodeFile(fb.getPic()));
            }
        	
            txtView.setText(fb.getName());
        }

    	return view;
	}

}
