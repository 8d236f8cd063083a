/*
 * Builds a result list from one flat list of strings: a "Right" header, the right answers, a
 * "Wrong" header, then the wrong answers. The `right` count given to the constructor decides where
 * each section starts. Every getView call inflates a new row and ignores convertView, so rows are
 * never recycled. Header rows and answer rows use different layouts and colours.
 */
package com.jalrodex.tuofu.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tuofu.a.R;

import java.util.List;

public class ResultAdapter extends BaseAdapter {

	private List<String> total;
	private int right;
	private int wrong;
	private Context context;
	private ListView lv;
	private Holder1 holder;
	public LayoutInflater inflater;

	public ResultAdapter(Context context,List<String> total,ListView lv,int right,int wrong) {
		this.total = total;
		this.right = right;
		this.wrong = wrong;
		inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.lv = lv;
	}

	@Override
	public int getCount() {
		// The row count is the whole list size, so the list needs an entry at position 0 and at
		// right+1 for the two headers; those two entries are never shown as text.
		return total.size();
	}

	@Override
	public Object getItem(int position) {
		return total.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		Log.i("tttt", "getView " + position + "   " + convertView);
		
			// Row 0 is the "Right" header, then the right answers, then the "Wrong" header, then the wrong answers
			if (position == 0) {
				// Inflating with a null parent creates a new view on every call, so scrolling
				// builds fresh rows instead of reusing convertView.
				view =  inflater.inflate(R.layout.result_item_title, null);
				
				holder = new Holder1();
				holder.title = (TextView) view.findViewById(R.id.resultitem_title_1);
				// Header rows store the position on the title view and leave the row tag unset,
				// while answer rows store the holder on the row itself.
				holder.title.setTag(position);
				holder.title.setText("Right");
				holder.title.setTextColor(context.getResources().getColor(R.color.bottom_text_color));
			}else if(position<=right){
				view =  inflater.inflate(R.layout.result_item, null);
				
				holder = new Holder1();
				holder.title = (TextView) view.findViewById(R.id.resultitem_title);
				holder.btn = (TextView) view.findViewById(R.id.resultitem_btn);
				view.setTag(holder);
				holder.title.setText(total.get(position));
				holder.btn.setBackgroundResource(R.drawable.analysis_right);
				holder.btn.setTextColor(context.getResources().getColor(R.color.bottom_text_color));
			}else if(position==right+1){
				view =  inflater.inflate(R.layout.result_item_title_wrong, null);
				
				holder = new Holder1();
				holder.title = (TextView) view.findViewById(R.id.resultitem_title_1);
				holder.btn = (TextView) view.findViewById(R.id.resultitem_btn_1);
				holder.title.setTag(position);
				holder.title.setText("Wrong");
				holder.title.setTextColor(context.getResources().getColor(R.color.tpo_result_wrong));
			}else{
				view =  inflater.inflate(R.layout.result_item, null);
				
				holder = new Holder1();
				holder.title = (TextView) view.findViewById(R.id.resultitem_title);
				holder.btn = (TextView) view.findViewById(R.id.resultitem_btn);
				view.setTag(holder);
				holder.title.setText(total.get(position));
				holder.btn.setBackgroundResource(R.drawable.analysis_wrong);
				holder.btn.setTextColor(context.getResources().getColor(R.color.tpo_result_wrong));
			}
			
		return view;
	}

	class Holder1 {
		TextView title;
		TextView btn;
		
	}
}
