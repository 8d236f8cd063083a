/*
 * Shows recorded exercise entries in a grid, with alternating backgrounds, a play icon driven by a
 * per-position selection flag, and the entry's time split into two parts. The constructor builds
 * the flag list, one false per entry, and modifyStates changes a flag and redraws. Item and item
 * id are both the position.
 */
package com.jalrodex.tuofu.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.entities.ExecInfo;

import java.util.ArrayList;
import java.util.List;

public class RecordExecAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater layoutInflater;
	private List<ExecInfo> mList;
	private ViewHolder viewHolder;
	private List<Boolean> listselected;

	public RecordExecAdapter(Context context, List<ExecInfo> list) {
		mContext = context;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = list;
		// The flag list is sized to the list as it is at construction, so entries added to the
		// list later have no flag and getView fails on them.
		setListselected(new ArrayList<Boolean>(getCount()));
		for (int i = 0; i < getCount(); i++) {
			getListselected().add(false);
		}
	}

	public List<Boolean> getListselected() {
		return listselected;
	}

	public void setListselected(List<Boolean> listselected) {
		this.listselected = listselected;
	}

	/**
	 * Sets the flag at position to the given value and redraws the grid.
	 */
	public void modifyStates(int position, Boolean bool) {
		getListselected().set(position, bool);
		Log.d("mine", "执行到了么2");
		notifyDataSetChanged();
	}

	/**
	 * Toggles the flag at position and redraws; other positions keep their flags.
	 */
	public void modifyStates(int position) {
		if (getListselected().get(position) == false) {
			getListselected().set(position, true);
			this.notifyDataSetChanged();
		} else {
			getListselected().set(position, false);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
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
		if (null == convertView) {
			convertView = layoutInflater.inflate(
					R.layout.record_audio_share_gridview_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.ll_bg = (LinearLayout) convertView
					.findViewById(R.id.record_audio_grid_bg);
			viewHolder.iv_play = (ImageView) convertView
					.findViewById(R.id.record_audio_grid_play);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.record_audio_grid_time);
			viewHolder.tv_time_hours = (TextView) convertView
					.findViewById(R.id.record_audio_grid_time_hours);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Even positions get exec_audio1 and odd positions get exec_audio2, so neighbouring cells
		// alternate.
		if (position % 2 == 0) {
			viewHolder.ll_bg.setBackgroundResource(R.drawable.exec_audio1);
		}
		if (position % 2 == 1) {
			viewHolder.ll_bg.setBackgroundResource(R.drawable.exec_audio2);
		}

		// A false flag shows bg_my_exec1 and a true flag shows bg_my_exec2.
		if (getListselected().get(position) == false) {
			viewHolder.iv_play.setImageResource(R.drawable.bg_my_exec1);
		} else {
			viewHolder.iv_play.setImageResource(R.drawable.bg_my_exec2);
		}

		TextView tv_times = viewHolder.tv_time;
		TextView tv_hours = viewHolder.tv_time_hours;
		// A null or empty time leaves both text views as the recycled cell had them.
		if (mList.get(position).getTime() != null
				&& mList.get(position).getTime().length() != 0) {
			// The first text is everything before the last "T", and the second is what lies
			// between that "T" and the last "+", e.g. "aaTbb+cc" gives "aa" and "bb".
			int int_T = mList.get(position).getTime().lastIndexOf("T");
			String str_times = mList.get(position).getTime()
					.substring(0, int_T);

			int int_plus = mList.get(position).getTime().lastIndexOf("+");
			String str_hours = mList.get(position).getTime()
					.substring(int_T + 1, int_plus);
			tv_times.setText(str_times);
			tv_hours.setText(str_hours);
		}

		return convertView;
	}

	private class ViewHolder {
		LinearLayout ll_bg;
		ImageView iv_play;
		TextView tv_time;
		TextView tv_time_hours;
	}

}
