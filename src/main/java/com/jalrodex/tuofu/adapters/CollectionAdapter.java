/*
 * Binds Play items to rows showing an icon loaded by FinalBitmap, a title, and a checkbox that is
 * visible only while isMulChoice is true. Checkbox changes update three public fields together:
 * isSelected (state per position), titles (titles of checked rows) and isExistCheck (the checked
 * count). Example: checking rows 2 and 5 gives isExistCheck 2 and both titles in titles;
 * unchecking row 2 leaves 1 and one title.
 */
package com.jalrodex.tuofu.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.db.DBHelperCollection;
import com.jalrodex.tuofu.entities.Play;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CollectionAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	private Context context;
	private List<Play> datas;
	private DBHelperCollection db;
	private Holder holder;
	private FinalBitmap fb;
	public boolean isMulChoice;// 是否显示CheckBox
	public HashMap<Integer, Boolean> isSelected;// check 是否被选中
	public ArrayList<String> titles;// 保存选择条目信息
	public int isExistCheck;// 选中个数

	public CollectionAdapter(Context context, List<Play> datas) {
		this.datas = datas;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// FinalBitmap shows default_live while an icon loads and when it fails to load.
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_live);
		fb.configLoadfailImage(R.drawable.default_live);
		db = new DBHelperCollection(context);
		isSelected = new HashMap<Integer, Boolean>();
		titles = new ArrayList<String>();
		// getView unboxes isSelected.get(position) for every row it binds, so the map must hold an
		// entry for each index of datas; it is filled only here, with every row unchecked.
		for (int i = 0; i < datas.size(); i++) {
			isSelected.put(i, false);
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

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no view to reuse; a reused row gets its Holder back
		// from the view tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.collectionitem, null);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.delete_collection = (CheckBox) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Visibility is set on every bind, because a reused row may still carry the previous
		// mode's state.
		if (isMulChoice) {
			holder.delete_collection.setVisibility(View.VISIBLE);
		}else{
			holder.delete_collection.setVisibility(View.GONE);
		}
		fb.display(holder.icon, datas.get(position).getCourse_picture());
		holder.title.setText(datas.get(position).getTitle() + "");
					
		holder.delete_collection.setTag(datas.get(position).getTitle());
		// The saved state is restored before this row's listener is set, so a recycled box does
		// not report it as a change (of this row or of the row it showed before).
		holder.delete_collection.setOnCheckedChangeListener(null);
		holder.delete_collection.setChecked(isSelected.get(position));
		holder.delete_collection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
			    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The listener captures the position from this bind. titles.remove drops the
					// first entry equal to this title, so rows with the same title share entries.
					isSelected.put(position, isChecked);
					Log.i("fwr111", "#########-----" + position);
					if (isChecked) {
						Log.i("fwr111", "#########-----11111111111" + position);
						titles.add(datas.get(position).getTitle());
						isExistCheck++;
					} else {
						Log.i("fwr111", "#########-----22222222222" + position);
						titles.remove(datas.get(position).getTitle());
						isExistCheck--;
					}
			}
		});
		return convertView;
	}

	class Holder {
		TextView title;
		ImageView icon;
		CheckBox delete_collection;
	}
}
