/*
 * Shows one course series: it downloads the series' lesson list, auto-plays the lesson whose id
 * equals Final.SERIS_PLAY_ID in a CCPlayer, and renders that lesson's description in a WebView.
 * The lower panel switches between the course text and a discussion list. Comment loading, posting
 * and paging run on worker threads that post integer codes to handler. Player controls are shown
 * and hidden through myHandler, with a self-repeating PROGRESS_CHANGED tick and a delayed
 * FADE_OUT. onCreate must call receiveMessage before executeData, because the request URL and the
 * subscription check use the series id and title taken from the Intent.
 */
package com.jalrodex.tuofu.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dreamwin.player.CCPlayer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.adapters.CommentAdapter;
import com.jalrodex.tuofu.adapters.CourseContentAdapter;
import com.jalrodex.tuofu.constant.Final;
import com.jalrodex.tuofu.db.DBHelperCollection;
import com.jalrodex.tuofu.engine.UserEngine;
import com.jalrodex.tuofu.entities.Comment;
import com.jalrodex.tuofu.entities.LiveContentInfo;
import com.jalrodex.tuofu.entities.Play;
import com.jalrodex.tuofu.utiles.BeanFactory;
import com.jalrodex.tuofu.utiles.SendAction;
import com.jalrodex.tuofu.utiles.TimeUtil;
import com.jalrodex.tuofu.utiles.WebviewUtil;
import com.jalrodex.tuofu.utiles.http.NetWork;
import com.jalrodex.tuofu.utiles.json.JsonClass;
import com.jalrodex.tuofu.widgets.PullListView;

import java.util.List;

/**
 * 直播页面详情
 */
@SuppressLint("ResourceAsColor")
public class MicroLiveDetailActivity extends Activity implements OnClickListener,
		PullListView.IXListViewListener {

	/**
	 * Message codes for myHandler only (0 = progress tick, FADE_OUT = 1). handler uses its own
	 * numbering, so these values never reach handler's switch.
	 */
	private static final int PROGRESS_CHANGED = 0;
	private boolean isPaused = false;
	/**
	 * Holds Vertical or Leverl, and show reads it to style the top bar. Because it is static,
	 * every instance of this Activity shares the one value.
	 */
	private static int status = 0;
	private CCPlayer videoPlayer;
	private ImageView xm_rl_vv_iv_play;
	int id;
	private LinearLayout main_ll;
	private LinearLayout out_main_rl;
	private TextView tv_live_content_title;
	private TextView tv_course;
	private TextView tv_live;
	private WebView tv_content;
	private ImageView full;
	private ImageButton questionrefresh;
	private ImageView rotateimage;
	/**
	 * Length of the prepared video in milliseconds, set in onPrepared. It is the divisor in
	 * setProgress and the scale for seek-bar drags, and it stays 0 until the first prepare.
	 */
	private int duration;
	/**
	 * Seek target in milliseconds taken from the latest user drag, computed as duration * progress
	 * / 1000. For example, with duration 600000 and progress 250 it is 150000.
	 */
	private long newposition;
	private int seriesId;
	private TextView tv_startTime;
	private TextView tv_allTime;
	private RelativeLayout rl_video;
	private RelativeLayout rl_middle;
	private LinearLayout default_icon;
	private ImageView iv_content_back;
	private ListView listView;
	private LinearLayout ll_bottom;
	private LinearLayout video_top_ll;
	private LinearLayout pb_btn_full;
	private CourseContentAdapter courseContentAdapter;
	private SeekBar seekBar;
	/**
	 * True while the seek bar thumb is held, so the progress tick does not pull the thumb away
	 * from the user's finger.
	 */
	private boolean mDragging;
	private List<LiveContentInfo> list;
	private static final int FADE_OUT = 1;
	/**
	 * Tracks whether the top bar and control strip are visible. A touch on the player flips it
	 * through hide and show.
	 */
	private boolean mShowing = true;
	/**
	 * Gates the progress tick. Only onPrepared sets it, and nothing here clears it afterwards.
	 */
	private boolean isPrepared = false;
	/**
	 * Id of the lesson currently shown, or 0 when none has been chosen. Each comment URL is built
	 * from it, and the discussion tab refuses to open while it is 0.
	 */
	private int playId;
	private String seris_title;
	private boolean video_play_state = true;
	private Button btn_update_course;
	private DBHelperCollection db;
	private Animation animation;
	private String student_id;
	private TextView commit;
	private EditText input_content;
	private String content_commit;
	private List<Comment> data;
	private List<Comment> data_new;
	private List<Comment> data_old;
	private CommentAdapter commentAdapter;
	private PullListView list_play;
	/**
	 * Becomes true once play hands a stream to the player. Until then, touches on the player do
	 * not toggle the controls.
	 */
	private boolean start_play;
	private LinearLayout play_current_not;
	private RelativeLayout play_current;
	private ImageView current_btn;
	private Play play;
	/**
	 * Limits current_btn to a single play call. The first tap raises it to 2.
	 */
	private int one = 1;
	/**
	 * Paging cursors returned by the comment service. local_max is sent to comment_pull for newer
	 * entries and local_min to comment_push for older ones.
	 */
	private long local_max;
	private long local_min;
	/**
	 * Set by the send button. Once true, cases 16 and 21 of handler show a success toast on each
	 * list rebuild.
	 */
	private boolean confirm_show_toast;
	int pub_status;

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with JPushInterface.onResume in onResume, so the push SDK sees each pause and
		// resume of this screen.
		JPushInterface.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView adds content, otherwise
		// Android rejects the request.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.livecontent1);
		init();
		db = new DBHelperCollection(this);
		// Must come before executeData (whose URL uses seriesId) and before the subscription check
		// below (which uses seris_title).
		receiveMessage();
		executeData();
		onClickListener();
		// Sizes the player for portrait up front, since the Activity opens in portrait and
		// full-screen only begins when the user taps full.
		verticalVideo();
		// Highlights the subscribe button when the series title is already in the local collection
		// table. A null title always shows the normal style.
		if (seris_title != null && db.find(seris_title)) {
			btn_update_course.setBackgroundResource(R.drawable.bg_update_light_high);
			btn_update_course.setTextColor(getResources().getColor(R.color.white));
		} else {
			btn_update_course
					.setBackgroundResource(R.drawable.bg_update_light_normal);
			btn_update_course.setTextColor(getResources().getColor(R.color.black));
		}
	}

	private void init() {
		out_main_rl = (LinearLayout) findViewById(R.id.out_main_rl);
		list_play = (PullListView) findViewById(R.id.list_play);// 评论列表
		rotateimage = (ImageView) findViewById(R.id.rotateimage);// 加载
		questionrefresh = (ImageButton) findViewById(R.id.questionrefresh);// 刷新按钮
		input_content = (EditText) findViewById(R.id.input_content);// 键盘输入
		tv_live_content_title = (TextView) findViewById(R.id.live_content_title);// 目录标题
		commit = (TextView) findViewById(R.id.commit);// 发言的按钮
		main_ll = (LinearLayout) findViewById(R.id.main_ll);// 整个页面
		rl_video = (RelativeLayout) findViewById(R.id.rl_video);// 播放器
		rl_middle = (RelativeLayout) findViewById(R.id.rl_middle);// 中间区域
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		iv_content_back = (ImageView) findViewById(R.id.live_content_back);

		videoPlayer = (CCPlayer) findViewById(R.id.xm_vv_sp);
		listView = (ListView) findViewById(R.id.live_content_listview);
		video_top_ll = (LinearLayout) findViewById(R.id.live_content_top);// 整个topui
		pb_btn_full = (LinearLayout) findViewById(R.id.pb_btn_full);

		xm_rl_vv_iv_play = (ImageView) findViewById(R.id.xm_rl_vv_iv_play);
		full = (ImageView) findViewById(R.id.full);
		default_icon = (LinearLayout) findViewById(R.id.default_icon);
		current_btn = (ImageView) findViewById(R.id.current_btn);

		seekBar = (SeekBar) findViewById(R.id.video_pb_seekbar);
		tv_content = (WebView) findViewById(R.id.live_content_tv_lcontent);
		tv_startTime = (TextView) findViewById(R.id.live_content_tv_time_current);
		tv_allTime = (TextView) findViewById(R.id.live_content_tv_time_all);
		tv_course = (TextView) findViewById(R.id.live_course_msg);
		tv_live = (TextView) findViewById(R.id.live_micro_talk);
		btn_update_course = (Button) findViewById(R.id.live_content_btn_course_list);// 订阅/取消订阅
		current_btn.setOnClickListener(this);
		questionrefresh.setOnClickListener(this);
		commit.setOnClickListener(this);
		videoPlayer.setOnTouchListener(mTouchListener);
		// The bar works in thousandths of the video length: setProgress maps position into
		// 0..1000, and drags map back with duration / 1000.
		seekBar.setMax(1000);
		seekBar.setProgress(0);
		play_current = (RelativeLayout) findViewById(R.id.play_current);
		play_current_not = (LinearLayout) findViewById(R.id.play_current_not);
		// 对PullListView进行设置
		list_play.setPullLoadEnable(true);
		// Makes this Activity the pull list's listener, so a pull down calls onRefresh and a pull
		// up calls onLoadMore.
		list_play.setXListViewListener(this);
		input_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// count is how many characters this single edit inserted. The send button is
				// therefore highlighted after any insertion and greyed after a pure deletion,
				// whatever text is left in the field.
				if (count > 0) {
					commit.setTextColor(getResources().getColor(R.color.tpo_true_color));
				} else {
					commit.setTextColor(getResources().getColor(
							R.color.tpo_daan_default_color));
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * viewTab records which lower tab (course text or discussion) was open, so leaving landscape
	 * can restore the same panel. Each screen starts on the course text.
	 */
	private static final int viewLeft = 0;
	private static final int viewRight = 1;
	private int viewTab = 0;

	private void receiveMessage() {
		Intent intent = getIntent();
		// Falls back to -1 when the Intent carries no id, and that -1 then goes into the
		// series_index URL unchanged.
		seriesId = intent.getIntExtra("seris_id", -1);
		student_id = intent.getStringExtra("student_id");
		seris_title = intent.getStringExtra("seris_name");
	}

	private void executeData() {
		boolean netState = NetWork.netIsAvailable(this);
		// The dialog is created before the network check so that pd is never null on either path.
		// play later relies on pd existing when it dismisses it.
		waitFor("正在加载，请稍后......");
		if (!netState) {
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
			Toast.makeText(this, "请检查你的网络", 3000).show();
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			// Sets a 30-second timeout for the series request.
			client.setTimeout(30000);
			String url = "http://api.courses.example/xmtf/v1/api/series_index?id=" + seriesId;
			client.get(url, new AsyncHttpResponseHandler() {
				public void onStart() {
					super.onStart();
				}

				// 在完成通信时调用
				public void onFinish() {
					super.onFinish();
				}

				// 在接收到服务器数据时调用
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						if (content != null) {
							// If parsing yields null, the adapter is skipped and list.size() below
							// throws. The catch block then shows the failure toast and the default
							// image.
							list = JsonClass.JsonLiveContentInfo(content);
							if (list != null) {
								courseContentAdapter = new CourseContentAdapter(
										MicroLiveDetailActivity.this, list);
								listView.setAdapter(courseContentAdapter);
								courseContentAdapter.notifyDataSetChanged();
							}
							if (pd != null && pd.isShowing()) {
								pd.cancel();
							}
							// The loop does not stop at the first match. If several items carry
							// the id, each one is played in turn and the last match is what stays
							// on screen.
							for (int i = 0; i < list.size(); i++) {
								int id = list.get(i).getId();
								if (id == Final.SERIS_PLAY_ID) {
									String contentString = list.get(i)
											.getDescription();
									WebviewUtil.getLocalSummary(tv_content, contentString+"");
									String contentTitle = list.get(i)
											.getTitle();
									tv_live_content_title.setText(contentTitle);
									String audioStream = list.get(i)
											.getAudio_stream();
									playId = list.get(i).getId();
									// Item clicks are refused until the player reports prepared or
									// error, and either callback sets this back to true (as does a
									// lesson with no video yet).
									video_play_state = false;
									play(audioStream);
									courseContentAdapter.setSelectItem(i);
									courseContentAdapter.notifyDataSetChanged();
								}
							}
							// When no lesson matched, playId is still 0, so the placeholder image
							// stands in for the player.
							if (playId == 0 && MicroLiveDetailActivity.this.id == 0) {
								default_icon
										.setBackgroundResource(R.drawable.default_live);
							}
						} else {
							Toast.makeText(getApplicationContext(), "数据处理失败",
									Toast.LENGTH_SHORT).show();
							if (pd != null && pd.isShowing()) {
								pd.cancel();
							}
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "数据处理失败",
								Toast.LENGTH_SHORT).show();
						default_icon
								.setBackgroundResource(R.drawable.default_live);
						if (pd != null && pd.isShowing()) {
							pd.cancel();
						}
						e.printStackTrace();
					}
				}

				// 请求失败时调用
				@Override
				public void onFailure(Throwable thows) {
					super.onFailure(thows);
					Toast.makeText(getApplicationContext(), "数据处理失败",
							Toast.LENGTH_SHORT).show();
					if (pd != null && pd.isShowing()) {
						pd.cancel();
					}
				}
			});
		}
	}

	@SuppressLint("ResourceAsColor")
	private void onClickListener() {
		iv_content_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back arrow in landscape returns to portrait and reopens whichever lower panel
				// viewTab records. In portrait it closes the screen. The full button and the
				// hardware back key repeat this same sequence.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					main_ll.setBackgroundColor(Color.WHITE);
					rl_middle.setVisibility(View.VISIBLE);
					status = Vertical;
					show();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					verticalVideo();
					if (viewTab == viewLeft) {
						play_current_not.setVisibility(View.VISIBLE);
					} else if (viewTab == viewRight) {
						play_current.setVisibility(View.VISIBLE);
					}
					out_main_rl.setVisibility(View.VISIBLE);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					finish();
				}
			}
		});

		tv_course.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_course.setTextColor(0xFF000000);
						tv_live.setTextColor(0xFF717171);
					}
				});
				viewTab = viewLeft;
				tv_content.setVisibility(View.VISIBLE);
				play_current_not.setVisibility(View.VISIBLE);
				play_current.setVisibility(View.GONE);
			}
		});
		tv_live.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("bbb", "playId---"+playId+"        id-----"+id+"     "+Final.SERIS_PLAY_ID);
				// A playId of 0 means no lesson has been loaded or chosen, and the comment URLs
				// would have no lesson to name.
				if (playId == 0) {
					Toast.makeText(MicroLiveDetailActivity.this, "课程未开始，不能查看微课讨论", Toast.LENGTH_SHORT).show();
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv_live.setTextColor(0xFF000000);
							tv_course.setTextColor(0xFF717171);
						}
					});
					viewTab = viewRight;
					play_current_not.setVisibility(View.GONE);
					play_current.setVisibility(View.VISIBLE);
					// Either fetches this lesson's comments or redisplays those already loaded.
					rotateIcon();
				}
				
			}
		});
		/**
		 * 订阅和取消订阅
		 */
		btn_update_course.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The collection string is rebuilt from storage. To cancel, the title is stripped
				// out; to subscribe, the title is appended. Each request reports to mHandler with
				// its own code.
				StringBuilder tag = DBHelperCollection.getFromCollection()
						.append("");
				if (seris_title != null && db.find(seris_title)) {
					String tag1 = DBHelperCollection.withoutTitle(tag, seris_title);
					// waitFor runs first so that the pd passed along is the dialog just opened,
					// which the collection helper and mHandler later dismiss.
					waitFor("正在取消订阅中，请稍后……");
					DBHelperCollection.cancelCollection(
							MicroLiveDetailActivity.this, mHandler,
							MSG_miss_TAGS, pd, tag1);
				} else {
					tag.append(seris_title);
					waitFor("正在订阅中，请稍后……");
					DBHelperCollection.implementCollection(
							MicroLiveDetailActivity.this, mHandler,
							MSG_SET_TAGS, pd, tag.toString());
				}
			}
		});
		full.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					main_ll.setBackgroundColor(Color.WHITE);
					status = Vertical;
					show();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					rl_middle.setVisibility(View.VISIBLE);
					verticalVideo();
					if (viewTab == viewLeft) {
						play_current_not.setVisibility(View.VISIBLE);
					} else if (viewTab == viewRight) {
						play_current.setVisibility(View.VISIBLE);
					}
					out_main_rl.setVisibility(View.VISIBLE);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					// Landscape mode hides the middle area and both lower panels, so that only the
					// video area remains.
					main_ll.setBackgroundResource(R.drawable.public_schedule_bg);
					status = Leverl;
					show();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					rl_middle.setVisibility(View.GONE);
					levelVideo();
					out_main_rl.setVisibility(View.GONE);
					play_current.setVisibility(View.GONE);
					play_current_not.setVisibility(View.GONE);
				}
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String audio_stream = list.get(position).getAudio_stream();
				// pub_status 1 means the lesson has not started yet, and only 2 allows playback.
				// Any other value makes the click do nothing.
				int pubStatus = list.get(position).getPub_status();
				if(pubStatus==1){
					Toast.makeText(MicroLiveDetailActivity.this, "未到开始播放的时间", Toast.LENGTH_SHORT).show();
				}else if(pubStatus==2){
					if (!video_play_state) {
						Toast.makeText(MicroLiveDetailActivity.this, "视频正在加载中，请稍后……", Toast.LENGTH_SHORT).show();
					} else {
						// A missing or empty stream is ignored here without a toast. play itself
						// is the one that reports "no video yet", for the auto-played lesson.
						if (audio_stream != null&&audio_stream.length()!=0) {
							video_play_state = false;
							playId = list.get(position).getId();
							// The discussion loaded so far belongs to the previous lesson.
							data = null;
							String contentString = list.get(position).getDescription();
							WebviewUtil.getLocalSummary(tv_content, contentString+"");
							String contentTitle = list.get(position).getTitle();
							tv_live_content_title.setText(contentTitle);
							play(audio_stream);
							courseContentAdapter.setSelectItem(position);
							courseContentAdapter.notifyDataSetChanged();
							// Shows the placeholder while the new stream loads. onPrepared hides
							// it again.
							default_icon.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
	}

	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Toggles the controls on ACTION_DOWN only, so one tap causes one toggle.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (mShowing && start_play) {
					hide();
				} else {
					if (!mShowing && start_play) {
						show();
					}
				}
			}
			// Returning false leaves the event unconsumed, so the player's own touch handling
			// still runs.
			return false;
		}
	};

	private void show() {
		// Portrait gives a transparent top bar without the title. Landscape gives a backed bar
		// that shows the lesson title.
		if (status == Vertical) {
			video_top_ll.setBackgroundColor(Color.TRANSPARENT);
			tv_live_content_title.setVisibility(View.GONE);
			pb_btn_full.setVisibility(View.VISIBLE);
		} else {
			video_top_ll.setBackgroundResource(R.drawable.public_schedule_bg);
			tv_live_content_title.setVisibility(View.VISIBLE);
			pb_btn_full.setVisibility(View.VISIBLE);
		}
		video_top_ll.setVisibility(View.VISIBLE);
		if (videoPlayer.isPlaying()) {
			xm_rl_vv_iv_play.setImageResource(R.drawable.ear_pause_button111);
		} else {
			xm_rl_vv_iv_play.setImageResource(R.drawable.ear_button);
		}
		// Restarts the one-second progress tick that hide stopped.
		myHandler.sendEmptyMessage(PROGRESS_CHANGED);
		mShowing = true;
		Message msg = myHandler.obtainMessage(FADE_OUT);
		// Any pending fade is removed before the new one is queued, so the controls hide 1800 ms
		// after the latest show and not after an earlier one.
		myHandler.removeMessages(FADE_OUT);
		myHandler.sendMessageDelayed(msg, 1800);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	/*
	 * 全屏播放
	 */
	@SuppressLint("InlinedApi")
	private void levelVideo() {
		status = Leverl;
		Display disp1 = getWindowManager().getDefaultDisplay();
		// a is the screen's height-to-width ratio and b is the 400:710 video ratio (about 0.563).
		// They decide which screen side limits the video.
		float a = ((float) disp1.getHeight()) / disp1.getWidth();
		float b = ((float) 400) / 710;
		setFullScreen();

		full.setImageResource(R.drawable.reduce);
		// A screen wider than 710:400 is bounded by height. For example, a 2340x1080 landscape
		// screen gives a = 0.46, so the video is 1080 high and 1080 * 710 / 400 = 1917 wide.
		if (a < b) {

			int m_height = (disp1.getHeight());
			int m_width = (int) (disp1.getHeight() * 710 / 400f);
			RelativeLayout.LayoutParams linearParams1 = (android.widget.RelativeLayout.LayoutParams) videoPlayer
					.getLayoutParams(); // 取播放器当前的布局参数
			linearParams1.height = m_height;
			linearParams1.width = m_width;
			videoPlayer.setLayoutParams(linearParams1);// 使设置好的布局参数应用到播放器
			LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, m_height);// 设置视频区域的高度
			rl_video.setLayoutParams(LP_WW);
			rl_video.setGravity(Gravity.CENTER);
			main_ll.setGravity(Gravity.CENTER);
		} else {
			// A screen narrower than 710:400 is bounded by width. For example, 1280x800 gives a =
			// 0.625, so the video is 1280 wide and 1280 * 400 / 710 = 721 high.
			int m_width = (disp1.getWidth());
			int m_height = (int) (disp1.getWidth() * 400 / 710f);
			RelativeLayout.LayoutParams linearParams1 = (android.widget.RelativeLayout.LayoutParams) videoPlayer
					.getLayoutParams(); // 取播放器当前的布局参数

			linearParams1.height = m_height;
			linearParams1.width = m_width;
			videoPlayer.setLayoutParams(linearParams1);// 使设置好的布局参数应用到播放器
			LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, m_height);// 设置视频区域的高度
			rl_video.setLayoutParams(LP_WW);
			rl_video.setGravity(Gravity.CENTER_VERTICAL);
			main_ll.setGravity(Gravity.CENTER);
		}
	}

	/*
	 * 键盘输入的评论
	 */
	private void commitInfo() {
		// Trimming means a comment made only of spaces counts as empty and is refused before any
		// request is made.
		content_commit = input_content.getText().toString().trim();
		if (content_commit.length() == 0) {
			Toast.makeText(getApplicationContext(), "发布的内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			executeCommitInfo();
		}
	}

	/**
	 * Posts the comment off the UI thread, then reloads the whole comment list so the new entry
	 * appears. Results go back through handler: 11 on success with comments, 21 when the list is
	 * empty, 12 when posting fails, and 20 when the reload fails. local_max and local_min are
	 * reset from the reload and act as cursors for later pull and push requests.
	 */
	private void executeCommitInfo() {
		// pd1 is kept apart from pd so that the comment flow never dismisses a loading or
		// subscription dialog, and vice versa.
		waitFor_save();
		new Thread() {
			@Override
			public void run() {
				// A return code of 0 means the post succeeded. Any other value sends code 12.
				int code = BeanFactory.getImpl(UserEngine.class).sendcommit(
						"http://api.courses.example/open_courses/user_comment", playId + "", student_id,
						content_commit);
				if (code == 0) {
					String comment = NetWork
							.getContentFromUrl("http://api.courses.example/open_courses/"
									+ playId + "/live_comments/comment_index.json");
					if (comment == null) {
						handler.sendEmptyMessage(20);
					} else {
						data = JsonClass.Live_comment(comment);
						if (data == null) {
							handler.sendEmptyMessage(20);
						} else {
							if (data.size() == 0) {
								handler.sendEmptyMessage(21);
							} else {
								local_max = JsonClass.Time_comment(comment,
										"local_max");
								local_min = JsonClass.Time_comment(comment,
										"local_min");
								handler.sendEmptyMessage(11);
							}
						}
					}
				} else {
					handler.sendEmptyMessage(12);
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		if (v == commit) {
			// Set before posting so that list rebuilds from now on confirm with a toast.
			confirm_show_toast = true;
			commitInfo();
		}
		if (v == questionrefresh) {
			rotateIcon();
		}
		if (v == current_btn && play != null) {
			// Only the first tap plays the stream, and the button hides itself after it. The
			// analytics event below is still sent on every tap made while play is set.
			if (one == 1) {
				play(play.getAudio_stream());
				one++;
				current_btn.setVisibility(View.GONE);
			}
			SendAction.message(getApplicationContext(), "weike_record",
					"weike_record", "click",
					"002_play_weike_record_" + play.getTitle());
		}
	}

	/*
	 * 竖直
	 */
	private void verticalVideo() {
		// Portrait sizing is always bounded by width. For example, a 1080-wide screen gives a
		// height of 1080 * 400 / 710 = 608 (truncated).
		status = Vertical;
		quitFullScreen();
		Display disp = getWindowManager().getDefaultDisplay();
		int m1_width = (disp.getWidth());
		int m1_height = (int) (disp.getWidth() * 400 / 710f);
		RelativeLayout.LayoutParams linearParams11 = (android.widget.RelativeLayout.LayoutParams) videoPlayer
				.getLayoutParams(); // 取播放器当前的布局参数

		linearParams11.height = m1_height;
		linearParams11.width = m1_width;
		videoPlayer.setLayoutParams(linearParams11);// 使设置好的布局参数应用到播放器
		LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, m1_height);// 设置视频区域的高度
		rl_video.setLayoutParams(LP_WW);
		// Pins the video to the top of the page, undoing the centering that levelVideo applies.
		main_ll.setGravity(Gravity.TOP);
		full.setImageResource(R.drawable.magnify);
	}

	/*
	 * 全屏
	 */
	private void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/*
	 * 取消全屏
	 */
	private void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears only the full-screen bit, leaving every other window flag as it was, and then
		// also drops FLAG_LAYOUT_NO_LIMITS.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * Each waitFor replaces pd with a new dialog. Handlers that dismiss pd act on whichever dialog
	 * was created most recently.
	 */
	ProgressDialog pd;
	ProgressDialog pd1;

	public void waitFor(String msg) {
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(msg);
		pd.show();
	}

	public void waitFor_save() {
		pd1 = new ProgressDialog(this);
		pd1.setCancelable(false);
		pd1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd1.setMessage("正在提交数据，请稍等……");
		pd1.show();
	}

	private void play(String id) {
		// The literal "null" is treated as missing too, as is an empty or absent id.
		if (id == null || id.length() == 0 || "null".equals(id)) {
			showIcon();
			// Unlocks list clicks again, because no prepared or error callback will arrive for a
			// stream that never started.
			video_play_state = true;
			Toast.makeText(getApplicationContext(), "尚未发布视频", 3000).show();
			if (pd.isShowing()) {
				pd.cancel();
				pd.dismiss();
			}
		} else {
			videoPlayer.setCCVideoPath("YOUR_CC_USER_ID", id);
			videoPlayer.requestFocus();
			videoPlayer.start();
			videoPlayer.setVisibility(View.VISIBLE);
			start_play = true;
			// Player and seek-bar listeners are bound again on each play call, so each new stream
			// gets fresh callbacks.
			bindVideoListener();
			// Hides the controls while the stream loads. onPrepared schedules them to fade again
			// after it shows the full time.
			hide();
		}
	}

	private void setProgress() {
		int position = videoPlayer.getCurrentPosition();
		// The product is computed in long because 1000 * position overflows int once position
		// passes about 2.1 million ms. For example, position 90000 of duration 600000 gives 150.
		long progress = 1000L * position / duration;
		seekBar.setProgress((int) progress);
		videoPlayer.getBufferPercentage();
		TimeUtil.setFormatTime(tv_startTime, position);
	}

	public void hide() {
		video_top_ll.setVisibility(View.GONE);
		pb_btn_full.setVisibility(View.GONE);
		// Stopping the tick here means a hidden control strip does no progress work. show restarts
		// it.
		myHandler.removeMessages(PROGRESS_CHANGED);
		mShowing = false;
	}

	/**
	 * Used when a lesson has no video: the player, play icon and seek bar are removed and the text
	 * panels stay visible.
	 */
	private void showIcon() {
		ll_bottom.setVisibility(View.VISIBLE);
		rl_middle.setVisibility(View.VISIBLE);
		xm_rl_vv_iv_play.setVisibility(View.GONE);
		videoPlayer.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
	}

	private void bindVideoListener() {
		PlayControlListener listener = new PlayControlListener();
		xm_rl_vv_iv_play.setOnClickListener(listener);
		videoPlayer.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Re-enables lesson clicks so the user can pick another lesson after a failure.
				video_play_state = true;
				videoPlayer.stopPlayback();
				new AlertDialog.Builder(MicroLiveDetailActivity.this)
						.setTitle("对不起").setMessage("视频播放失败，请稍候重试")
						.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								videoPlayer.stopPlayback();
							}
						}).setCancelable(false).show();
				// Returning false tells MediaPlayer the error was not handled, so it then calls
				// the completion listener, which is empty here.
				return false;
			}
		});
		videoPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The first point where the length is known. The progress tick and seek mapping
				// depend on this value.
				duration = mp.getDuration();
				TimeUtil.setFormatTime(tv_allTime, duration);
				xm_rl_vv_iv_play.setImageResource(R.drawable.ear_pause_button);
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);

				Message msg = myHandler.obtainMessage(FADE_OUT);
				myHandler.removeMessages(FADE_OUT);
				// Controls fade one second after preparation, unless the user touches the player
				// first.
				myHandler.sendMessageDelayed(msg, 1000);
				isPrepared = true;
				default_icon.setVisibility(View.GONE);
				pb_btn_full.setVisibility(View.VISIBLE);
				video_play_state = true;
			}
		});
		videoPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
			}
		});
		videoPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				// 只有播放的情况下才会去执行
				if (!isPaused) {
					videoPlayer.start();
				}
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			}
		});
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				if (fromUser) {
					// Only user drags update the target. Programmatic setProgress calls from the
					// tick leave newposition alone.
					newposition = (long) duration * progress / 1000;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				mDragging = true;
				// Both the tick and the fade are stopped so the bar stays put and visible for the
				// whole drag.
				myHandler.removeMessages(PROGRESS_CHANGED);
				myHandler.removeMessages(FADE_OUT);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mDragging = false;
				// Playback pauses during the seek. onSeekComplete restarts it, unless isPaused is
				// set.
				videoPlayer.pause();
				videoPlayer.seekTo((int) newposition);
				Message msg = myHandler.obtainMessage(FADE_OUT);
				myHandler.removeMessages(FADE_OUT);
				myHandler.sendMessageDelayed(msg, 1000);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				// The tick reschedules itself every 1000 ms. The chain ends when a drag starts or
				// hide removes pending ticks, and it only ever runs after preparation.
				if (!mDragging && isPrepared) {
					setProgress();
					Message msg1 = obtainMessage(PROGRESS_CHANGED);
					sendMessageDelayed(msg1, 1000);
				}
				break;
			case FADE_OUT:
				hide();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/*
	 * 微课的旋转图标的
	 */
	private void rotateIcon() {
		// Shows the spinner and loads comments only when none have been loaded yet. Once data is
		// set, later calls show the loaded list again without fetching. Both outcomes post 16 to
		// replace the list adapter.
		rotateimage.setVisibility(View.VISIBLE);
		questionrefresh.setVisibility(View.GONE);
		// The rotating spinner stands in for the refresh button while comments load. Both failure
		// paths put the button back.
		animation = AnimationUtils.loadAnimation(this, R.anim.rotate_more);
		LinearInterpolator lir = new LinearInterpolator();
		animation.setInterpolator(lir);
		rotateimage.startAnimation(animation);
		// Without a network, the refresh button is restored at once and no thread is started.
		if (!NetWork.netIsAvailable(getApplicationContext())) {
			questionrefresh.setVisibility(View.VISIBLE);
			rotateimage.setVisibility(View.GONE);
			Toast.makeText(MicroLiveDetailActivity.this, "连接超时，请检查你的网络", Toast.LENGTH_SHORT).show();
		} else {
			if (data == null) {
				new Thread() {
					@Override
					public void run() {
						Log.i("fwr", "http://api.courses.example/open_courses/video_index.json");
						String comment = NetWork
								.getContentFromUrl("http://api.courses.example/open_courses/"
										+ playId + "/live_comments/comment_index.json");
						if (comment == null) {
							handler.sendEmptyMessage(15);
						} else {
							data = JsonClass.Live_comment(comment);
							if (data == null) {
								handler.sendEmptyMessage(15);
							} else {
								if (data.size() == 0) {
									handler.sendEmptyMessage(16);
								} else {
									local_max = JsonClass.Time_comment(comment,
											"local_max");
									local_min = JsonClass.Time_comment(comment,
											"local_min");
									handler.sendEmptyMessage(16);
								}
							}
						}
					}
				}.start();
			} else {
				handler.sendEmptyMessage(16);
			}
		}
	}

	/**
	 * Orientation values stored in status. Leverl marks landscape full-screen.
	 */
	private static final int Vertical = 0;
	private static final int Leverl = 1;
	/**
	 * Request codes that DBHelperCollection posts back to mHandler after subscribing or
	 * cancelling.
	 */
	private static final int MSG_SET_TAGS = 1002; // 订阅发送消息
	private static final int MSG_miss_TAGS = 1003;// 取消订阅发送消息
	/**
	 * Receives results from the comment worker threads. 11/12/20/21 come from posting, 15/16 from
	 * the first load, 13/14/18 from loading older entries, 14/17/19 from pulling newer ones, and
	 * 0/1 are also handled here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(MicroLiveDetailActivity.this.getApplicationContext(), "连接超时，请检查你的网络", Toast.LENGTH_SHORT).show();
				if (pd.isShowing()) {
					pd.cancel();
					pd.dismiss();
				}
				break;
			case 1:
				if (pd.isShowing()) {
					pd.cancel();
					pd.dismiss();
				}
				// Case 1 chooses the panel by pub_status: only 2 opens the discussion with the
				// play button and loads comments, and every other value shows the course text.
				if (pub_status == 2) {
					play_current.setVisibility(View.VISIBLE);
					play_current_not.setVisibility(View.GONE);
					current_btn.setVisibility(View.VISIBLE);
					rotateIcon();
				} else if (pub_status == 3) {
					play_current.setVisibility(View.GONE);
					play_current_not.setVisibility(View.VISIBLE);
					current_btn.setVisibility(View.GONE);
				} else {
					play_current.setVisibility(View.GONE);
					play_current_not.setVisibility(View.VISIBLE);
					current_btn.setVisibility(View.GONE);
				}
				break;
			case 11:
				if (pd1.isShowing()) {
					pd1.dismiss();
				}
				list_play.setVisibility(View.VISIBLE);
				// A new adapter is built because data was replaced by the reload done after
				// posting.
				commentAdapter = new CommentAdapter(getApplicationContext(),
						data);
				list_play.setAdapter(commentAdapter);
				Toast.makeText(MicroLiveDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				input_content.setText("");
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden only after a successful post, so a failed post leaves the
				// draft and the keyboard in place.
				im.hideSoftInputFromWindow(input_content.getWindowToken(), 0);
				commit.setTextColor(getResources().getColor(
						R.color.tpo_daan_default_color));
				break;
			case 12:
				if (pd1.isShowing()) {
					pd1.dismiss();
				}
				Toast.makeText(MicroLiveDetailActivity.this, "提交失败，请重新提交", Toast.LENGTH_SHORT)
						.show();
				break;
			case 13:
				Toast.makeText(MicroLiveDetailActivity.this, "刷新成功", Toast.LENGTH_SHORT).show();
				onLoad();
				// Older comments from onLoadMore are appended at the end, in place, so notifying
				// the current adapter is enough.
				data.addAll(data_old);
				data_old = null;
				commentAdapter.notifyDataSetChanged();
				break;
			case 14:
				Toast.makeText(MicroLiveDetailActivity.this, "连接超时，请检查你的网络", Toast.LENGTH_SHORT)
						.show();
				onLoad();
				break;
			case 15:
				questionrefresh.setVisibility(View.VISIBLE);
				rotateimage.setVisibility(View.GONE);
				Toast.makeText(MicroLiveDetailActivity.this, "连接超时，请检查你的网络", Toast.LENGTH_SHORT)
						.show();
				break;
			case 16:
				// An empty discussion hides the list entirely rather than showing an empty list.
				if (data.size() == 0) {
					list_play.setVisibility(View.GONE);
				} else {
					list_play.setVisibility(View.VISIBLE);
				}
				questionrefresh.setVisibility(View.GONE);
				rotateimage.setVisibility(View.GONE);
				if (confirm_show_toast) {
					Toast.makeText(MicroLiveDetailActivity.this, "刷新成功", Toast.LENGTH_SHORT).show();
				}
				commentAdapter = new CommentAdapter(getApplicationContext(),
						data);
				list_play.setAdapter(commentAdapter);
				break;
			case 17:
				Log.i("fwr", "data_new----" + data_new.size());
				// Newer comments are prepended. For example, data [c5, c4] with data_new [c7, c6]
				// becomes [c7, c6, c5, c4], and a new adapter is set for the new list object.
				data_new.addAll(data);
				data = data_new;
				data_new = null;
				Toast.makeText(MicroLiveDetailActivity.this, "刷新成功", Toast.LENGTH_SHORT).show();
				commentAdapter = new CommentAdapter(getApplicationContext(),
						data);
				list_play.setAdapter(commentAdapter);
				onLoad();
				break;
			case 18:
				Toast.makeText(MicroLiveDetailActivity.this, "没有更多评论", Toast.LENGTH_SHORT).show();
				onLoad();
				break;
			case 19:
				Toast.makeText(MicroLiveDetailActivity.this, "没有最新评论", Toast.LENGTH_SHORT).show();
				onLoad();
				break;
			case 20:
				questionrefresh.setVisibility(View.VISIBLE);
				rotateimage.setVisibility(View.GONE);
				Toast.makeText(MicroLiveDetailActivity.this, "连接超时，请检查你的网络", Toast.LENGTH_SHORT)
						.show();
				if (pd1.isShowing()) {
					pd1.dismiss();
				}
				break;
			// Matches case 16, and also closes the submit dialog, because this code comes from the
			// post-then-reload path.
			case 21:
				if (data.size() == 0) {
					list_play.setVisibility(View.GONE);
				} else {
					list_play.setVisibility(View.VISIBLE);
				}
				questionrefresh.setVisibility(View.GONE);
				rotateimage.setVisibility(View.GONE);
				if (confirm_show_toast) {
					Toast.makeText(MicroLiveDetailActivity.this, "刷新成功", Toast.LENGTH_SHORT)
							.show();
				}
				commentAdapter = new CommentAdapter(getApplicationContext(),
						data);
				list_play.setAdapter(commentAdapter);
				if (pd1.isShowing()) {
					pd1.dismiss();
				}
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// Code 14 ends the pull spinner with a network toast, so the list never stays stuck in its
		// refreshing state.
		if (!NetWork.netIsAvailable(getApplicationContext())) {
			handler.sendEmptyMessage(14);
		} else {
			Log.i("info", "!!!!!!!!11111");
			new Thread() {
				@Override
				public void run() {
					// Only local_max moves here, so repeated pulls ask for entries newer than the
					// newest one already held.
					String comment = NetWork
							.getContentFromUrl("http://api.courses.example/open_courses/"+ playId + "/live_comments/comment_pull.json?local_max=" + local_max);
					if (comment == null) {
						handler.sendEmptyMessage(14);
					} else {
						data_new = JsonClass.Live_comment(comment);
						if (data_new == null) {
							handler.sendEmptyMessage(14);
						} else {
							if (data_new.size() == 0) {
								handler.sendEmptyMessage(19);
							} else {
								local_max = JsonClass.Time_comment(comment,"local_max");
								Log.i("fwr", "local_max---" + local_max);
								handler.sendEmptyMessage(17);
							}
						}
					}
				}
			}.start();
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		if (!NetWork.netIsAvailable(getApplicationContext())) {
			handler.sendEmptyMessage(14);
		} else {
			Log.i("info", "!!!!!!!!11111");
			new Thread() {
				@Override
				public void run() {
					// Only local_min moves here, so repeated loads walk further back past the
					// oldest entry already held.
					String comment = NetWork
							.getContentFromUrl("http://api.courses.example/open_courses/"+ playId + "/live_comments/comment_push.json?local_min=" + local_min);

					if (comment == null) {
						handler.sendEmptyMessage(14);
					} else {
						data_old = JsonClass.Live_comment(comment);
						if (data_old == null) {
							handler.sendEmptyMessage(14);
						} else {
							if (data_old.size() == 0) {
								handler.sendEmptyMessage(18);
							} else {
								local_min = JsonClass.Time_comment(comment,
										"local_min");
								Log.i("fwr", "local_min---" + local_min);
								handler.sendEmptyMessage(13);
							}
						}
					}
				}
			}.start();
		}
	}

	/**
	 * Ends both pull states together, since any result code can come from either direction, and
	 * stamps the time of the refresh.
	 */
	private void onLoad() {
		list_play.stopRefresh();
		list_play.stopLoadMore();
		list_play.setRefreshTime(TimeUtil.getCurrentDate());
	}

	private final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Subscription results go to DBHelperCollection together with the current pd, the
			// button and the series data, and the button style is updated there.
			DBHelperCollection.getmHandler(msg, MicroLiveDetailActivity.this,
					db, pd, btn_update_course, seris_title, seriesId, null);
		}
	};

	private class PlayControlListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// Each tap on the play icon pushes the auto-hide back to one second from now.
			Message msg = myHandler.obtainMessage(FADE_OUT);
			myHandler.removeMessages(FADE_OUT);
			myHandler.sendMessageDelayed(msg, 1000);
			switch (view.getId()) {
			case R.id.xm_rl_vv_iv_play:
				if (videoPlayer.isPlaying()) {
					videoPlayer.pause();
					xm_rl_vv_iv_play.setImageResource(R.drawable.ear_button);
					myHandler.removeMessages(PROGRESS_CHANGED);
				} else {
					// When the last drag went all the way to the end, playback restarts from 0
					// instead of from the end.
					if (newposition == duration) {
						newposition = 0;
						videoPlayer.seekTo((int) newposition);
					}
					videoPlayer.start();
					myHandler.sendEmptyMessage(PROGRESS_CHANGED);
					xm_rl_vv_iv_play
							.setImageResource(R.drawable.ear_pause_button111);
				}
				// Flipped on each tap. onSeekComplete reads it to decide whether to resume after a
				// seek.
				isPaused = !isPaused;
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// In landscape the key is consumed (returns true) and the screen goes back to
			// portrait. In portrait finish is called and the event still goes on to the default
			// handling.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// 设置竖屏的
				main_ll.setBackgroundColor(Color.WHITE);
				status = Vertical;
				show();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				rl_middle.setVisibility(View.VISIBLE);
				verticalVideo();
				if (viewTab == viewLeft) {
					play_current_not.setVisibility(View.VISIBLE);
				} else if (viewTab == viewRight) {
					play_current.setVisibility(View.VISIBLE);
				}
				out_main_rl.setVisibility(View.VISIBLE);
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
