/*
 * Lists More entries as numbered introduction lines. Rows are reused through the holder stored in
 * each view's tag, and the row whose index equals selectItem is drawn on a highlight colour.
 * setSelectItem only stores the index, so the highlight moves on the next getView pass.
 */
package com.jalrodex.tuofu.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.entities.More;

import java.util.List;

public class TongueAdapter extends BaseAdapter {

	private List<More> datas;
	private Context context;
	private Holder1 holder;
	public LayoutInflater inflater;
	/**
	 * A value of -1 matches no row, so nothing is highlighted at the start.
	 */
	private int selectItem = -1;
	
	public TongueAdapter(Context context,List<More> datas) {
		this.datas = datas;
		inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i("tttt", "getView " + position + "   " + datas.size());
		Log.i("tttt", "getView " + position + "   " + datas.get(position).getIntroduction());
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tongue_jingpin_listitem, null);
			holder = new Holder1();
		
			holder.title = (TextView) convertView.findViewById(R.id.textcontent1);
			convertView.setTag(holder);

		} else {
			holder = (Holder1) convertView.getTag();
		}
		// Position 0 is shown as "1、" followed by that entry's introduction.
		holder.title.setText((position+1)+"、"+datas.get(position).getIntroduction());
		// Both branches set a colour so a recycled row does not keep the highlight of the position
		// it showed before.
		if (position == selectItem) 
			holder .title.setBackgroundColor(context.getResources().getColor(R.color.tpo_daan_default_color));
		
		else { 
			holder .title.setBackgroundColor(context.getResources()
					.getColor(R.color.white));
		}
		return convertView;
	}
	
	public void setSelectItem(int selectItem){
		this.selectItem = selectItem;
	}


	
	

	class Holder1 {
		TextView title;
		
	}
}
