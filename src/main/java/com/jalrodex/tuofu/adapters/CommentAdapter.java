/*
 * List adapter over a List<Comment> that inflates commentitem rows and reuses them through a
 * Holder stored as the row's tag. FinalBitmap loads each avatar, showing default_live1 while
 * loading and on failure. The list is kept by reference, so changes show after
 * notifyDataSetChanged.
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
import com.jalrodex.tuofu.entities.Comment;
import com.jalrodex.tuofu.utiles.TimeUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 微课讨论的评论适配器：头像、昵称、时间、内容
 */
public class CommentAdapter extends BaseAdapter {

	private List<Comment> datas;
	/**
	 * Reassigned on every getView call; it only carries the current row's holder between the lines
	 * of that call.
	 */
	private Holder holder;
	public LayoutInflater inflater;
	private FinalBitmap fb;

	public CommentAdapter(Context context, List<Comment> datas) {
		this.datas = datas;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One loader per adapter, configured before any row is drawn.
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
		// The item id is the position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.commentitem, null);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon_1);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Comment comment = datas.get(position);
		// Appending "" turns a null username into the text "null".
		holder.name.setText(comment.getUsername() + "");
		holder.content.setText(comment.getComment() + "");
		// A null avatar becomes the url "null"; the failed load then shows default_live1. A null
		// comment time is shown as an empty string instead of going to TimeUtil.
		fb.display(holder.icon, comment.getAvatar() + "");
		// comment_time is "yyyy-MM-dd HH:mm:ss"; getTime shows 上午/下午/昨天 or the date.
		holder.time.setText(comment.getComment_time() == null ? ""
				: TimeUtil.getTime(comment.getComment_time()));
		return convertView;
	}

	class Holder {
		ImageView icon;
		TextView name;
		TextView time;
		TextView content;
	}
}
