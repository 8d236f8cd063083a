/*
 * Shows a question-bank screen with three tabs, where each tab header click highlights that header
 * and makes exactly one of three panels visible. The left and right panels list fixed arrays from
 * Final and open TongueCategory with "name" and "label" extras. The middle panel's TPO list is
 * downloaded by getView, at the latest on the first TPO tab click, with a rotating icon while it
 * loads and a refresh icon to retry. Tapping a TPO row slides it and toggles its flag in
 * tpo_state, but only when onResume has found a logged-in user; otherwise a login dialog appears.
 */
package com.jalrodex.tuofu.activities.tongue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.activities.LoginActivity;
import com.jalrodex.tuofu.adapters.TongueTPOAdapter;
import com.jalrodex.tuofu.adapters.TongueTaskAdapter;
import com.jalrodex.tuofu.constant.ConstantValue;
import com.jalrodex.tuofu.constant.Final;
import com.jalrodex.tuofu.entities.Comment;
import com.jalrodex.tuofu.entities.TongueTPO;
import com.jalrodex.tuofu.utiles.http.NetWork;
import com.jalrodex.tuofu.utiles.json.JsonClass;
import com.jalrodex.tuofu.utiles.tpo.UserIdUtil;
import com.evnevo.more.util.MyDialog;

import java.util.List;

/**
 * 题库页面：机经题库、TPO题库和精品题库三个标签页
 */
public class TongueTask extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/** ---------------------左边---------------- **/
	private TextView jijingtilu, tpotiku, jingpintiku, time;
	private ListView left_lv, right, middle;// middle 普通的tpo listView
	private RelativeLayout middle_rl;// middle 所在的布局
	private LinearLayout left;// 左边栏
	private TongueTaskAdapter adapter_jijing, adapter;
	/**
	 * One Intent is reused for every left and right item click, so an extra put by one click, such
	 * as "time", stays on it for later launches unless that key is overwritten.
	 */
	private Intent intent;
	/** ---------------------左边---------------- **/

	/** ---------------------中间---------------- **/
	private ListView list;
	/**
	 * Only one of these two is meant to be visible at a time: refresh invites a retry, while
	 * rotateimage spins during a request.
	 */
	private ImageView refresh, rotateimage;
	/**
	 * 只在第一次点击TPO题库时发送网络请求，之后把true赋给成员变量click。
	 */
	private boolean click;
	private TongueTPOAdapter adapter_tpo;
	private MyDialog dialog;
	private Animation animation;

	/** current user id. */
	public static String userID;
	private String[] data;
	/**
	 * One flag per TPO entry, indexed by list position; true means the row was last slid to the
	 * right, and every successful fetch rebuilds it with all flags false.
	 */
	private boolean[] tpo_state;
	private List<TongueTPO> data_tpo;

	/** ---------------------中间---------------- **/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jijingtask);
		// Created once here and then reused by onItemClick.
		intent = new Intent(TongueTask.this, TongueCategory.class);
		init();
		// Must run after init, because it sets adapters on left_lv and right, which init looks up.
		setAdapter();
	}

	/**
	 * 初始化所有界面控件和设置监听器
	 */
	private void init() {
		refresh = (ImageView) findViewById(R.id.questionrefresh);
		rotateimage = (ImageView) findViewById(R.id.rotateimage);
		middle_rl = (RelativeLayout) findViewById(R.id.middle_rl);
		left = (LinearLayout) findViewById(R.id.left);
		middle = (ListView) findViewById(R.id.middle);
		left_lv = (ListView) findViewById(R.id.left_lv);
		right = (ListView) findViewById(R.id.right);
		jijingtilu = (TextView) findViewById(R.id.jijingtilu);
		time = (TextView) findViewById(R.id.time);
		tpotiku = (TextView) findViewById(R.id.tpotiku);
		jingpintiku = (TextView) findViewById(R.id.jingpintiku);

		findViewById(R.id.back).setOnClickListener(this);
		jingpintiku.setOnClickListener(this);
		tpotiku.setOnClickListener(this);
		jijingtilu.setOnClickListener(this);
		left_lv.setOnItemClickListener(this);
		middle.setOnItemClickListener(this);
		right.setOnItemClickListener(this);
		refresh.setOnClickListener(this);
		dialog = new MyDialog(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user id is read again on every resume, so it picks up a login finished in
		// LoginActivity, and is cleared after a logout, when getUserInfo returns null.
		Comment comment = UserIdUtil.getUserInfo();
		userID = comment != null ? comment.getUser_id_string() : null;
	}

	/**
	 * 在获取TPO信息的时候，旋转刷新的图标
	 */
	private void rotateIcon() {
		// Hiding the refresh icon keeps the user from starting a second request while this one
		// runs.
		refresh.setVisibility(View.GONE);
		rotateimage.setVisibility(View.VISIBLE);
		animation = AnimationUtils.loadAnimation(this, R.anim.rotate_more);
		LinearInterpolator lir = new LinearInterpolator();
		animation.setInterpolator(lir);
		rotateimage.startAnimation(animation);
	}

	/**
	 * 从服务器获取TPO的信息并显示
	 */
	private void getView() {
		if (NetWork.netIsAvailable(this)) {
			rotateIcon();
			// The response arrives on a callback and does not return here, so the spinner keeps
			// turning until onFinish.
			ConstantValue.httpClient.get(
					"http://api.example/tpo_banks.json",
					new AsyncHttpResponseHandler() {
						// Runs after both success and failure, so the spinner is always stopped
						// here; showing the refresh icon again is left to onFailure or the null
						// branch of onSuccess.
						public void onFinish() {
							rotateimage.setVisibility(View.GONE);
							rotateimage.clearAnimation();
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							refresh.setVisibility(View.VISIBLE);
						}

						public void onSuccess(String response) {
							if (response != null) {
								data_tpo = JsonClass.getTPO(response);
								// The flag array is sized from the parsed list so positions match:
								// five TPO entries give five flags, all false.
								tpo_state = new boolean[data_tpo.size()];
								for (int i = 0; i < data_tpo.size(); i++) {
									tpo_state[i] = false;
								}
								adapter_tpo = new TongueTPOAdapter(getApplicationContext(),
										data_tpo, tpo_state);
								// A new adapter replaces any earlier one, so a refresh discards
								// the expanded state of every row.
								middle.setAdapter(adapter_tpo);
								middle.setVisibility(View.VISIBLE);
								refresh.setVisibility(View.GONE);
							} else {
								refresh.setVisibility(View.VISIBLE);
							}
						}

					});
		} else {
			// When offline no request is sent; the refresh icon stays visible so the user can try
			// again.
			refresh.setVisibility(View.VISIBLE);
			rotateimage.setVisibility(View.GONE);
		}
	}

	private void setAdapter() {
		// Both side lists come from static arrays, so unlike the TPO list they need no network
		// request.
		adapter_jijing = new TongueTaskAdapter(getApplicationContext(),
				Final.jijingtiku, 2);
		left_lv.setAdapter(adapter_jijing);
		adapter = new TongueTaskAdapter(getApplicationContext(),
				Final.jingpincategroy, 1);
		right.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.jijingtilu:
			// Each tab case sets its own header to white and its highlight drawable, resets the
			// other two headers, and shows only its own panel.
			jijingtilu.setTextColor(getResources().getColor(R.color.white));
			jijingtilu
					.setBackgroundResource(R.drawable.head_jijingtiku_highlight);
			tpotiku.setTextColor(getResources().getColor(R.color.tpo_true_color));
			tpotiku.setBackgroundResource(R.drawable.head_tpotiku_normal);
			jingpintiku.setTextColor(getResources().getColor(R.color.tpo_true_color));
			jingpintiku.setBackgroundResource(R.drawable.head_jingpintiku_mormal);
			right.setVisibility(View.GONE);
			middle_rl.setVisibility(View.GONE);
			left.setVisibility(View.VISIBLE);
			break;
		case R.id.tpotiku:
			/**
			 * 第一次点击TPO按钮的时候，请求服务器
			 */
			if (click == false) {
				// On later TPO tab clicks the list already loaded, or the refresh icon, is simply
				// shown again.
				getView();
				click = true;
			}
			tpotiku.setTextColor(getResources().getColor(R.color.white));
			tpotiku.setBackgroundResource(R.drawable.head_tpotiku_highlight);
			jingpintiku.setTextColor(getResources().getColor(R.color.tpo_true_color));
			jingpintiku.setBackgroundResource(R.drawable.head_jingpintiku_mormal);
			jijingtilu.setTextColor(getResources().getColor(R.color.tpo_true_color));
			jijingtilu.setBackgroundResource(R.drawable.head_jijingtiku_normal);
			right.setVisibility(View.GONE);
			left.setVisibility(View.GONE);
			middle_rl.setVisibility(View.VISIBLE);
			break;
		case R.id.jingpintiku:
			jingpintiku.setTextColor(getResources().getColor(R.color.white));
			jingpintiku.setBackgroundResource(R.drawable.head_jingpintiku_highlight);
			tpotiku.setTextColor(getResources().getColor(R.color.tpo_true_color));
			tpotiku.setBackgroundResource(R.drawable.head_tpotiku_normal);
			jijingtilu.setTextColor(getResources().getColor(R.color.tpo_true_color));
			jijingtilu.setBackgroundResource(R.drawable.head_jijingtiku_normal);
			right.setVisibility(View.VISIBLE);
			middle_rl.setVisibility(View.GONE);
			left.setVisibility(View.GONE);
			break;
		case R.id.questionrefresh:
			// Fetches again even if a list is already loaded, which resets every row's flag to
			// false.
			getView();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == left_lv) {
			// The label tells TongueCategory which bank the name came from: 1 for the left list
			// here, 3 for the right one below.
			intent.putExtra("name", Final.jijingtiku[position]);
			intent.putExtra("label", 1);
			intent.putExtra("time", time.getText().toString());
			startActivity(intent);// 先到TongueCategory，然后选择
		} else if (parent == middle) {
			/**
			 * 登录后点击TPO条目切换展开状态，未登录则提示登录
			 */
			if (userID != null && !"".equals(userID)) {
				// getChildAt counts only rows on screen, so the adapter position is shifted by the
				// first visible one; position 7 with row 5 at the top gives child 2.
				int childIndex = position - middle.getFirstVisiblePosition();
				// A row flagged true slides back to the left, an unflagged row slides right.
				if (tpo_state[position]) {
					slideListItem(middle.getChildAt(childIndex), position,
							R.anim.tran_to_left_item);
				} else {
					slideListItem(middle.getChildAt(childIndex), position,
							R.anim.tran_to_right_item);
				}
				// The flag flips right away, before the animation ends, so the adapter is only
				// told of the change in onAnimationEnd.
				tpo_state[position] = !tpo_state[position];
			} else {
				// Pressing the dialog's button closes it and opens LoginActivity with the extra 3;
				// the new user id is picked up in onResume on return.
				dialog.showDgLogin(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dlg.dismiss();
						Intent intent = new Intent(TongueTask.this,
								LoginActivity.class);
						intent.putExtra("com.jalrodex.tuofu.login", 3);
						startActivity(intent);
					}
				}, "登录后可以查看详情哦~");
			}
		} else if (parent == right) {
			intent.putExtra("name", Final.jingpincategroy[position]);
			intent.putExtra("label", 3);
			startActivity(intent);// 先到TongueCategory，然后选择
		}
	}

	/*****************************************************/
	// 播放条目动画，结束后更新选中的条目
	protected void slideListItem(final View rowView, final int positon,
			int animId) {
		Log.i("bbb", "---------" + "id=" + animId + "   " + "positon" + positon);
		// A null row is looked up again from the list by the same position-to-child conversion
		// used in onItemClick.
		final View view = (rowView == null) ? middle
				.getChildAt(positon - middle.getFirstVisiblePosition())
				: rowView;
		Animation anim = AnimationUtils.loadAnimation(view.getContext(), animId);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The adapter learns the tapped position and redraws only after the slide has
				// played, so the row's new look does not cut the animation short.
				adapter_tpo.setSelectItem(positon);
				adapter_tpo.notifyDataSetChanged();
				animation.cancel();
			}
		});
		view.startAnimation(anim);
	}

}
