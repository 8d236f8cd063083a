/*
 * Shows LiveContentInfo rows, each with a title and a play-state label and icon, and reuses row
 * views through a ViewHolder stored in the view tag. An item with pub_status 1 reads "未开始"
 * whatever the selection. Among the other items, the selected row reads "播放中" and the rest read
 * "播放".
 */
package com.jalrodex.tuofu.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.entities.LiveContentInfo;

import java.util.List;

/**
 * 直播课堂内容列表数据适配器
 */
public class CourseContentAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater layoutInflater;
	private List<LiveContentInfo> list;
	private ViewHolder viewHolder;
	private int selectItem = -1;

	public CourseContentAdapter(Context mContext, List<LiveContentInfo> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position, not the LiveContentInfo; callers must take the item from
		// their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.course_content_adapter_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.course_content_adapter_layout_tv_title);
			viewHolder.iv_play = (ImageView) convertView
					.findViewById(R.id.course_content_adapter_layout_iv);
			viewHolder.tv_play = (TextView) convertView
					.findViewById(R.id.course_content_adapter_layout_tv_play);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		TextView tv_title = viewHolder.tv_title;
		String title = list.get(position).getTitle();
		// A null title leaves the text as it was, so a reused row keeps the previous row's title.
		if (title != null) {
			tv_title.setText(title);
		}
		ImageView iv_play = viewHolder.iv_play;
		TextView tv_play = viewHolder.tv_play;
		// pub_status is checked before selection, so a row with status 1 never shows as playing
		// even when selected. Both other branches set the same drawable; only the label differs.
		if (list.get(position).getPub_status() == 1) {
			iv_play.setBackgroundResource(R.drawable.bg_video_play_normal);
			tv_play.setText("未开始");
		} else {
			if (selectItem == position) {
				iv_play.setBackgroundResource(R.drawable.bg_video_play_high);
				tv_play.setText("播放中");
			} else {
				iv_play.setBackgroundResource(R.drawable.bg_video_play_high);
				tv_play.setText("播放");
			}
		}

		return convertView;
	}

	private class ViewHolder {
		TextView tv_title;
		ImageView iv_play;
		TextView tv_play;
	}

	/**
	 * Setting this does not redraw; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

}
