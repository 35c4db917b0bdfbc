/*
 * Grid adapter that always reports four cells and uses the position itself as both item and id.
 * Each new cell is inflated from the item_girdview layout, and its image gets a click listener
 * that carries the cell's position.
 */
package cn.jalmetia.qianqu.models.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;

import java.util.List;

public class DetailHotGridviewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> firstColumns;
	private boolean hasHead = false;

	public DetailHotGridviewAdapter(Context mContext,List<String> tempfirstColumns) {
		this.mContext = mContext;
	}


	@Override
	public int getCount() {
		// Fixed count, independent of the constructor arguments.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_girdview, null);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_griditem);
			TextView tv = (TextView) convertView.findViewById(R.id.tv_griditem);
			iv.setOnClickListener(new MyOnClickListener(position));
		}
		return convertView;
	}

	/**
	 * Holds the position of the cell whose image it was attached to.
	 */
	class MyOnClickListener implements View.OnClickListener{
		
		private int pos;
		
		public MyOnClickListener(int position){
			this.pos = position;
		}

		@Override
		public void onClick(View v) {
			
		}
	}
}
