/*
 * Adapter over a List<WritesInfo> that shows each row's exam title and time in reused
 * write_class_detail_adapter rows. The row at selectItem is painted with tpo_daan_default_color
 * and every other row white. After setSelectItem, the highlight moves only when the list is
 * redrawn.
 */
package com.jalrodex.tuofu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.dbInfo.WritesInfo;

import java.util.List;

/**
 * 写作分类下的题目列表：题目和考试时间，选中的一行高亮
 */
public class WriteClassDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<WritesInfo> list;
	private LayoutInflater layoutInflater;
	private ViewHolder viewHolder;
	/**
	 * -1 matches no position, so until a row is chosen every row is white.
	 */
	private int selectItem = -1;

	public WriteClassDetailAdapter(Context mContext, List<WritesInfo> list) {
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
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.write_class_detail_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_msg = (TextView) convertView.findViewById(R.id.write_class_detail_adapter_tv_msg);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Appending "" shows a missing title or time as the text "null".
		viewHolder.tv_msg.setText(list.get(position).getExam_title() + "");
		viewHolder.tv_time.setText(list.get(position).getExam_time() + "");
		// The colour is set in both branches because a reused row keeps its previous background.
		if (position == selectItem) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.tpo_daan_default_color));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	/**
	 * 只记下选中的位置，调用者需再调用 notifyDataSetChanged 刷新
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	private class ViewHolder {
		TextView tv_msg;
		TextView tv_time;
	}
}
