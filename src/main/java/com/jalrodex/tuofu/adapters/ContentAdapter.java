/*
 * Builds one list with two section headings from datas plus the size of toung. Position 0 is the
 * "口语" heading, positions 1 to toung.size() are items, position toung.size()+1 is the "写作"
 * heading, and later positions are items. Item titles are read from datas at the same position, so
 * datas must be laid out with its heading slots at those two indices. Every call inflates a new
 * view and never reuses convertView, because the two layouts alternate.
 */
package com.jalrodex.tuofu.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.entities.Detail;

import java.util.ArrayList;

public class ContentAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	private Context context;
	private ArrayList<Detail> datas;
	private ArrayList<Detail> toung;
	private Holder holder;
	private ListView lv;
	private int t;
	private Detail detail;
	private int selectItem = -1;

	public ContentAdapter(Context context, ArrayList<Detail> datas, ListView lv, int t, ArrayList<Detail> toung) {
		this.toung = toung;
		this.datas = datas;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.lv = lv;
		this.t = t;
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

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Log.i("tttt", "getView " + position + "   " + convertView);
		// Example: with toung.size() 3, position 0 is a heading, 1–3 are items, 4 is the second
		// heading, and 5 onward are items.
		if (position == 0)
		{
			convertView = inflater.inflate(R.layout.toung_write, null);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.t_w_title);
			holder.text_btn_1 = (ImageView) convertView.findViewById(R.id.text_btn_1);
			holder.title.setTag(position);
			holder.title.setText("口语");
		} else if (position <= toung.size()) {
			convertView = inflater.inflate(R.layout.listitem, null);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.textcontent1);
			holder.text_btn_1 = (ImageView) convertView.findViewById(R.id.text_btn_1);
			holder.title.setTag(holder);
			holder.title.setText(datas.get(position).getTitle());
		} else if (position == toung.size() + 1) {
			convertView = inflater.inflate(R.layout.toung_write, null);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.t_w_title);
			holder.text_btn_1 = (ImageView) convertView.findViewById(R.id.text_btn_1);
			holder.title.setTag(position);
			holder.title.setText("写作");
		} else {
			convertView = inflater.inflate(R.layout.listitem, null);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.textcontent1);
			holder.text_btn_1 = (ImageView) convertView.findViewById(R.id.text_btn_1);
			holder.title.setTag(holder);
			holder.title.setText(datas.get(position).getTitle());
		}
		// selectItem -1 highlights nothing. Headings can be highlighted too, since both layouts
		// supply text_btn_1.
		if (position == selectItem) {
			holder.title.setTextColor(context.getResources().getColor(R.color.bottom_text_color));
			holder.text_btn_1.setImageResource(R.drawable.writing_getinto_hlighted);
		} else {
			holder.title.setTextColor(context.getResources().getColor(R.color.black));
			holder.text_btn_1.setImageResource(R.drawable.writing_getinto_normal);
		}
		return convertView;
	}

	class Holder
	{
		TextView title;
		TextView important;
		ImageView text_btn_1;
	}

	/**
	 * Setting this does not redraw the list; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
