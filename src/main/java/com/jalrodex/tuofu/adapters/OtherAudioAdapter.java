/*
 * Lists other users' audio entries with author, play count and avatar, plus a play button whose
 * image follows a parallel list of Boolean flags. Callers flip a flag through modifyStates, which
 * redraws the list. Avatars load through a FinalBitmap instance that shows one placeholder while
 * loading and on failure.
 */
package com.jalrodex.tuofu.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.entities.OtherAudio;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class OtherAudioAdapter extends BaseAdapter {
	private List<OtherAudio> datas;
	public LayoutInflater inflater;
	private Context context;
	private Holder1 holder;
	/**
	 * Stored as the caller's own list reference, so changes made by either side are seen by both;
	 * it needs at least as many entries as datas, or getView fails on the extra rows.
	 */
	private List<Boolean> flag ;		//标识每个条目选择的状态
	private int selectItem = -1;
	private FinalBitmap fb_otheraudio;
	
	
	public OtherAudioAdapter(Context context, List<OtherAudio> datas,List<Boolean> flag) {
		this.datas = datas;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		fb_otheraudio = FinalBitmap.create(context);
		fb_otheraudio.configLoadingImage(R.drawable.loading150);
		fb_otheraudio.configLoadfailImage(R.drawable.loading150);
		this.flag = flag;

	}

	/**
	 * Replaces the flag list without calling notifyDataSetChanged, so visible rows change only at
	 * the next redraw.
	 */
	public void setListselected(List<Boolean> listselected) {
		flag = listselected;
	}

	public void modifyStates(int position, Boolean bool) {
		flag.set(position, bool);
		Log.d("mine", "执行到了么2");
		notifyDataSetChanged();
	}

	/**
	 * Toggles the flag at position and redraws; a null entry there throws when it is unboxed for
	 * the comparison.
	 */
	public void modifyStates(int position) {
		if (flag.get(position) == false) {
			flag.set(position, true);
			this.notifyDataSetChanged();
		} else {
			flag.set(position, false);
			this.notifyDataSetChanged();
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.otheritem, null);
			holder = new Holder1();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.playbtn = (ImageView) convertView
					.findViewById(R.id.playbtn);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (Holder1) convertView.getTag();
		}
		holder.name.setText("作者：" + datas.get(position).getUsername());
		holder.number.setText("播放次数：" + datas.get(position).getPlay_amount());
		fb_otheraudio.display(holder.icon, datas.get(position).getAvatar());

		// A false flag shows bg_my_exec1 and a true flag shows bg_my_exec2.
		if (flag.get(position) == false) {
			holder.playbtn.setImageResource(R.drawable.bg_my_exec1);
		} else {
			holder.playbtn.setImageResource(R.drawable.bg_my_exec2);
		}
		return convertView;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	class Holder1 {
		ImageView icon;
		TextView name;
		TextView number;
		ImageView playbtn;
	}

}
