/*
 * Shows a grid of square tiles, one per entry in datas, numbered from 1. Static state in
 * TpoActivityGV (label, num, url, partsRecorded, downloadStates, dblearn) decides each tile's
 * background and icon, and choose1 writes completed tiles back into downloadStates. The flag list
 * turns each tile's progress bar, icon and score on or off. select() records one tile's progress
 * and redraws the grid through notifyDataSetChanged. In getView each later step overrides the
 * earlier ones: flag visibility first, then choose1, then the num highlight, then the selected
 * progress tile.
 */
package com.jalrodex.tuofu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.activities.tpo.TpoActivityGV;
import com.jalrodex.tuofu.constant.Final;
import com.jalrodex.tuofu.utiles.SdcardEx;

import java.io.File;
import java.util.List;

public class TPOAdapter extends BaseAdapter {

	private List<Integer> datas;
	private Context context;
	private int width;
	private Holder holder;
	public LayoutInflater inflater;
	/**
	 * A value of -1 matches no position, so no tile shows select() progress until select is
	 * called.
	 */
	private int visible_position = -1;
	private int max;
	private String content;
	private int current;
	private List<Boolean> flag;

	public TPOAdapter(Context context, List<Integer> datas, int width,
			List<Boolean> flag) {
		this.datas = datas;
		inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.width = width;
		this.flag = flag;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tpo_item, null);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.tporl = (RelativeLayout) convertView.findViewById(R.id.tporl);
			holder.score = (TextView) convertView.findViewById(R.id.score);

			holder.pb = (ProgressBar)convertView.findViewById(R.id.pb);
			// Width is used for both sides, so each tile is square.
			LinearLayout.LayoutParams sp_params_hor = new LinearLayout.LayoutParams(
					width, width);
			holder.tporl.setLayoutParams(sp_params_hor);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();

		}
		if(flag.get(position)){
			holder.pb.setVisibility(View.VISIBLE);
			holder.icon.setVisibility(View.VISIBLE);
			holder.score.setVisibility(View.VISIBLE);
		}else{
			holder.pb.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);
			holder.score.setVisibility(View.GONE);
		}
		// choose1 reads the holder field as well as its arguments, so the holder must be assigned
		// above before this call.
		choose1(position, holder.tporl, holder.icon);
		// The int addition runs before the string join, so position 4 shows "5".
		holder.number.setText(position + 1 + "");
		// A value of -1 means no tile is highlighted; the matching tile hides its progress, icon
		// and score and takes the font_left background.
		if(TpoActivityGV.num!=-1){
			if(position==TpoActivityGV.num){
				holder.pb.setVisibility(View.GONE);
				holder.icon.setVisibility(View.GONE);
				holder.score.setVisibility(View.GONE);
				holder.tporl.setBackgroundResource(R.drawable.font_left);
			}
		}
		// This runs last so that the tile passed to select() always shows its bar and score,
		// whatever flag or choose1 set before.
		if (position == visible_position) {
			holder.pb.setMax(max);
			holder.pb.setProgress(current);
			holder.score.setText(current+"%");
			holder.icon.setVisibility(View.GONE);
			holder.pb.setVisibility(View.VISIBLE);
			holder.score.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class Holder {
		TextView title;
		ImageView icon;
		RelativeLayout tporl;
		TextView number;
		ProgressBar pb;
		TextView score;
	}

	
	/**
	 * The call select(2, 30, 100, text) makes tile 3 show a bar at 30 of 100 and the label "30%".
	 */
	public void select(int position,int number,int total,String text) {
		this.visible_position = position;
		this.max = total;
		this.content = text;
		this.current = number;
		notifyDataSetChanged();
	}

	private void choose1(int position, RelativeLayout tpo, ImageView icon) {
		
		if (TpoActivityGV.label == 1) {
			// Under label 1, a data value of 6 gives back_right and a value of 7 gives back_left.
			if(datas.get(position)%3==0){
				holder.tporl.setBackgroundResource(R.drawable.back_right);
			}else{
				holder.tporl.setBackgroundResource(R.drawable.back_left);
			}
			if (!TpoActivityGV.dblearn.isLearned(String.valueOf(position + 1)))
				icon.setVisibility(View.VISIBLE);
			else
				icon.setVisibility(View.GONE);
		} else if((position<=TpoActivityGV.url.size())){
			// Count how many of the six audio files of this item are already on disk
			int  num=0;
			// Files are named "<position+1>-<i>.mp3". For position 0 they are 1-1.mp3 to 1-6.mp3,
			// looked up under Final.audiopath when SdcardEx reports a card and in the app's
			// internal data folder otherwise.
			for(int i=1;i<=6;i++){
				if (SdcardEx.ExistSDCard()) {
					File file = new File(Final.audiopath
							+ "xiaomatuofu/audio/" + (position + 1) + "-" + i + ".mp3");
					if (file.exists()) {
						num++;
					}
	
				}else{
					File file = new File("/data/data/com.jalrodex.tuofu/audio"+ "/"
							+ (position + 1) + "-" + i + ".mp3");
					if (file.exists()) {
						num++;
					}
				}
			}
			// Only a tile with all six files present and a true list entry is marked in downloadStates as 2
			// and can show the icon.
			if(num==6){
				if(TpoActivityGV.partsRecorded.get(position)){
					// Drawing a tile also records in the shared downloadStates array that the tile
					// is complete.
					TpoActivityGV.downloadStates[position] = 2;
					tpo.setBackgroundResource(R.drawable.font_left);
					if (!TpoActivityGV.dblearn.isLearned(String.valueOf(position + 1)))
						icon.setVisibility(View.VISIBLE);
					else
						icon.setVisibility(View.GONE);
				}else
					tpo.setBackgroundResource(R.drawable.back_left);
			} else
				tpo.setBackgroundResource(R.drawable.back_left);
			
		} 
	}
}
