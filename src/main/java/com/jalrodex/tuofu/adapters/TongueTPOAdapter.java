/*
 * Lists TongueTPO entries by title. Each row reuses its views through the holder tag, and
 * tpo_state decides per position whether the three task labels are shown. Tapping task1 or task2
 * opens RecordAudioActivity with the id, title and content of that entry's first or second task,
 * label 2 and TongueTask.userID.
 */
package com.jalrodex.tuofu.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.activities.tongue.RecordAudioActivity;
import com.jalrodex.tuofu.activities.tongue.TongueTask;
import com.jalrodex.tuofu.entities.TongueTPO;

import java.util.List;

public class TongueTPOAdapter extends BaseAdapter {
	private List<TongueTPO> data;
	private Context context;
	private Holder1 holder;
	public LayoutInflater inflater;
	private int selectItem = -1;
	/**
	 * Indexed by row position, so it must be at least as long as data.
	 */
	private boolean[] tpo_state;
	
	public TongueTPOAdapter(Context context,List<TongueTPO> data,boolean[] tpo_state) {
		inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.data = data;
		this.tpo_state = tpo_state;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i("tttt", "getView " + position + "   " + convertView);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tongue_task_tpo_item, null);
			holder = new Holder1();
		
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.task = (TextView) convertView.findViewById(R.id.task);
			holder.task1 = (TextView) convertView.findViewById(R.id.task1);
			holder.task2 = (TextView) convertView.findViewById(R.id.task2);
			convertView.setTag(holder);

		} else {
			holder = (Holder1) convertView.getTag();
		}
		holder.title.setText(data.get(position).getTpo_title());
		// Both branches set visibility so a recycled row drops the expanded state of its earlier
		// position.
		if(tpo_state[position]){
			holder.task2.setVisibility(View.VISIBLE);
			holder.task1.setVisibility(View.VISIBLE);
			holder.task.setVisibility(View.VISIBLE);
		}else{
			holder.task2.setVisibility(View.GONE);
			holder.task1.setVisibility(View.GONE);
			holder.task.setVisibility(View.GONE);
		}
		// Listeners are set again on every bind so that a recycled row opens the tasks of its
		// current position.
		holder.task1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, RecordAudioActivity.class);
				// The task id is turned into a string before it is passed. This handler needs at
				// least one task in the entry, and the task2 handler needs at least two.
				i.putExtra("id",data.get(position).getTasks().get(0).getId()+"");
				i.putExtra("title",data.get(position).getTasks().get(0).getTitle());
				i.putExtra("content",data.get(position).getTasks().get(0).getContent());
				i.putExtra("label",2);
				i.putExtra("student_id", TongueTask.userID);
				// This flag lets startActivity work even when the adapter's context is not an
				// Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		});
		
		holder.task2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, RecordAudioActivity.class);
				i.putExtra("id",data.get(position).getTasks().get(1).getId()+"");
				// Unlike task1, this title puts the TPO title, a space, and then the task title.
				i.putExtra("title",data.get(position).getTpo_title()+" "+data.get(position).getTasks().get(1).getTitle());
				i.putExtra("content",data.get(position).getTasks().get(1).getContent());
				i.putExtra("student_id", TongueTask.userID);
				i.putExtra("label",2);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		});
		
		return convertView;
	}
	
	public void setSelectItem(int selectItem){
		this.selectItem = selectItem;
	}


	
	

	class Holder1 {
		TextView title;
		TextView task;
		TextView task1;
		TextView task2;
	}
}
