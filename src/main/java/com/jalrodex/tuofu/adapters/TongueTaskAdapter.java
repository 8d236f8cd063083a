/*
 * Adapter over an array of category names that reuses tongue_task_item rows through a tagged
 * Holder. Type 1 shows the icon at the row's position; any other type hides the icon.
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

/**
 * 题库分类列表：type 2 为机经题库（只有名字），type 1 为精品题库（名字前带分类图标）
 */
public class TongueTaskAdapter extends BaseAdapter {

	private String[] datas;
	/**
	 * Fixed at construction, so every row of one adapter uses the same branch.
	 */
	private int type;
	public LayoutInflater inflater;
	private Holder holder;
	/** 精品题库六个分类的图标，与 Final.jingpincategroy 一一对应 */
	private int[] icons = { R.drawable.jingpin_1, R.drawable.jingpin_2,
			R.drawable.jingpin_3, R.drawable.jingpin_4, R.drawable.jingpin_5,
			R.drawable.jingpin_6 };

	public TongueTaskAdapter(Context context, String[] datas, int type) {
		this.datas = datas;
		this.type = type;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return datas.length;
	}

	@Override
	public Object getItem(int position) {
		return datas[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tongue_task_item, null);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.title.setText(datas[position]);
		if (type == 1) {
			// icons has six entries, so with type 1 the names array must have at most six;
			// position 6 would be out of range.
			holder.icon.setImageResource(icons[position]);
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			// Visibility is set in both branches, since a reused row keeps whatever state it had
			// before.
			holder.icon.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		ImageView icon;
		TextView title;
	}
}
