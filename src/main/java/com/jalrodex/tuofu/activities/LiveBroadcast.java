/*
 * Shows a pull-to-refresh list of live sessions and course series fetched from one index endpoint,
 * and lets a logged-in user open an item or subscribe to it. httpClient (on create and from the
 * refresh button) and refresh (on pull) both parse the same reply into data and data_series. They
 * then flatten these into dataall, putting a blank Play before each non-empty group as a section
 * header, and build a new LiveAdapter over all three lists. getView's row layout and implementGo's
 * click routing both depend on that flattened order: in the mixed case the headers sit at index 0
 * and data.size()+1. A subscribe click stores the item in the col_* fields, shows a progress
 * dialog and hands a tag string to DBHelperCollection, whose message comes back through the
 * adapter's mHandler.
 */
package com.jalrodex.tuofu.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.constant.ConstantValue;
import com.jalrodex.tuofu.db.DBHelperCollection;
import com.jalrodex.tuofu.entities.Comment;
import com.jalrodex.tuofu.entities.Play;
import com.jalrodex.tuofu.utiles.GetCurrentData;
import com.jalrodex.tuofu.utiles.SendAction;
import com.jalrodex.tuofu.utiles.http.NetWork;
import com.jalrodex.tuofu.utiles.json.JsonClass;
import com.jalrodex.tuofu.utiles.tpo.UserIdUtil;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.mylistview.PullListView.IXListViewListener;
import com.evnevo.more.util.MyDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.FinalBitmap;

/**
 * Acts as its own listener for the refresh and search buttons, for row clicks, and for the list's
 * pull-to-refresh and load-more events.
 */
public class LiveBroadcast extends Activity implements OnClickListener,
		OnItemClickListener ,IXListViewListener{
	/**
	 * Image loader for row pictures; each LiveAdapter constructor replaces it with a new instance
	 * that uses the default_live picture while loading and on failure.
	 */
	private FinalBitmap fb_live;
	/**
	 * data holds live sessions and data_series holds course series, both parsed from one reply;
	 * dataall is the flattened row list the adapter shows. The adapter keeps references to all
	 * three lists, so clearing them in place changes what it draws.
	 */
	private List<Play> data,data_series ,dataall;

	/**
	 * Reused by showGO for whichever detail screen is opened.
	 */
	private Intent intent;
	private PullListView lv;
	private LiveAdapter adapter;
	private boolean top_exist;
	private Animation animation;
	private ImageView rotateimage;
	private ImageButton refresh;
	private TextView title;
	private MyDialog dialog;
	/**
	 * Current user, reread on every resume; a null value, or a null or empty user id string,
	 * counts as not logged in and blocks row clicks and subscribing.
	 */
	private Comment user_info;

	/**
	 * Becomes true once a reply has produced an adapter; before that, onResume has no adapter to
	 * redraw.
	 */
	private boolean is_get_data;
	/**
	 * col_id through col_state describe the item of the last subscribe or unsubscribe click.
	 * mHandler reads them when DBHelperCollection reports back, so they are set before the request
	 * starts. col_state is 1 for live rows and 2 for series rows.
	 */
	private int col_id;
	private String col_title;
	private String col_picture;
	private int col_state;

	/**
	 * Subscription store, created anew by each LiveAdapter; getView asks it whether a title is
	 * subscribed.
	 */
	public DBHelperCollection db2;
	private TextView xm_tv_search;


	/**
	 * init must run before httpClient, which toggles the refresh button and spinner that init
	 * looks up. dataall must also exist before a reply arrives and clears it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.live);
		init();
		dialog = new MyDialog(this);
		dataall = new ArrayList<Play>();
		httpClient();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen's foreground state to the push library; paired with the call in
		// onPause.
		JPushInterface.onResume(this);
		user_info = UserIdUtil.getUserInfo();
		// Redrawing the rows rereads db2 for each title, so subscriptions changed on another
		// screen show up on return; until the first successful load, adapter is still null, hence
		// the flag.
		if (is_get_data) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * Looks up the views, wires the click, row and pull listeners to this activity, and sets the
	 * fixed header label.
	 */
	private void init() {
		xm_tv_search= (TextView)findViewById(R.id.xm_tv_search);

		lv = (PullListView) findViewById(R.id.livelist);

		title = (TextView) findViewById(R.id.title);
		rotateimage = (ImageView) findViewById(R.id.rotateimage);
		refresh = (ImageButton) findViewById(R.id.liveaddrefresh);
		refresh.setOnClickListener(this);
		xm_tv_search.setOnClickListener(this);

		lv.setOnItemClickListener(this);
		lv.setXListViewListener(this);
		title.setText("微课");
	}

	@Override
	public void onClick(View v) {
		// The refresh button repeats the initial load, including its spinner handling.
		if (v == refresh) {
			httpClient();
		}
		// The search label opens the search screen and logs a click event through SendAction.
		if (v == xm_tv_search){
			startActivity(new Intent(getApplicationContext(), MicroClassLiveActivity.class));
			SendAction.message(getApplicationContext(), "weike_live", "weike_live", "click", "008_weike_Menu_search");
		}
	}

	/**
	 * Swaps the refresh button for a spinning icon; the linear interpolator keeps the rotate_more
	 * animation turning at constant speed until a request's onFinish stops it.
	 */
	private void rotateIcon() {
		rotateimage.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.GONE);
		animation = AnimationUtils.loadAnimation(this, R.anim.rotate_more);
		LinearInterpolator interpolator = new LinearInterpolator();
		animation.setInterpolator(interpolator);
		rotateimage.startAnimation(animation);
	}
	

/**
 * Initial load. Without a network it only restores the refresh button, hides the spinner and shows
 * a toast. Otherwise it spins the icon and fetches the index. A failure brings back the refresh
 * button, and onFinish stops the spinner whatever the outcome. After a success the refresh button
 * stays hidden.
 */
private void httpClient() {
	if (!NetWork.netIsAvailable(getApplicationContext())) {
		refresh.setVisibility(View.VISIBLE);
		rotateimage.setVisibility(View.GONE);
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.wifi_failure),
				Toast.LENGTH_SHORT).show();
	} else {
		rotateIcon();
		ConstantValue.httpClient.get("http://appbg.learning.example/xmtf/v1/api/video_index",new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				refresh.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (content != null) {

					// Both lists come from the same reply body; either may come back null or
					// empty.
					data = JsonClass.Live(content);
					data_series= JsonClass.Live_series(content);
					// The list is rebuilt only if at least one group has entries; otherwise it is
					// hidden and an empty-notice toast is shown.
					if ((data != null && data.size() != 0) || (data_series != null && data_series.size() != 0)){
						// The refresh button can come after a pull has filled the list, and after an
						// empty reply has hidden it.
						dataall.clear();
						lv.setVisibility(View.VISIBLE);

						// && binds tighter than ||, so this reads (data has entries) ||
						// (data_series has none). Given the outer check, it is false only when
						// data is null or empty and data_series has entries, which leads to the
						// series-only layout in the else branch.
						if (data != null && data.size() != 0 || data_series.size() <= 0){
							// Trace with 2 live items and 3 series: the else branch builds
							// [header, d0, d1, header, s0, s1, s2], seven rows with headers at 0
							// and 3. With no series, this branch gives just [header, d0, d1].
							if (data.size() > 0 && (data_series == null || data_series.size() == 0)){
								dataall.add(getmaintitle());
								dataall.addAll(data);
							} else {
								dataall.add(getmaintitle());
								dataall.addAll(data);
								dataall.add(getmaintitle());
								dataall.addAll(data_series);
							}
						} else {
							dataall.add(getmaintitle());
							dataall.addAll(data_series);
						}
						// A fresh adapter is built on every success. It takes the combined list
						// and both groups so getView can work out which layout dataall follows.
						adapter = new LiveAdapter(LiveBroadcast.this, dataall, data, data_series);
						lv.setAdapter(adapter);
						is_get_data = true;
					} else {
						lv.setVisibility(View.GONE);
						Toast.makeText(LiveBroadcast.this,getResources().getString(R.string.vhall_empty), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				rotateimage.clearAnimation();
				rotateimage.setVisibility(View.GONE);
			}
		});
	}
}

	/**
	 * Returns an empty Play that only serves as a section header row; getView draws headers by
	 * position, not from this object's fields.
	 */
	public Play getmaintitle() {
		return new Play();
	}

	/**
	 * Only a logged-in user can open an item; anyone else gets a login dialog whose button opens
	 * LoginActivity with the login extra 3. Position 0 is ignored, and the position is lowered by
	 * one for implementGo, which raises it again before the row is read.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		if (user_info != null && user_info.getUser_id_string() != null && !"".equals(user_info.getUser_id_string())){
			if (position > 0) {
				implementGo(position - 1);
			}
		} else {
			dialog.showDgLogin(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dlg.dismiss();
					Intent intent = new Intent(LiveBroadcast.this,
							LoginActivity.class);
					intent.putExtra("com.jalrodex.tuofu.login", 3);
					startActivity(intent);
				}
			}, "登录后可以给老师提问哦~");
		}
	}

	/**
	 * Reads the Play at the given list position and opens one of two screens. Type 1 starts the
	 * live player with the user's id and phone and the session's id, vhall id, title, description
	 * and picture. Type 2 starts the series detail screen with the series id, the user id and the
	 * series name. user_info is non-null here because onItemClick checks it first.
	 */
	private void showGO (int position, int type){

		Play p = (Play) lv.getItemAtPosition(position);
		if (p != null){
			Log.i("bbb", "position)))))))))))))))" + position);
			if (type == 1){
				intent = new Intent(getApplicationContext(),
						LiveContent_vhallnew.class);
				intent.putExtra("id",p.getId());
				intent.putExtra("student_id",user_info.getUser_id_string());
				intent.putExtra("student_phone", user_info.getPhone());
				intent.putExtra("vhall_id", p.getVhall_id());
				intent.putExtra("title", p.getTitle());
				intent.putExtra("content", p.getDescription());
				intent.putExtra("picture", p.getCourse_picture());
				startActivity(intent);
			} else {
				intent = new Intent(getApplicationContext(), MicroLiveDetailActivity.class);
				intent.putExtra("seris_id",p.getId());
				intent.putExtra("student_id",user_info.getUser_id_string());
				intent.putExtra("seris_name",p.getTitle());
				startActivity(intent);
			}
	}
}


	/**
	 * The checks treat position as an index into dataall. Index 0 is the first header and is
	 * excluded by all four branches; in the mixed layout index data.size()+1 is the second header,
	 * which neither of the last two branches accepts. Example with 2 live items and 3 series:
	 * index 2 opens live item d1 as type 1, index 3 is skipped, and index 4 opens series s0 as
	 * type 2.
	 */
	private void implementGo(int position){
		// Series-only and live-only lists need just the first-header check; the last two branches
		// split the mixed list at the second header.
		if (data.size() == 0 && data_series.size() > 0) {
			if (position > 0){
				showGO(position+1, 2);
			}
		} else if (data.size() > 0 && data_series.size() ==0){
			if (position > 0){
				showGO(position+1,1);
			}
		} else if (position > 0 && position <= data.size()){
			showGO(position+1,1);
		} else if (position > data.size() + 1){
			showGO(position+1,2);
		}
	}



	/**
	 * Draws dataall in one of three layouts, chosen from which groups are non-empty to match how
	 * the activity flattened them, and starts subscribe and unsubscribe requests from the rows. As
	 * an inner class it reads and writes the activity's user_info, dialog, fb_live, db2 and col_*
	 * fields.
	 */
	public class LiveAdapter extends BaseAdapter {

        /**
         * Message codes handed to DBHelperCollection with each subscribe (MSG_SET_TAGS) or
         * unsubscribe (MSG_miss_TAGS) request; mHandler later receives the resulting message.
         */
        private static final int MSG_SET_TAGS = 1002;
        private static final int MSG_miss_TAGS = 1003;
        public LayoutInflater inflater;
        /**
         * datas is the flattened row list; data_live and data_hot are the two groups, and getView
         * uses only their sizes, to pick the layout and place the headers.
         */
        private List<Play> datas, data_live, data_hot;
        private Context context;
        /**
         * Holder of the row being bound; it is a field, but it only matters within a single
         * getView call.
         */
        private Holder holder;
        /**
         * Progress dialog of the pending request; each waitFor call replaces it, and it is passed
         * on to DBHelperCollection and to mHandler's helper.
         */
        private ProgressDialog pd;
        private Play play;

        /**
         * Besides storing the three lists by reference, it rebuilds the activity's image loader
         * and opens a new DBHelperCollection as db2, so each reload replaces both.
         */
        public LiveAdapter(Context context, List<Play> datas,
                           List<Play> data_live, List<Play> data_hot) {
            this.datas = datas;
            this.data_live = data_live;
            this.data_hot = data_hot;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            fb_live = FinalBitmap.create(context);
            fb_live.configLoadingImage(R.drawable.default_live);
            fb_live.configLoadfailImage(R.drawable.default_live);
            db2 = new DBHelperCollection(context);
        }

        /**
         * Counts the header placeholders too, since they are entries of datas.
         */
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        /**
         * The id is just the position; rows carry no stable id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row's Holder when there is one; otherwise it inflates vhall_item and
         * caches its views in a new Holder stored on the row's tag. A recycled view may previously
         * have been a header or an item row, so each branch sets the visibility of the parts it
         * relies on.
         */
        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final int p = position;
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.vhall_item, null);
                holder = new Holder();
                holder.vhall_rl = (RelativeLayout) convertView.findViewById(R.id.vhall_rl);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.play_text = (TextView) convertView
                        .findViewById(R.id.play_text);
                holder.playbtn = (ImageView) convertView
                        .findViewById(R.id.playbtn);
                holder.icon_left = (ImageView) convertView.findViewById(R.id.icon_left);
                holder.collection_ll = (LinearLayout) convertView.findViewById(R.id.collection_ll);

                holder.playstate = (TextView) convertView.findViewById(R.id.playstate);
                convertView.setTag(holder);
            }
            // The play button is tagged with the row's title, header rows included.
            holder.playbtn.setTag(datas.get(p).getTitle());

            // Live-only layout: position 0 is the live header and every other position is a live
            // session.
            if (data_live.size() > 0 && data_hot.size() == 0 ) {
                if (position == 0) {
                    holder.vhall_rl.setBackgroundResource(R.drawable.demo_bg);
                    holder.icon.setVisibility(View.GONE);
                    holder.time.setVisibility(View.GONE);
                    holder.title.setText("直播");
                    holder.playstate.setVisibility(View.GONE);
                    holder.collection_ll.setVisibility(View.GONE);
                    holder.icon_left.setVisibility(View.VISIBLE);

                } else {
                    // Live session rows show the publish date trimmed by GetCurrentData.subString,
                    // hide the play-state text and let the collection area take clicks.
                    holder.vhall_rl.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.icon_left.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.time.setVisibility(View.VISIBLE);
                    holder.playstate.setVisibility(View.GONE);
                    holder.collection_ll.setVisibility(View.VISIBLE);
                    fb_live.display(holder.icon, datas.get(p).getCourse_picture());
                    holder.title.setText(datas.get(p).getTitle() + "");
                    holder.time.setText(GetCurrentData.subString(datas.get(p).getPublish_date()));

                    // A pub_status of 2 (on air) shows a live badge and no subscribe listener, as
                    // in the mixed layout below.
                    if (datas.get(p).getPub_status() == 2) {
                        holder.play_text.setText("直播");
                        holder.playbtn
                                .setImageResource(R.drawable.video);
                        holder.collection_ll.setOnClickListener(null);
                    } else {
                        // Subscription state is looked up by title in db2 each time the row is
                        // bound, so the star and label follow the store rather than any field of
                        // Play.
                        if (db2.find(datas.get(p).getTitle())) {
                            holder.playbtn
                                    .setImageResource(R.drawable.star_highlighted);
                            holder.play_text.setText("已订阅");

                            holder.collection_ll.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // unsubscribe
                                    if (showCollection()) {
                                        col_title = datas
                                                .get(position)
                                                .getTitle();
                                        col_id = datas.get(position)
                                                .getId();
                                        col_picture = datas
                                                .get(position)
                                                .getCourse_picture();
                                        col_state = 1;
                                        StringBuilder tag = DBHelperCollection
                                                .getFromCollection();
                                        // Appending an empty string leaves the builder's contents
                                        // unchanged.
                                        tag.append("");
                                        // stored tags without the current title
                                        String currentcol = DBHelperCollection.withoutTitle(tag, col_title);
                                        waitFor("正在取消订阅中，请稍后……");
                                        DBHelperCollection
                                                .cancelCollection(
                                                        context, mHandler,
                                                        MSG_miss_TAGS,
                                                        pd, currentcol);
                                    }
                                }
                            });

                        } else {
                            holder.play_text.setText("未订阅");
                            holder.playbtn
                                    .setImageResource(R.drawable.star_normal);

                            holder.collection_ll.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // subscribe

                                    if (showCollection()) {
                                        col_title = datas
                                                .get(position)
                                                .getTitle();
                                        col_id = datas.get(position)
                                                .getId();
                                        col_picture = datas
                                                .get(position)
                                                .getCourse_picture();
                                        col_state = 1;
                                        StringBuilder tag = DBHelperCollection
                                                .getFromCollection();
                                        tag.append("");
                                        // add the current title to the stored tags
                                        tag.append(col_title);
                                        waitFor("正在订阅中，请稍后……");
                                        DBHelperCollection
                                                .implementCollection(
                                                        context,
                                                        mHandler,
                                                        MSG_SET_TAGS,
                                                        pd,
                                                        tag.toString());
                                    }
                                }
                            });

                        }
                    }
                }
            } else if (data_live.size() == 0 && data_hot.size() > 0) {
                // Series-only layout: position 0 is the hot-courses header. Other rows are series,
                // showing their update cycle in the time field and their update count in
                // playstate, and their clicks use col_state 2.
                if (position == 0) {
                    holder.vhall_rl.setBackgroundResource(R.drawable.demo_bg);
                    holder.icon.setVisibility(View.GONE);
                    holder.time.setVisibility(View.GONE);
                    holder.title.setText("热门课程");
                    holder.playstate.setVisibility(View.GONE);
                    holder.collection_ll.setVisibility(View.GONE);
                    holder.icon_left.setVisibility(View.VISIBLE);
                } else {
                    holder.vhall_rl.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.icon_left.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.time.setVisibility(View.VISIBLE);
                    holder.playstate.setVisibility(View.VISIBLE);
                    holder.collection_ll.setVisibility(View.VISIBLE);
                    fb_live.display(holder.icon, datas.get(p).getCourse_picture());
                    holder.title.setText(datas.get(p).getTitle() + "");
                    holder.time.setText(datas.get(p).getUpdate_cycle());
                    holder.playstate.setText(datas.get(p).getUpdate_num());

                    // Series rows have no on-air case; the branch offers a subscribe toggle
                    // whatever the item's state.
                    if (db2.find(datas.get(p).getTitle())) {
                        holder.play_text.setText("已订阅");
                        holder.playbtn
                                .setImageResource(R.drawable.star_highlighted);

                        holder.collection_ll.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // unsubscribe

                                if (showCollection()) {
                                    col_title = datas
                                            .get(position)
                                            .getTitle();
                                    col_id = datas.get(position)
                                            .getId();
                                    col_picture = datas
                                            .get(position)
                                            .getCourse_picture();
                                    col_state = 2;
                                    StringBuilder tag = DBHelperCollection
                                            .getFromCollection();
                                    tag.append("");
                                    // stored tags without the current title
                                    String currentcol = DBHelperCollection.withoutTitle(tag, col_title);
                                    waitFor("正在取消订阅中，请稍后……");
                                    DBHelperCollection
                                            .cancelCollection(context,
                                                    mHandler,
                                                    MSG_miss_TAGS,
                                                    pd, currentcol);
                                }

                            }
                        });
                    } else {
                        holder.play_text.setText("未订阅");
                        holder.playbtn
                                .setImageResource(R.drawable.star_normal);

                        holder.collection_ll.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // subscribe

                                if (showCollection()) {
                                    col_title = datas
                                            .get(position)
                                            .getTitle();
                                    col_id = datas.get(position)
                                            .getId();
                                    col_picture = datas
                                            .get(position)
                                            .getCourse_picture();
                                    col_state = 2;
                                    StringBuilder tag = DBHelperCollection
                                            .getFromCollection();
                                    tag.append("");
                                    // add the current title to the stored tags
                                    tag.append(col_title);
                                    waitFor("正在订阅中，请稍后……");
                                    DBHelperCollection
                                            .implementCollection(
                                                    context, mHandler,
                                                    MSG_SET_TAGS, pd,
                                                    tag.toString());
                                }
                            }
                        });
                    }
                }
            } else {
                // Mixed layout, as in the trace with 2 live and 3 series: position 0 is the live
                // header, 1 and 2 are live rows, 3 is the hot-courses header, and 4 to 6 are
                // series rows. The click listeners here use p, which equals position.
                if (p == 0) {
                    holder.vhall_rl.setBackgroundResource(R.drawable.demo_bg);
                    holder.icon.setVisibility(View.GONE);
                    holder.time.setVisibility(View.GONE);
                    holder.title.setText("直播");
                    holder.playstate.setVisibility(View.GONE);
                    holder.collection_ll.setVisibility(View.GONE);
                    holder.icon_left.setVisibility(View.VISIBLE);
                } else {
                    // Rows up to data_live.size() are live sessions, drawn and toggled as in the
                    // live-only layout.
                    if (p <= data_live.size()) {

                        holder.vhall_rl.setBackgroundColor(context.getResources().getColor(R.color.white));
                        holder.icon_left.setVisibility(View.GONE);
                        holder.icon.setVisibility(View.VISIBLE);
                        holder.time.setVisibility(View.VISIBLE);
                        holder.playstate.setVisibility(View.GONE);
                        holder.collection_ll.setVisibility(View.VISIBLE);
                        fb_live.display(holder.icon, datas.get(p).getCourse_picture());
                        holder.title.setText(datas.get(p).getTitle() + "");
                        holder.time.setText(GetCurrentData.subString(datas.get(p).getPublish_date()));
                        if (datas.get(p).getPub_status() == 2) {
                            holder.play_text.setText("直播");
                            holder.playbtn
                                    .setImageResource(R.drawable.video);
                            holder.collection_ll.setOnClickListener(null);
                        } else {
                            if (db2.find(datas.get(p).getTitle())) {
                                holder.play_text.setText("已订阅");
                                holder.playbtn
                                        .setImageResource(R.drawable.star_highlighted);

                                holder.collection_ll.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // unsubscribe

                                        if (showCollection()) {
                                            col_title = datas
                                                    .get(p).getTitle();
                                            col_id = datas
                                                    .get(p).getId();
                                            col_picture = datas
                                                    .get(p)
                                                    .getCourse_picture();
                                            // Rows in the live part of the mixed list are still
                                            // marked with col_state 1.
                                            col_state = 1;
                                            StringBuilder tag = DBHelperCollection
                                                    .getFromCollection();
                                            tag.append("");
                                            // stored tags without the current title
                                            String currentcol = DBHelperCollection.withoutTitle(tag, col_title);
                                            waitFor("正在取消订阅中，请稍后……");
                                            DBHelperCollection
                                                    .cancelCollection(
                                                            context,
                                                            mHandler,
                                                            MSG_miss_TAGS,
                                                            pd,
                                                            currentcol);
                                        }
                                    }
                                });

                            } else {
                                holder.play_text.setText("未订阅");
                                holder.playbtn
                                        .setImageResource(R.drawable.star_normal);
                                holder.collection_ll.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // subscribe

                                        if (showCollection()) {
                                            col_title = datas
                                                    .get(p).getTitle();
                                            col_id = datas
                                                    .get(p).getId();
                                            col_picture = datas
                                                    .get(p)
                                                    .getCourse_picture();
                                            col_state = 1;
                                            StringBuilder tag = DBHelperCollection
                                                    .getFromCollection();
                                            tag.append("");
                                            // add the current title to the stored tags
                                            tag.append(col_title);

                                            waitFor("正在订阅中，请稍后……");
                                            DBHelperCollection
                                                    .implementCollection(
                                                            context,
                                                            mHandler,
                                                            MSG_SET_TAGS,
                                                            pd,
                                                            tag.toString());
                                        }

                                    }
                                });

                            }
                        }
                    } else if (p == data_live.size() + 1) {
                        // The row right after the last live session is the second header, matching
                        // the placeholder the activity inserts before data_series.
                        holder.vhall_rl.setBackgroundResource(R.drawable.demo_bg);
                        holder.icon.setVisibility(View.GONE);
                        holder.time.setVisibility(View.GONE);
                        holder.title.setText("热门课程");
                        holder.playstate.setVisibility(View.GONE);
                        holder.collection_ll.setVisibility(View.GONE);
                        holder.icon_left.setVisibility(View.VISIBLE);
                    } else {
                        // Remaining rows are series, drawn and toggled as in the series-only
                        // layout, with col_state 2.
                        holder.vhall_rl.setBackgroundColor(context.getResources().getColor(R.color.white));
                        holder.icon_left.setVisibility(View.GONE);
                        holder.icon.setVisibility(View.VISIBLE);
                        holder.time.setVisibility(View.VISIBLE);
                        holder.playstate.setVisibility(View.VISIBLE);
                        holder.collection_ll.setVisibility(View.VISIBLE);
                        fb_live.display(holder.icon, datas.get(p).getCourse_picture());
                        holder.title.setText(datas.get(p).getTitle() + "");
                        holder.time.setText(datas.get(p).getUpdate_cycle());
                        holder.playstate.setText(datas.get(p).getUpdate_num());

                        if (db2.find(datas.get(p).getTitle())) {
                            holder.play_text.setText("已订阅");
                            holder.playbtn
                                    .setImageResource(R.drawable.star_highlighted);

                            holder.collection_ll.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // unsubscribe

                                    if (showCollection()) {
                                        col_title = datas
                                                .get(p).getTitle();
                                        col_id = datas
                                                .get(p).getId();
                                        col_picture = datas
                                                .get(p)
                                                .getCourse_picture();
                                        col_state = 2;
                                        StringBuilder tag = DBHelperCollection
                                                .getFromCollection();
                                        tag.append("");
                                        // stored tags without the current title
                                        String currentcol = DBHelperCollection.withoutTitle(tag, col_title);
                                        waitFor("正在取消订阅中，请稍后……");
                                        DBHelperCollection
                                                .cancelCollection(
                                                        context,
                                                        mHandler,
                                                        MSG_miss_TAGS,
                                                        pd, currentcol);
                                    }

                                }
                            });

                        } else {
                            holder.play_text.setText("未订阅");
                            holder.playbtn
                                    .setImageResource(R.drawable.star_normal);
                            holder.collection_ll.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // subscribe

                                    if (showCollection()) {
                                        col_title = datas
                                                .get(p).getTitle();
                                        col_id = datas
                                                .get(p).getId();
                                        col_picture = datas
                                                .get(p)
                                                .getCourse_picture();
                                        col_state = 2;
                                        StringBuilder tag = DBHelperCollection
                                                .getFromCollection();
                                        tag.append("");
                                        // add the current title to the stored tags
                                        tag.append(col_title);
                                        waitFor("正在订阅中，请稍后……");
                                        DBHelperCollection
                                                .implementCollection(
                                                        context,
                                                        mHandler,
                                                        MSG_SET_TAGS,
                                                        pd,
                                                        tag.toString());
                                    }
                                }
                            });

                        }
                    }
                }
            }

            return convertView;
        }

        /**
         * Caches a row's child views so a recycled row skips the findViewById lookups.
         */
        class Holder {
            ImageView icon,icon_left;
            TextView title, time, teacher, playstate, play_text;
            ImageView playbtn;
            LinearLayout collection_ll;
            RelativeLayout vhall_rl;
        }


        /**
         * Handler bound to the looper of the thread that builds the adapter. Each message from
         * DBHelperCollection is passed back to getmHandleradapter along with db2, pd, the col_*
         * fields of the clicked item and this adapter.
         */
        private final Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DBHelperCollection.getmHandleradapter(msg, context, db2, pd,
                        col_title, col_id, col_picture, col_state,LiveAdapter.this);
            }

        };

        /**
         * Push tag and alias callbacks whose gotResult does nothing with the result code, alias or
         * tags.
         */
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
         * Same login test as onItemClick. When it fails, it shows the login dialog with the
         * subscribe prompt and returns false, so the click goes no further.
         */
        private boolean showCollection() {
            if (user_info != null
                    && user_info.getUser_id_string() != null
                    && !"".equals(user_info.getUser_id_string())) {
                return true;
            } else {
                dialog.showDgLogin(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dlg.dismiss();
                        Intent intent = new Intent(LiveBroadcast.this,
                                LoginActivity.class);
                        intent.putExtra("com.jalrodex.tuofu.login", 3);
                        startActivity(intent);
                    }
                }, "登录后才可以订阅哦~");
            }
            return false;
        }

        /**
         * Opens a fresh spinner dialog that cannot be cancelled, shows msg, and keeps it in pd in
         * place of any earlier one; callers pass pd to the request right after.
         */
        public void waitFor(String msg) {
            pd = new ProgressDialog(context);
            pd.setCancelable(false);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage(msg);
            pd.show();
        }

        /**
         * On any message, redraws the activity's current adapter and closes pd if it is showing.
         */
        @SuppressLint("HandlerLeak")
        private Handler handler1 = new Handler() {
            @SuppressWarnings("deprecation")
            @Override
            public void handleMessage(android.os.Message msg) {
                adapter.notifyDataSetChanged();
                if (pd.isShowing()) {
                    pd.cancel();
                    pd.dismiss();
                }
            }
        };

    }

	/**
	 * A pull reloads through refresh(), which ends the pull indicator when done instead of driving
	 * the spinner icon.
	 */
	@Override
	public void onRefresh() {
		refresh();

	}

	/**
	 * Nothing more is fetched; the load-more footer is simply stopped.
	 */
	@Override
	public void onLoadMore() {
		onLoad();
	}

    /**
     * 停止刷新
     */
    private void onLoad() {
		// Ends both the pull and load-more indicators and stamps the list's last-refresh label
		// with the current time.
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(getCurrentDate());
	}
	
	 /**
	  * Formats the current moment in the default time zone as yyyy-MM-dd HH:mm:ss for the list's
	  * refresh label.
	  */
	 @SuppressLint("SimpleDateFormat")
	private String getCurrentDate(){
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
		 return sdf.format(new Date());
	 }
	 
	 /**
	  * Pull-to-refresh reload of the same index. With no network it shows a toast and calls onLoad
	  * at once, since no request will reach onFinish. On failure it hides the refresh button and
	  * shows a timeout toast. onFinish ends the pull indicator either way.
	  */
	 private void refresh(){
		 if (!NetWork.netIsAvailable(getApplicationContext())) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.wifi_failure),
						Toast.LENGTH_SHORT).show();
				onLoad();
			} else {
				ConstantValue.httpClient.get("http://appbg.learning.example/xmtf/v1/api/video_index",new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						refresh.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.wifi_failure_timeout),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// These are the lists the current adapter holds, so clearing them in place
						// empties its data before the reply is parsed; data and data_series are
						// then replaced by the newly parsed lists.
						dataall.clear();
						if (data != null) {
							data.clear();
						}
						if (data_series != null) {
							data_series.clear();
						}
						if (content != null) {
							data= JsonClass.Live(content);
							data_series = JsonClass.Live_series(content);
							// Same flattening as httpClient, followed by a new adapter and a toast
							// announcing new data.
							if ((data != null && data.size() != 0) || (data_series != null && data_series.size() != 0)){
								if (data != null && data.size() != 0 || data_series.size() <= 0){
									if (data.size() > 0 && (data_series == null || data_series.size() == 0)){
										dataall.add(getmaintitle());
										dataall.addAll(data);
									} else {
										dataall.add(getmaintitle());
										dataall.addAll(data);
										dataall.add(getmaintitle());
										dataall.addAll(data_series);
									}
								} else {
									dataall.add(getmaintitle());
									dataall.addAll(data_series);
								}

								adapter = new LiveAdapter(LiveBroadcast.this, dataall, data, data_series);
								lv.setAdapter(adapter);
								is_get_data = true;
								Toast.makeText(getApplicationContext(),
										getResources().getString(R.string.new_data),
										Toast.LENGTH_SHORT).show();
							} else {
								// A reply with no entries in either group hides the list.
								lv.setVisibility(View.GONE);
								Toast.makeText(LiveBroadcast.this,getResources().getString(R.string.vhall_empty), Toast.LENGTH_SHORT).show();
							}


						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						 onLoad();
					}
				});
			}
	 }

}
