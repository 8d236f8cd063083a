/*
 * Shows a list of names, each with an image chosen by row position: positions 0 to 4 get xiezuo_1
 * to xiezuo_5. Rows reuse their views through a holder stored in the view tag.
 */
package com.jalrodex.tuofu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.tuofu.a.R;

import java.util.List;

public class WriteClassAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> list;
	private LayoutInflater layoutInflater;
	private ViewHolder viewHolder;

	public WriteClassAdapter(Context mContext,List<String> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the string at that position.
		return  position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = layoutInflater.inflate(R.layout.write_class_adpter, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_title = (ImageView) convertView.findViewById(R.id.write_class_iv_title);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.write_calss_tv_name); 
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Positions past 4 set no image, so a recycled row keeps the image of the position it
		// showed before.
		if(position ==0){
			viewHolder.iv_title.setImageResource(R.drawable.xiezuo_1);	
		}else if(position ==1){
			viewHolder.iv_title.setImageResource(R.drawable.xiezuo_2);
		}else if(position ==2){
			viewHolder.iv_title.setImageResource(R.drawable.xiezuo_3);
		}else if(position ==3){
			viewHolder.iv_title.setImageResource(R.drawable.xiezuo_4);
		}else if(position ==4){
			viewHolder.iv_title.setImageResource(R.drawable.xiezuo_5);
		}
		// Joining with "" shows a null entry as the text "null" instead of throwing.
		viewHolder.tv_name.setText(list.get(position)+"");
		
		return convertView;
	}
	private class ViewHolder{
		ImageView iv_title;
		TextView tv_name;
	}

}
