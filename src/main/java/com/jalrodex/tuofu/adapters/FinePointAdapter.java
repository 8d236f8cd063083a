/*
 * Fills a fixed list of nine rows from one WritesInfo, each row showing one view-point text with a
 * stance icon and a speaker image. Rows 0–2 use the agree icon and teacher image, 3–5 the neutral
 * icon and boy image, and 6–8 the disagree icon and girl image. getView inflates a row only when
 * no recycled view is given, and caches its child views in a ViewHolder stored as the row's tag.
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
import com.jalrodex.tuofu.dbInfo.WritesInfo;

public class FinePointAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater layoutInflater;
	private ViewHolder viewHolder;
	private WritesInfo writesInfo;
	
	public FinePointAdapter(Context mContext,WritesInfo writesInfo) {
		this.mContext=mContext;
		this.writesInfo=writesInfo;
		layoutInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	
	@Override
	public int getCount() {
		// Fixed at nine, one row per view-point getter on WritesInfo, whatever that object holds.
		return 9;
	}

	@Override
	public Object getItem(int position) {
		// The position itself serves as item and id, since rows are built straight from
		// writesInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and findViewById run only for new rows. Recycled rows take their views from
		// the tag.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=layoutInflater.inflate(R.layout.fine_point_listview, null);
			viewHolder.tv_name=(TextView) convertView.findViewById(R.id.fine_point_listview_tv_name);
			viewHolder.iv_agree=(ImageView) convertView.findViewById(R.id.fine_point_listview_iv_agree);
			viewHolder.fine_point_listview_iv_title=(ImageView) convertView.findViewById(R.id.fine_point_listview_iv_title);
			viewHolder.tv_msg=(TextView) convertView.findViewById(R.id.fine_point_listview_tv_msg);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		ImageView iv_agree=viewHolder.iv_agree;
		// Three bands of three rows choose the stance icon. A position outside 0–8 would keep
		// whatever icon the recycled row had.
		if(position<3){
			iv_agree.setImageResource(R.drawable.excellent_writing_agree);
		}else if(position<6&&position>=3){
			iv_agree.setImageResource(R.drawable.excellent_writing_nature);
		}else if(position<9&&position>=6){
			iv_agree.setImageResource(R.drawable.excellent_writing_disagree);
		}
		TextView tv_msg=viewHolder.tv_msg;
		// Each position 0–8 sets both the text and the title image, so a recycled row shows none
		// of its previous row's content. tv_name is looked up but never set.
		if(position==0){
			tv_msg.setText(writesInfo.getView_point_agree_first());
			viewHolder.fine_point_listview_iv_title.setImageResource(R.drawable.teacher);
		}
		if(position==1){
			tv_msg.setText(writesInfo.getView_point_agree_second());
			viewHolder.fine_point_listview_iv_title.setImageResource(R.drawable.teacher);
		}
		if(position==2){
			tv_msg.setText(writesInfo.getView_point_agree_third());
			viewHolder.fine_point_listview_iv_title.setImageResource(R.drawable.teacher);
		}
		if(position==3){
			tv_msg.setText(writesInfo.getView_point_neutral_fourth());
			viewHolder.fine_point_listview_iv_title.setImageResource(R.drawable.student_boy);
		}
		if(position==4){
			tv_msg.setText(writesInfo.getView_point_neutral_fifth());
			viewHolder.fine_point_listview_iv_title.setImageResource(R.drawable.student_boy);
		}
		if(position==5){
			tv_msg.setText(writesInfo.getView_point_neutral_sixth());
			viewHolder.fine_point_listview_iv_title.setImageResource(R.drawable.student_boy);
		}
		if(position==6){
			tv_msg.setText(writesInfo.getView_point_disagree_seventh());
			viewHolder.fine_point_listview_iv_title.setImageResource(R.drawable.student_girl);
		}
		if(position==7){
			tv_msg.setText(writesInfo.getView_point_disagree_eighth());
			viewHolder.fine_point_listview_iv_title.setImageResource(R.drawable.student_girl);
		}
		if(position==8){
			tv_msg.setText(writesInfo.getView_point_disagree_ninth());
			viewHolder.fine_point_listview_iv_title.setImageResource(R.drawable.student_girl);
		}
		return convertView;
	}
	/**
	 * Holds one row's child views. The adapter's viewHolder field only points at the holder for
	 * the current getView call.
	 */
	private class ViewHolder{
		private TextView tv_name;
		private ImageView iv_agree,fine_point_listview_iv_title;
		private TextView tv_msg;
	}

}
