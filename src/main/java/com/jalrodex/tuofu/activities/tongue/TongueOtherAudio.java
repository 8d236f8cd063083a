/*
 * Shows a pull-to-load list of audio recordings for one course item and plays a tapped recording,
 * either from the local cache or after downloading it. The student and item ids come from the
 * launching Intent and are sent over HTTP. getView loads the first page and builds the adapter
 * over two parallel lists, data and flag, and getViewMore extends both using the local_min cursor
 * from the last response. Before a new item starts, any playing item is stopped through the shared
 * MyMediaPlayerRecoder singleton. A ProgressDialog held in pd covers loading until a callback
 * cancels it.
 */
package com.jalrodex.tuofu.activities.tongue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.adapters.OtherAudioAdapter;
import com.jalrodex.tuofu.constant.ConstantValue;
import com.jalrodex.tuofu.entities.OtherAudio;
import com.jalrodex.tuofu.utiles.CallBackInterface;
import com.jalrodex.tuofu.utiles.FileOperate;
import com.jalrodex.tuofu.utiles.MyCacheUtil;
import com.jalrodex.tuofu.utiles.MyMediaPlayer;
import com.jalrodex.tuofu.utiles.MyMediaPlayerRecoder;
import com.jalrodex.tuofu.utiles.http.NetWork;
import com.jalrodex.tuofu.utiles.json.JsonClass;
import com.jalrodex.tuofu.widgets.PullListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TongueOtherAudio extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullListView.IXListViewListener {
	private PullListView list;
	/**
	 * Recordings in list order; index i here matches index i of flag, and both go to the adapter,
	 * so they must always grow together.
	 */
	private List<OtherAudio> data;
	private List<OtherAudio> data_more;
	private OtherAudioAdapter adapter;
	/**
	 * One Boolean per recording in data, set false when loaded; onItemClick reads the tapped index
	 * to decide whether to stop or start playback.
	 */
	private List<Boolean> flag;
	private List<Boolean> flag_more;
	private ImageView refresh;
	private ImageView rotateimage;
	private Animation animation;
	private String course_id;
	/**
	 * Paging cursor taken from the latest non-empty response via JsonClass.min and sent as
	 * local_min with the next page request. It stays at its default 0 until a first page arrives,
	 * and -1 marks that no further page exists, which makes getViewMore stop early.
	 */
	private int local_min;
	private String student_id;
	private ProgressDialog pd;
	private MyCacheUtil myCacheUtil;
	/**
	 * Data index of the last tapped item; it starts at 0, so the first tap checks flag at index 0.
	 */
	private int lastPosition;
	private int label;// 记录判断是哪种模块
	private TextView time;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongueotheraudio);
		intent = new Intent(TongueOtherAudio.this, TongueCategory.class);
		// init must run before getView because getView shows and hides the views it looks up;
		// receiveMessage must also come first so label and the ids are set when the URL is built.
		init();
		receiveMessage();
		getView();
	}

	private void init() {
		myCacheUtil = MyCacheUtil.getInstance(getApplicationContext());
		list = (PullListView) findViewById(R.id.list);
		refresh = (ImageView) findViewById(R.id.questionrefresh);
		rotateimage = (ImageView) findViewById(R.id.rotateimage);
		time = (TextView) findViewById(R.id.time);
		findViewById(R.id.back).setOnClickListener(this);
		refresh.setOnClickListener(this);
		list.setOnItemClickListener(this);
		list.setXListViewListener(this);
		list.setPullLoadEnable(true);
	}

	private void receiveMessage() {
		Intent intent = getIntent();
		course_id = intent.getStringExtra("id");
		student_id = intent.getStringExtra("student_id");
		// -1 when the extra is missing, which getView treats like any label other than 1 or 2,
		// querying by select_id.
		label = intent.getIntExtra("label", -1);
	}

	// 旋转加载效果
	private void rotateIcon() {
		refresh.setVisibility(View.GONE);
		rotateimage.setVisibility(View.VISIBLE);
		animation = AnimationUtils.loadAnimation(this, R.anim.rotate_more);
		LinearInterpolator lir = new LinearInterpolator();
		animation.setInterpolator(lir);
		rotateimage.startAnimation(animation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is a singleton that outlives this Activity, so playback is stopped here and
		// its static play_state reset to play_reset.
		MyMediaPlayerRecoder.getInstance().stopPlay();
		MyMediaPlayerRecoder.play_state = MyMediaPlayer.play_reset;
	}

	private void getView() {
		String path;
		// Offline, only the refresh button is shown, so the user can retry through onClick.
		if (NetWork.netIsAvailable(this)) {
			rotateIcon();
			// 判断是哪个Activity传过来的值
			if (label == 1) {
				path = "http://appbg.tutor.example/xmtf/v1/api/other_audio?student_id="
						+ student_id + "&exam_talk_id=" + course_id;
				Log.i("ccc", path);
			} else if (label == 2) {
				path = "http://appbg.tutor.example/xmtf/v1/api/other_audio?student_id="
						+ student_id + "&tpo_id=" + course_id;
				Log.i("ccc", path);
			} else {
				path = "http://appbg.tutor.example/xmtf/v1/api/other_audio?student_id="
						+ student_id + "&select_id=" + course_id;
				Log.i("ccc", path);
			}
			// onFinish runs after success or failure alike and always stops the spinner; the
			// refresh button appears on failure or on a null body so the user can retry.
			ConstantValue.httpClient.get(path, new AsyncHttpResponseHandler() {
				@Override
				public void onFinish() {
					rotateimage.setVisibility(View.GONE);
					rotateimage.clearAnimation();
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					refresh.setVisibility(View.VISIBLE);
				}
				@Override
				public void onSuccess(String response) {
					if (response != null) {
						flag = new ArrayList<Boolean>();
						data = JsonClass.getOtherAudio(response);
						// An empty page keeps any existing adapter and cursor and only shows a
						// toast.
						if (data.size()!=0) {
						/**最小值的获取 */
						local_min = JsonClass.min(response);
						for (int i = 0; i < data.size(); i++) {
							flag.add(false);
						}
						// A fresh adapter replaces any earlier one, so tapping refresh restarts
						// paging from this first page with new data and flag lists.
						adapter = new OtherAudioAdapter(getApplicationContext(),
								data, flag);
						list.setAdapter(adapter);
						}else{
							Toast.makeText(TongueOtherAudio.this, getResources().getString(R.string.not_exist_data), Toast.LENGTH_SHORT).show();
						}
						refresh.setVisibility(View.GONE);
					} else {
						refresh.setVisibility(View.VISIBLE);
					}
				}
			});
		} else {
			refresh.setVisibility(View.VISIBLE);
		}
	}

	// 上拉加载
	private void getViewMore() {
		String path;
		if (NetWork.netIsAvailable(this)) {
			// Without a first page there is no list to add to.
			if (local_min == -1 || adapter == null) {
				// onLoad still runs so the footer leaves its loading state even though no request
				// is sent.
				onLoad();
				Toast.makeText(TongueOtherAudio.this,
						getResources().getString(R.string.not_exist_data_more), Toast.LENGTH_SHORT)
						.show();
			} else {
				// 判断是哪个Activity传过来的值
				if (label == 1) {
					path = "http://appbg.tutor.example/xmtf/v1/api/audio_push?student_id="
							+ student_id
							+ "&exam_talk_id="
							+ course_id
							+ "&local_min="
							+ local_min;
					Log.i("ccc", path);
				} else if (label == 2) {
					path = "http://appbg.tutor.example/xmtf/v1/api/audio_push?student_id="
							+ student_id
							+ "&tpo_id="
							+ course_id
							+ "&local_min="
							+ local_min;
					Log.i("ccc", path);
				} else {
					path = "http://appbg.tutor.example/xmtf/v1/api/audio_push?student_id="
							+ student_id
							+ "&select_id="
							+ course_id
							+ "&local_min="
							+ local_min;
					Log.i("ccc", path);
				}
				// onFinish calls onLoad, so the footer stops after success or failure alike.
				ConstantValue.httpClient.get(path,
						new AsyncHttpResponseHandler() {
							@Override
							public void onFinish() {
								onLoad();
							}
							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
							}
							@Override
							public void onSuccess(String response) {
								if (response != null) {
									data_more = JsonClass.getOtherAudio(response);
									if (data_more.size()!=0) {
									// The cursor moves on only when the page has items; an empty
									// page sets it to -1 below, so later pulls are refused locally
									// without a request.
									local_min = JsonClass.min(response);
									flag_more = new ArrayList<Boolean>();
									for (int i = 0; i < data_more.size(); i++) {
										flag_more.add(false);
									}
									// flag and data are extended by the same count before
									// notifyDataSetChanged, so their indexes stay aligned.
									flag.addAll(flag_more);
									data.addAll(data_more);
									adapter.notifyDataSetChanged();
									}else{
										Toast.makeText(TongueOtherAudio.this, 
												getResources().getString(R.string.not_exist_data_more),
												Toast.LENGTH_SHORT).show();
										local_min=-1;
									}
								}
							}
						});
			}
		} else {
			onLoad();
			Toast.makeText(TongueOtherAudio.this,
					getResources().getString(R.string.wifi_failure),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 停止刷新
	 * */
	private void onLoad() {
		// Both are stopped because onLoad serves the pull-down refresh and the pull-up load alike.
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime(getCurrentDate());
	}

	/**
	 * 获得当前的系统时间
	 * */
	@SuppressLint("SimpleDateFormat")
	private String getCurrentDate() {
		// A new formatter is made on each call; the pattern gives local 24-hour time with seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.questionrefresh:
			getView();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The code treats position as one more than the data index, so flag, data and the adapter
		// are all addressed with position - 1; a null item skips all handling.
		OtherAudio oa = (OtherAudio) list.getItemAtPosition(position);
		if (oa != null) {
			// A true flag means the tapped item is the active one: playback is stopped and any
			// loading dialog is closed.
			if (flag.get(position - 1)) {
				if (MyMediaPlayerRecoder.getInstance().mediaPlayer != null
						&& MyMediaPlayerRecoder.getInstance().mediaPlayer
								.isPlaying()) {
					MyMediaPlayerRecoder.getInstance().stopPlay();
					MyMediaPlayerRecoder.play_state = MyMediaPlayer.play_reset;
				}
				if (pd != null && pd.isShowing()) {
					pd.cancel();
					pd = null;
				}
				
			} else {
				// Before a new item starts, the previously tapped one is passed to modifyStates if
				// its flag is set, and the player is stopped, so one recording plays at a time.
				if (lastPosition >= 0) {
					if (flag.get(lastPosition)) {
						adapter.modifyStates(lastPosition);
						adapter.getView(lastPosition, view, list);
						adapter.notifyDataSetChanged();
					}
					if (MyMediaPlayerRecoder.getInstance().mediaPlayer != null
							&& MyMediaPlayerRecoder.getInstance().mediaPlayer
									.isPlaying()) {
						MyMediaPlayerRecoder.getInstance().stopPlay();
						MyMediaPlayerRecoder.play_state = MyMediaPlayer.play_reset;
					}
				}
					lastPosition = position - 1;

				//判断立即加载
				playNative_or_Net(data.get(position - 1).getAudio_url(),
						adapter, position-1, view);
				// The play-count request is sent on every start, whether the audio comes from
				// cache or from the network; its handlers ignore the result.
				addPlayCount(position - 1);
			}

			// modifyStates runs for the tapped index on both branches, and lastPosition then
			// records that index for the next tap.
			adapter.modifyStates(position - 1);
			adapter.getView(position - 1, view, list);
			adapter.notifyDataSetChanged();

			lastPosition = position - 1;
		}
	}

	/**
	 * 更新音频的播放次数的接口
	 * */
	private void addPlayCount(int position) {
		String httpPath = "http://appbg.tutor.example/xmtf/v1/api/add_one?id="
				+ data.get(position).getAudio_id();
		ConstantValue.httpClient.get(httpPath,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
					}
				});
	}

	private void playNative_or_Net(String path, OtherAudioAdapter adapter,
			int position, View view) {
		waitFor("正在加载数据，请稍后......");
		// The cache name is the URL from its last slash on, slash included. For example, a URL
		// ending in /x/a.mp3 maps to MyCachePath_out + /a.mp3, so two URLs with the same last
		// segment share one cache file.
		String subsAudio = ConstantValue.MyCachePath_out
				+ path.substring(path.lastIndexOf("/"));
		Log.d("mine", "subsAudio=" + subsAudio);
		// A cached file plays at once, and the dialog opened by waitFor is closed right away.
		if (FileOperate.isFile(subsAudio)) {
			if (pd != null && pd.isShowing()) {
				pd.cancel();
				pd = null;
			}
			MyMediaPlayerRecoder.getInstance().play(TongueOtherAudio.this,
					subsAudio, 1, adapter, position, 1, new CallBackInterface() {
						@Override
						public Object callBack(Object ob) {// 播放完毕
							// Dialog changes are posted with runOnUiThread, since the callback is
							// not assumed to run on the UI thread.
							if (ob != null) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (pd != null && pd.isShowing()) {
											pd.cancel();
											pd = null;
										}
									}
								});
							}
							return null;
						}
					});
		} else {
			myCacheUtil.down(path, new CallBackInterface() {
				@Override
				public Object callBack(Object ob) {// 下载完毕
					if (ob != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (pd != null && pd.isShowing()) {
									pd.cancel();
									pd = null;
								}
								// The download reports an Integer: 1 plays the newly cached file,
								// and 2 shows a failure toast and calls modifyStates on the item;
								// any other value only closes the dialog.
								int result = (Integer) ob;
								// A download that ends after the screen was left plays nothing.
								if (result == 1 && !isFinishing()) {
									Toast.makeText(TongueOtherAudio.this,
											"下载成功！", 3000).show();
									MyMediaPlayerRecoder
											.getInstance()
											.play(TongueOtherAudio.this,
													subsAudio,
													1,
													adapter,
													position,
													1,
													new CallBackInterface() {
														@Override
														public Object callBack(
																Object ob) {
															Log.i("mine", "ob"
																	+ ob);
															if (ob != null) {
																runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		if (pd != null
																				&& pd.isShowing()) {
																			pd.cancel();
																			pd = null;
																		}
																	}
																});
															}
															return null;
														}
													});
								} else if (result == 2) {
									Toast.makeText(TongueOtherAudio.this,
											"下载失败！", 3000).show();
									adapter.modifyStates(position);
									adapter.getView(position, view, list);
									adapter.notifyDataSetChanged();
								}
							}
						});
					}
					return null;
				}
			});
		}
	}

	/**
	 * 初始化进度条
	 * */
	public void waitFor(String msg) {
		// Each call replaces pd with a new dialog, and the cancel calls elsewhere act on whichever
		// dialog pd holds at that moment.
		pd = new ProgressDialog(TongueOtherAudio.this);
		pd.setCancelable(true);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(msg);
		pd.show();
	}

	@Override
	public void onRefresh() {
		// Pull-down only resets the header and its time stamp and sends no request; reloading
		// happens through the refresh button.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		getViewMore();

	}
}
