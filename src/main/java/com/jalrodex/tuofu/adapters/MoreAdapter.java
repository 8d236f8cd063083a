/*
 * Fills a list with More entries, one row per entry, with a remotely loaded picture, a name, an
 * introduction and an upload value. Rows are recycled through a Holder kept as each view's tag,
 * and item ids are plain positions.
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
import com.jalrodex.tuofu.entities.Classic;
import com.jalrodex.tuofu.entities.More;
import com.jalrodex.tuofu.utiles.SmartImageView;

import java.util.ArrayList;

public class MoreAdapter extends BaseAdapter {
	private ArrayList<More> datas;
	public LayoutInflater inflater;
	private Context context;
	private More info;
	private ListView listview;
	private Classic classic;
	/**
	 * Holder of the row most recently bound; getView overwrites it each time it binds a row.
	 */
	private Holder holder;

	public MoreAdapter(Context context, ArrayList<More> datas,
			ListView listview) {
		this.datas = datas;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.listview = listview;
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
		// Logs each bind with its position and whether a recycled view was supplied.
		Log.i("tttt", "getView " + position + "   " + convertView);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.more_item, null);
			holder = new Holder();
			holder.icon = (SmartImageView) convertView
					.findViewById(R.id.moreicon);
			holder.title = (TextView) convertView.findViewById(R.id.moretitle);
			holder.teacher = (TextView) convertView
					.findViewById(R.id.moreintroduce);
			holder.time = (TextView) convertView.findViewById(R.id.moretime);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		info = datas.get(position);
		// A null entry leaves the recycled row showing whatever it was last bound to.
		if (info != null) {
			// The image is loaded from the entry's picture URL, with the same launcher drawable
			// passed as both fallback images.
			holder.icon
					.setImageUrl(info.getPicture(), io.vov.vitamio.R.drawable.ic_launcher,io.vov.vitamio.R.drawable.ic_launcher);
			holder.title.setText(info.getName());
			// The view named for the teacher displays the entry's introduction text.
			holder.teacher.setText(info.getIntroduction());
			holder.time.setText(info.getUpload());
		}
		return convertView;
	}

	class Holder {
		SmartImageView icon;
		TextView title;
		TextView duration;
		TextView time;
		TextView teacher;
	}

}
