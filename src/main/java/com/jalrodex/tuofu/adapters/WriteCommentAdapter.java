/*
 * Shows comments. Each row gets the user name, comment text, an avatar loaded through FinalBitmap,
 * a formatted time, and a praise icon picked from the comment's praise value. Rows reuse their
 * views through a holder stored in the view tag.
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
import com.jalrodex.tuofu.entities.Comment;
import com.jalrodex.tuofu.utiles.TimeUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 
 * @function 评论适配器
 * 
 * 
 */

public class WriteCommentAdapter extends BaseAdapter {

	private List<Comment> datas;
	private Context context;
	private Holder1 holder;
	public LayoutInflater inflater;
	private FinalBitmap fb;

	public WriteCommentAdapter(Context context, List<Comment> datas) {
		this.datas = datas;
		inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// One FinalBitmap is made per adapter, and default_live1 is set as the image shown both
		// while an avatar loads and when loading fails.
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_live1);
		fb.configLoadfailImage(R.drawable.default_live1);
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
		Log.i("tttt", "getView " + position + "   " + convertView);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.write_commentitem, null);

			holder = new Holder1();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.praise = (ImageView) convertView.findViewById(R.id.praise);
			convertView.setTag(holder);

		} else {
			holder = (Holder1) convertView.getTag();
		}
		// Joining with "" turns a null name or comment into the text "null".
		holder.name.setText(datas.get(position).getUsername() + "");
		holder.content.setText(datas.get(position).getComment() + "");
		// The avatar value is passed to FinalBitmap as a string, so the image loads separately
		// from this bind.
		fb.display(holder.icon, datas.get(position).getAvatar() + "");
		// The time is set only when present, so a recycled row with a null time keeps the text of
		// the row it showed before.
		if (datas.get(position).getComment_time() != null) {
			holder.time.setText(TimeUtil.getTimeAll(TimeUtil.time(datas.get(position).getComment_time())));
		}
		// A praise value of 1 shows the agree icon and 2 shows disagree; any other value, such as
		// 0, shows the neutral icon.
		if (datas.get(position).getPraise() == 1)
			holder.praise.setImageResource(R.drawable.excellent_writing_agree);
		else if (datas.get(position).getPraise() == 2)
			holder.praise.setImageResource(R.drawable.excellent_writing_disagree);
		else
			holder.praise.setImageResource(R.drawable.excellent_writing_nature);
		return convertView;
	}

	class Holder1 {
		TextView name;
		TextView time;
		TextView content;
		ImageView icon;
		ImageView praise;
	}
}
