/*
 * Shows groups of course items in an expandable list and lets each child row subscribe to or
 * unsubscribe from the item or its series. Group rows show only the group title. Child rows show
 * the title, a date or update cycle, and an episode count. A child row's click stores the chosen
 * title, id, picture and kind in fields, opens a progress dialog and calls DBHelperCollection with
 * the stored collection text, this adapter's handler and a message code. The handler later passes
 * those same fields to DBHelperCollection.getmHandleradapter.
 */
package com.jalrodex.tuofu.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.TagAliasCallback;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.db.DBHelperCollection;
import com.jalrodex.tuofu.entities.LiveContentInfo;
import com.jalrodex.tuofu.entities.MicroGroupInfo;

import java.util.List;
import java.util.Set;

public class MicroClassExpandAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<MicroGroupInfo> groupList;
	private LayoutInflater layoutInflater;
	/**
	 * Kind of the last clicked row: 1 for an item tracked by its own title and id, 2 for one
	 * tracked by its series title and id; read by mHandler.
	 */
	private int state;
	private int id;
	private String picture;
	private String title;
	/**
	 * Local store that getChildView asks, through find(title), whether a row is already
	 * subscribed; also handed to the handler callback.
	 */
	private DBHelperCollection db;
	/**
	 * Message codes passed with subscribe and unsubscribe requests so that mHandler receives them.
	 */
	private static final int MSG_SET_TAGS = 1002;
	private static final int MSG_miss_TAGS = 1003;
	/**
	 * Replaced by each waitFor call and passed to the collection call and to the handler, so the
	 * dialog that was opened can be closed later.
	 */
	private ProgressDialog pd;

	public MicroClassExpandAdapter(Context context,
			List<MicroGroupInfo> groupLists) {
		mContext = context;
		groupList = groupLists;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		db = new DBHelperCollection(mContext);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled row carries its holder as its tag, so findViewById runs only when a row is
		// first inflated.
		ChildViewHolder childViewHolder = null;
		if (null == convertView) {
			childViewHolder = new ChildViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.micro_class_live_child_layout, null);
			childViewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.micro_class_live_child_tv_title);
			childViewHolder.iv_time = (ImageView) convertView
					.findViewById(R.id.micro_class_live_child_iv_time);
			childViewHolder.iv_time2 = (ImageView) convertView
					.findViewById(R.id.micro_class_live_child_iv_time2);
			childViewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.micro_class_live_child_tv_time);
			childViewHolder.tv_time2 = (TextView) convertView
					.findViewById(R.id.micro_class_live_child_tv_time2);
			childViewHolder.iv_collection_icon = (ImageView) convertView
					.findViewById(R.id.course_content_adapter_layout_iv);
			childViewHolder.tv_collection_text = (TextView) convertView
					.findViewById(R.id.course_content_adapter_layout_tv_play);
			childViewHolder.collection_all = (LinearLayout) convertView
					.findViewById(R.id.collection_all);

			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}

		TextView tv_title = childViewHolder.tv_title;
		tv_title.setText(groupList.get(groupPosition).getList()
				.get(childPosition).getTitle());

		// Items that belong to a series (series id not 0) show the series update cycle; others
		// show their publish date. When the chosen string is null, the text view is left
		// unchanged.
		TextView tv_time = childViewHolder.tv_time;
		if (groupList.get(groupPosition).getList().get(childPosition)
				.getSeries_name_id() != 0) {
			String str_time_week = groupList.get(groupPosition).getList()
					.get(childPosition).getSeries_name_update_cycle();
			if (str_time_week != null) {
				tv_time.setText(str_time_week);
			}
		} else {
			String str_time = groupList.get(groupPosition).getList()
					.get(childPosition).getShow_publish_date();
			if (str_time != null) {
				tv_time.setText(str_time);
			}
		}

		TextView tv_time2 = childViewHolder.tv_time2;

		ImageView iv_time2 = childViewHolder.iv_time2;

		// A series count of 0 hides the count text and its icon; otherwise, for a count of 12, the
		// text reads "更新至12".
		int int_num = groupList.get(groupPosition).getList()
				.get(childPosition).getSeries_name_count();
		if (int_num != 0) {
			tv_time2.setVisibility(View.VISIBLE);
			iv_time2.setVisibility(View.VISIBLE);
			tv_time2.setText("更新至" + int_num);
		} else {
			tv_time2.setVisibility(View.GONE);
			iv_time2.setVisibility(View.GONE);
		}

		// Status 2 marks a live item: it shows the live label and its row takes no click.
		// Video type 1 is tracked by its own title and id (state 1). Everything else is tracked by
		// its series title and series id (state 2).
		if (groupList.get(groupPosition).getList().get(childPosition)
				.getPub_status() == 2) {
			childViewHolder.iv_collection_icon
					.setBackgroundResource(R.drawable.video);
			childViewHolder.tv_collection_text.setText("直播");
			childViewHolder.collection_all.setOnClickListener(null);
		} else if (groupList.get(groupPosition).getList()
				.get(childPosition).getVideo_type() == 1) {
			// The subscribed state is looked up by the item's own title, so the star and label
			// reflect what the local store holds when the row is drawn.
			if (db.find(groupList.get(groupPosition).getList()
					.get(childPosition).getTitle())) {
				childViewHolder.iv_collection_icon
						.setBackgroundResource(R.drawable.star_highlighted);
				childViewHolder.tv_collection_text.setText("已订阅");
				childViewHolder.collection_all
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								title = groupList.get(groupPosition).getList()
										.get(childPosition).getTitle();
								id = groupList.get(groupPosition).getList()
										.get(childPosition).getId();
								picture = groupList.get(groupPosition)
										.getList().get(childPosition)
										.getCourse_picture();
								// These four fields must be set before the request starts, because
								// mHandler reads them when the reply arrives.
								state = 1;
								// The new tag is the stored collection text without this title's
								// entry, e.g. "AB,ABC," with title "AB" leaves "ABC,".
								String tag = DBHelperCollection
										.getFromCollection().append("")
										.toString();
								tag = DBHelperCollection.withoutTitle(tag, title);
								// The dialog is created before the call, since pd is passed in as
								// an argument.
								waitFor("正在取消订阅中，请稍后……");
								DBHelperCollection.cancelCollection(mContext,
										mHandler, MSG_miss_TAGS, pd, tag);

							}
						});
			} else {
				childViewHolder.iv_collection_icon
						.setBackgroundResource(R.drawable.star_normal);
				childViewHolder.tv_collection_text.setText("未订阅");
				childViewHolder.collection_all
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								title = groupList.get(groupPosition).getList()
										.get(childPosition).getTitle();
								id = groupList.get(groupPosition).getList()
										.get(childPosition).getId();
								picture = groupList.get(groupPosition)
										.getList().get(childPosition)
										.getCourse_picture();
								state = 1;
								// The new tag is the stored collection text with this title
								// appended and no separator, e.g. stored "AB," and title "CD" give
								// "AB,CD".
								StringBuilder tag = DBHelperCollection
										.getFromCollection().append("");
								tag.append(title);
								waitFor("正在订阅中，请稍后……");
								DBHelperCollection.implementCollection(mContext,
										mHandler, MSG_SET_TAGS, pd,
										tag.toString());

							}
						});
			}
		} else {
			// Rows that are not live and have a video type other than 1 look up and store the
			// series title instead of the item title.
			if (db.find(groupList.get(groupPosition).getList()
					.get(childPosition).getSeries_name_title())) {

				childViewHolder.iv_collection_icon
						.setBackgroundResource(R.drawable.star_highlighted);
				childViewHolder.tv_collection_text.setText("已订阅");
				childViewHolder.collection_all
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								title = groupList.get(groupPosition).getList()
										.get(childPosition)
										.getSeries_name_title();
								id = groupList.get(groupPosition).getList()
										.get(childPosition)
										.getSeries_name_id();
								picture = groupList.get(groupPosition)
										.getList().get(childPosition)
										.getCourse_picture();
								// State 2 tells the handler callback that title and id are the
								// series values.
								state = 2;
								String tag = DBHelperCollection
										.getFromCollection().append("")
										.toString();
								tag = DBHelperCollection.withoutTitle(tag, title);
								waitFor("正在取消订阅中，请稍后……");
								DBHelperCollection.cancelCollection(mContext,
										mHandler, MSG_miss_TAGS, pd, tag);

							}
						});
			} else {
				childViewHolder.iv_collection_icon
						.setBackgroundResource(R.drawable.star_normal);
				childViewHolder.tv_collection_text.setText("未订阅");
				childViewHolder.collection_all
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								title = groupList.get(groupPosition).getList()
										.get(childPosition)
										.getSeries_name_title();
								id = groupList.get(groupPosition).getList()
										.get(childPosition)
										.getSeries_name_id();
								picture = groupList.get(groupPosition)
										.getList().get(childPosition)
										.getCourse_picture();
								Log.i("bbb", "picture---------" + picture);
								state = 2;
								StringBuilder tag = DBHelperCollection
										.getFromCollection().append("");
								tag.append(title);
								waitFor("正在订阅中，请稍后……");
								DBHelperCollection.implementCollection(mContext,
										mHandler, MSG_SET_TAGS, pd,
										tag.toString());

							}
						});
			}
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Gives the size of the group's child list; the same list backs getChild and getChildView.
		return groupList.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		if (null == convertView) {
			groupViewHolder = new GroupViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.micro_class_live_group_item_layout, null);
			groupViewHolder.mGroupTime = (TextView) convertView
					.findViewById(R.id.micro_class_live_group_item_tv_time);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		TextView tv_group_time = groupViewHolder.mGroupTime;
		String str_group_time = groupList.get(groupPosition)
				.getMicroGroupTitle();
		// An empty or null group title leaves the recycled text as it was.
		if (str_group_time != null && str_group_time.length() != 0) {
			tv_group_time.setText(str_group_time);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupViewHolder {
		TextView mGroupTime;
	}

	private class ChildViewHolder {
		private TextView tv_title;
		private ImageView iv_time;
		private ImageView iv_time2;
		private TextView tv_time;
		private TextView tv_time2;
		private ImageView iv_collection_icon;
		private TextView tv_collection_text;
		private LinearLayout collection_all;
	}

	/**
	 * Each message is passed on with the current title, id, picture, state and dialog, so these
	 * reflect the most recent click when the message is handled.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DBHelperCollection.getmHandleradapter(msg, mContext, db, pd, title,
					id, picture, state, MicroClassExpandAdapter.this);
		}
	};
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {

		}

	};
	private final TagAliasCallback cancelmTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {

		}

	};

	/**
	 * Builds and shows a new cancelable spinner dialog with the given text, storing it in pd in
	 * place of any earlier one.
	 */
	public void waitFor(String text) {
		pd = new ProgressDialog(mContext);
		pd.setCancelable(true);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(text);
		pd.show();
	}

}
