/*
 * A practice menu screen that opens reading, speaking, writing and random exam activities, and
 * hosts a grid of 31 test cells for the listening section. The grid views are built in code during
 * onCreate. The first tap on the listen entry loads the per-test record list and audio.json on a
 * worker thread, and handler2 then paints each cell on the main thread through showBtn and
 * choose1. Tapping a cell goes through choose, which either opens TPONumber or starts a
 * DownAsyncTask. The static downloadStates array (0 none, 1 downloading, 2 done) is shared between
 * choose and the static handler that receives download progress.
 */
package com.jalrodex.tuofu.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.activities.tongue.TongueTask;
import com.jalrodex.tuofu.activities.tpo.TPOListenlandscape;
import com.jalrodex.tuofu.activities.tpo.TPONumber;
import com.jalrodex.tuofu.activities.tpo.TPOReadNew;
import com.jalrodex.tuofu.activities.tpo.TpoActivity;
import com.jalrodex.tuofu.activities.write.WriteClassActivity;
import com.jalrodex.tuofu.adapters.DownAsyncTask;
import com.jalrodex.tuofu.constant.Final;
import com.jalrodex.tuofu.constant.StaticData;
import com.jalrodex.tuofu.db.DBOperation;
import com.jalrodex.tuofu.db.HavenLearn;
import com.jalrodex.tuofu.entities.Audio;
import com.jalrodex.tuofu.utiles.DensityUtil;
import com.jalrodex.tuofu.utiles.SdcardEx;
import com.jalrodex.tuofu.utiles.SendAction;
import com.jalrodex.tuofu.utiles.SharedSave_user;
import com.jalrodex.tuofu.utiles.Tools;
import com.jalrodex.tuofu.utiles.http.NetWork;
import com.jalrodex.tuofu.utiles.http.ReadFile;
import com.jalrodex.tuofu.utiles.tpo.TPORead;
import com.evnevo.more.util.JsonUtil;
import com.evnevo.more.util.MyDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One onClick serves the menu entries, the back button and every grid cell. Cells are told apart
 * by object identity, not by id.
 */
public class Exercise extends Activity implements OnClickListener {
	private LinearLayout read, listen, tongue, write, readexam, listenexam;
	/**
	 * Static so code outside this Activity can reach it. It is made visible when listen is tapped
	 * and hidden by the back button.
	 */
	public static LinearLayout down;
	private Intent intent;
	private int label;
	/**
	 * One decoded background bitmap per test, indexed by test number minus one; confirmUI
	 * overwrites the slot each time a cell is repainted.
	 */
	Bitmap[] bitmaps = new Bitmap[31];
	/**
	 * Per-test flag set to true when a download is started from choose or showNetDg; getData
	 * replaces it with 31 false entries.
	 */
	public static List<Boolean> isDown = new ArrayList<Boolean>();
	/**
	 * Becomes true after the first load finishes in handler2, so later taps on listen skip
	 * reloading and only show the panel again.
	 */
	private boolean flag_listen;
	/**
	 * Side length in pixels of each square cell, one third of the screen width.
	 */
	private int width;
	private MyDialog dialog;
	private ProgressDialog pd;
	private ArrayList<String> videourl;
	private SharedSave_user save;
	public static List<Audio> url;
	private DownAsyncTask downAsyncTask;
	private HavenLearn dblearn;
	private TextView title;
	private boolean bannerHidden;
	private GridView gv;

	private ImageButton back;
	/**
	 * Grid arrays are 11 rows by 3 columns, but row 10 only fills column 0, giving 31 cells. Cell
	 * [i][j] is index i*3+j and test number i*3+j+1; for example [10][0] is index 30, test 31.
	 */
	private ImageView icon_back[][] = new ImageView[11][3];
	private LinearLayout out_ll, jijingbanjia;
	private LinearLayout[] rowLayouts = new LinearLayout[11];
	private RelativeLayout[][] horizontalLayouts = new RelativeLayout[11][3];
	private ProgressBar[][] progressBars = new ProgressBar[11][3];
	private RelativeLayout[][] cellLayouts = new RelativeLayout[11][3];
	private ImageView[][] icon = new ImageView[11][3];
	private TextView[][] content = new TextView[11][3];
	public static boolean isShow;
	/**
	 * Static so the values outlive this instance and can be written by the static handler; indexed
	 * by test number minus one.
	 */
	private static int[] downloadStates = new int[31]; // 0表示没下载，1表示正在下载，2表示已经下载完成
	/**
	 * Filled from DBOperation.tpoexist on the worker thread in showUI. A cell counts as downloaded
	 * only when this entry is true and all six audio files exist.
	 */
	private static List<Boolean> partsRecorded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercise);
		init();
		onClick();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Schedules hiding of the jijingbanjia banner 3 seconds after each resume, until
		// delayHandler has hidden it once and set bannerHidden.
		if (!bannerHidden) {
			delayHandler.postDelayed(runnable, 3000);
		}
	}

	/**
	 * Repaints all 31 cells: rows 0 to 9 pass indexes 0 to 29, and row 10 passes index 30 for its
	 * single cell.
	 */
	private void showBtn() {
		for (int i = 0; i < 11; i++) {
			if (i < 10) {
				for (int j = 0; j < 3; j++) {
					choose1(i * 3 + j, icon_back[i][j]);
				}
			} else {
				choose1(i * 3 + 0, icon_back[i][0]);
			}
		}
	}

	/**
	 * Decodes the raw resource at full size (sample size 1), keeps it in bitmaps[i] and sets it as
	 * the cell background; item is a resource id taken from Final.itemfont or Final.itemback.
	 */
	private void confirmUI(int i, ImageView tpo, int item) {
		InputStream is = this.getResources().openRawResource(item);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = 1;

		bitmaps[i] = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Drawable drawable = Tools.convertBitmap2Drawable(bitmaps[i]);
		tpo.setBackgroundDrawable(drawable);
	}

	/**
	 * id is zero-based here. With label 1 the cell always shows its itemfont image. Otherwise it
	 * gets the itemfont image only when counted as downloaded, and the itemback image in all other
	 * cases.
	 */
	private void choose1(int id, ImageView tpo) {
		if (label == 1) {
			confirmUI(id, tpo, Final.itemfont[id]);
			Log.i("bbb", "---------=========="
					+ String.valueOf(id + 1)
					+ "      "
					+ dblearn.isLearned(String.valueOf(id + 1)));
			if (!dblearn.isLearned(String.valueOf(id + 1))) {
				// The marker icon stays visible until dblearn reports the test as learned; choose
				// records that when the test is opened.
				icon[id / 3][id % 3].setVisibility(View.VISIBLE);
			} else {
				icon[id / 3][id % 3].setVisibility(View.GONE);
			}
		} else {
			int num = 0;
			// Counts how many of the six part files exist for this test. With id 4, it checks
			// 5-1.mp3 through 5-6.mp3, under Final.audiopath when an SD card is present or under
			// the app data directory otherwise.
			if (id <= url.size()) {
				for (int i = 1; i <= 6; i++) {
					if (SdcardEx.ExistSDCard()) {
						File audio_path = new File(Final.audiopath
								+ "xiaomatuofu/audio/" + (id + 1) + "-" + i + ".mp3");
						if (audio_path.exists()) {
							num = num + 1;
						}
					} else {
						File audio_path = new File("/data/data/com.jalrodex.tuofu/audio/"
								+ (id + 1) + "-" + i + ".mp3");
						if (audio_path.exists()) {
							num = num + 1;
						}
					}
				}
				// Six files alone are not enough; partsRecorded must also be true before the cell
				// is marked state 2 and shown as available.
				if (num == 6 && partsRecorded.get(id)) {
					downloadStates[id] = 2;
					confirmUI(id, tpo, Final.itemfont[id]);
					if (!dblearn.isLearned(String.valueOf(id + 1))) {
						icon[id / 3][id % 3].setVisibility(View.VISIBLE);
					} else {
						icon[id / 3][id % 3].setVisibility(View.GONE);
					}
				} else {
					confirmUI(id, tpo, Final.itemback[id]);
				}
			}
		}

	}

	/**
	 * Must run after initWidth, because every cell size and margin below is derived from width.
	 */
	private void init() {
		initWidth();
		jijingbanjia = (LinearLayout) findViewById(R.id.jijingbanjia);
		read = (LinearLayout) findViewById(R.id.read);
		listen = (LinearLayout) findViewById(R.id.listen);
		tongue = (LinearLayout) findViewById(R.id.tongue);
		write = (LinearLayout) findViewById(R.id.write);
		readexam = (LinearLayout) findViewById(R.id.readexam);
		listenexam = (LinearLayout) findViewById(R.id.listenexam);
		down = (LinearLayout) findViewById(R.id.down);
		title = (TextView) findViewById(R.id.title);
		back = (ImageButton) findViewById(R.id.back_main);
		back.setOnClickListener(this);
		out_ll = (LinearLayout) findViewById(R.id.out_ll);

		// onCreate calls this on the main thread, so Activity.runOnUiThread runs the block at
		// once, before onClick() registers the menu listeners.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				for (int i = 0; i < 11; i++) {
					// 创建试卷LinearLayout对象
					rowLayouts[i] = new LinearLayout(getApplicationContext());
					// 初始化试卷LinearLayout对象
					LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					rowLayouts[i].setLayoutParams(sp_params);
					if (i < 10) {
						for (int j = 0; j < 3; j++) {
							// 创建试卷横向布局对象
							horizontalLayouts[i][j] = new RelativeLayout(
									getApplicationContext());
							// 初始化试卷横向布局对象
							LinearLayout.LayoutParams sp_params_hor = new LinearLayout.LayoutParams(
									width, width);
							horizontalLayouts[i][j].setLayoutParams(sp_params_hor);
							icon_back[i][j] = new ImageView(
									getApplicationContext());
							LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT);
							icon_back[i][j].setLayoutParams(sp);
							horizontalLayouts[i][j].addView(icon_back[i][j]);

							progressBars[i][j] = new ProgressBar(
									getApplicationContext(), null,
									android.R.attr.progressBarStyleHorizontal);
							progressBars[i][j].setProgressDrawable(getResources()
									.getDrawable(R.drawable.progress_1));
							content[i][j] = new TextView(getApplicationContext());
							content[i][j].setText("0%");
							content[i][j].setTextColor(getResources().getColor(
									R.color.tpo_true_color));

							icon[i][j] = new ImageView(getApplicationContext());
							icon[i][j].setImageResource(R.drawable.tpo_downloaded_bg);
							// 设置ProgressBar
							RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
									width - 10, 6);
							mLayoutParams.leftMargin = DensityUtil.dip2px(
									getApplicationContext(), 10f);
							mLayoutParams.rightMargin = DensityUtil.dip2px(
									getApplicationContext(), 10f);
							mLayoutParams.bottomMargin = 10;
							mLayoutParams.topMargin = width - 16;
							mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
							progressBars[i][j].setLayoutParams(mLayoutParams);

							// 设置百分比
							RelativeLayout.LayoutParams mLayoutParams1 = new RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							mLayoutParams1
									.addRule(RelativeLayout.CENTER_HORIZONTAL);
							// The percentage text sits 34dp above the cell's bottom edge, centered
							// horizontally.
							mLayoutParams1.setMargins(0, width
									- DensityUtil.dip2px(getApplicationContext(),
											34), 0, 0);
							content[i][j].setLayoutParams(mLayoutParams1);
							// 设置下载完成图片
							RelativeLayout.LayoutParams mLayoutParams2 = new RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							mLayoutParams2.rightMargin = DensityUtil.dip2px(
									getApplicationContext(), 10f);
							// The done marker is placed near the bottom-right corner, 20dp in from
							// the right edge and 20 pixels up from the bottom.
							mLayoutParams2.leftMargin = width
									- DensityUtil.dip2px(getApplicationContext(),
											20f);
							mLayoutParams2.bottomMargin = 10;
							mLayoutParams2.topMargin = width - 20;
							icon[i][j].setLayoutParams(mLayoutParams2);

							horizontalLayouts[i][j].addView(content[i][j]);
							horizontalLayouts[i][j].addView(progressBars[i][j]);
							horizontalLayouts[i][j].addView(icon[i][j]);

							rowLayouts[i].addView(horizontalLayouts[i][j]);
							// All three overlays start hidden; the same view objects are later
							// handed to DownAsyncTask by choose or showNetDg.
							content[i][j].setVisibility(View.GONE);
							progressBars[i][j].setVisibility(View.GONE);
							icon[i][j].setVisibility(View.GONE);

							// These layouts carry no id, so in onClick they skip the switch and
							// are matched by reference in the loop after it.
							horizontalLayouts[i][j].setOnClickListener(Exercise.this);
						}
					} else {
						// 创建试卷横向布局对象
						horizontalLayouts[i][0] = new RelativeLayout(
								getApplicationContext());
						// 初始化试卷横向布局对象
						LinearLayout.LayoutParams sp_params_hor = new LinearLayout.LayoutParams(
								width, width);
						horizontalLayouts[i][0].setLayoutParams(sp_params_hor);
						icon_back[i][0] = new ImageView(getApplicationContext());
						LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						icon_back[i][0].setLayoutParams(sp);
						horizontalLayouts[i][0].addView(icon_back[i][0]);

						progressBars[i][0] = new ProgressBar(
								getApplicationContext(), null,
								android.R.attr.progressBarStyleHorizontal);
						progressBars[i][0].setProgressDrawable(getResources()
								.getDrawable(R.drawable.progress_1));
						content[i][0] = new TextView(getApplicationContext());
						content[i][0].setText("0%");
						content[i][0].setTextColor(getResources().getColor(
								R.color.tpo_true_color));
						icon[i][0] = new ImageView(getApplicationContext());
						icon[i][0].setImageResource(R.drawable.tpo_downloaded_bg);
						// 设置ProgressBar
						RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
								width - 10, 6);
						mLayoutParams.leftMargin = DensityUtil.dip2px(
								getApplicationContext(), 10f);
						mLayoutParams.rightMargin = DensityUtil.dip2px(
								getApplicationContext(), 10f);
						mLayoutParams.bottomMargin = 10;
						mLayoutParams.topMargin = width - 16;
						mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

						progressBars[i][0].setLayoutParams(mLayoutParams);
						// 设置百分比
						RelativeLayout.LayoutParams mLayoutParams1 = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						mLayoutParams1
								.addRule(RelativeLayout.CENTER_HORIZONTAL);
						mLayoutParams1.setMargins(0, width
								- DensityUtil.dip2px(getApplicationContext(),
										34), 0, 0);
						content[i][0].setLayoutParams(mLayoutParams1);
						// 设置下载完成图片
						RelativeLayout.LayoutParams mLayoutParams2 = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						mLayoutParams2.rightMargin = DensityUtil.dip2px(
								getApplicationContext(), 10f);
						mLayoutParams2.leftMargin = width
								- DensityUtil.dip2px(getApplicationContext(),
										20f);
						mLayoutParams2.bottomMargin = 10;
						mLayoutParams2.topMargin = width - 20;
						icon[i][0].setLayoutParams(mLayoutParams2);
						horizontalLayouts[i][0].addView(content[i][0]);
						horizontalLayouts[i][0].addView(progressBars[i][0]);
						horizontalLayouts[i][0].addView(icon[i][0]);

						rowLayouts[i].addView(horizontalLayouts[i][0]);
						content[i][0].setVisibility(View.GONE);
						progressBars[i][0].setVisibility(View.GONE);
						icon[i][0].setVisibility(View.GONE);

						horizontalLayouts[i][0].setOnClickListener(Exercise.this);

					}
					// 把试卷布局添加到父布局中
					out_ll.addView(rowLayouts[i]);
				}
			}
		});
	}

	/**
	 * Integer truncation of a third of the display width in pixels; for example 1080 gives 360 and
	 * 1081 also gives 360.
	 */
	private void initWidth() {
		int swidth = getWindowManager().getDefaultDisplay().getWidth();
		width = (int) (swidth * 1.0 / 3);
	}

	/**
	 * Registers the six menu entries; the back button is registered in init.
	 */
	private void onClick() {
		read.setOnClickListener(this);
		listen.setOnClickListener(this);
		tongue.setOnClickListener(this);
		write.setOnClickListener(this);
		readexam.setOnClickListener(this);
		listenexam.setOnClickListener(this);
	}

	/**
	 * Replaces the static state with fresh objects, 31 zeros and 31 false entries, so every reload
	 * starts with no download marked in progress or done.
	 */
	private void getData() {
		downloadStates = new int[31];
		isDown = new ArrayList<Boolean>();
		for (int i = 0; i < 31; i++) {
			downloadStates[i] = 0;
			isDown.add(false);
		}
	}

	/**
	 * Order matters: the spinner is shown and state is reset first, then the worker thread fills
	 * partsRecorded and url before posting message 0. showBtn and choose depend on both being set.
	 */
	private void showUI() {
		waitFor("\u6b63\u5728\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e\u2026\u2026");
		dialog = new MyDialog(this);

		getData();

		new Thread() {
			@Override
			public void run() {
				partsRecorded = DBOperation.tpoexist("tpo");
				url = JsonUtil.parserArray(
						ReadFile.Info(getApplicationContext(),
								"audio.json"),
						"data", Audio.class);
				handler2.sendEmptyMessage(0);
			}

		}.start();
	}

	/**
	 * Creates a new dialog on each call and keeps it in pd so handler2 can close it once loading
	 * ends.
	 */
	public void waitFor(String title) {
		pd = new ProgressDialog(this);
		// Not cancellable, so the grid cannot be tapped before partsRecorded and url are loaded.
		pd.setCancelable(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(title);
		pd.show();
	}

	/**
	 * Created during construction on the main thread, so messages sent from the worker thread are
	 * handled on the main thread, where views may be changed.
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 成功。
				showBtn();
				if (pd != null && pd.isShowing()) {
					pd.cancel();
				}
				flag_listen = true;
				break;
			}
		}
	};
	/**
	 * Message 1 hides the banner, marks it hidden so onResume stops rescheduling it, and drops any
	 * pending run of the runnable.
	 */
	private Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				jijingbanjia.setVisibility(View.GONE);
				bannerHidden = true;
				delayHandler.removeCallbacks(runnable);
				break;
			}
		}
	};

	/**
	 * Posted with a 3 second delay by onResume; it only forwards message 1 to delayHandler.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Log.i("bbb", "isHengrrrrr-----");
			delayHandler.sendEmptyMessage(1);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.read:
			Intent intent = new Intent(Exercise.this, TpoActivity.class);
			intent.putExtra("label", 1);
			startActivity(intent);
			break;
		// On the first tap, label comes from the launching intent (-1 when absent), and the
		// preferences and learned-record helpers are created before loading. The broadcast "down"
		// carries label 2 here and label 1 from the back button.
		case R.id.listen:
			if (!flag_listen) {
				label = getIntent().getIntExtra("label", -1);
				save = new SharedSave_user(getApplicationContext());
				dblearn = new HavenLearn(getApplicationContext());
				title.setText("TPO");
				showUI();
			}
			isShow = true;
			down.setVisibility(View.VISIBLE);
			Intent intent2 = new Intent();
			intent2.setAction("down");
			intent2.putExtra("label", 2);
			sendBroadcast(intent2);

			break;
		case R.id.tongue:
			Intent intent1 = new Intent(Exercise.this, TongueTask.class);
			startActivity(intent1);
			break;
		case R.id.write:
			Intent intent6 = new Intent(Exercise.this, WriteClassActivity.class);
			startActivity(intent6);
			break;
		// getRandom(3) yields 1 to 3 and getRandomStatic yields 1 to 31, which is also saved in
		// StaticData.number.
		case R.id.readexam:
			TPORead.getInstance().getTPORead(getApplicationContext(),
					getRandom(3), getRandomStatic(), TPOReadNew.class);
			break;
		// getRandomListen yields 0 to 5, used as an index into Final.tpo_listen_number.
		case R.id.listenexam:
			TPORead.getInstance().getTPOListen(getApplicationContext(),
					getRandomStatic(),
					Final.tpo_listen_number[getRandomListen()],
					TPOListenlandscape.class);
			break;
		case R.id.back_main:
			Intent intent3 = new Intent();
			intent3.setAction("down");
			intent3.putExtra("label", 1);
			sendBroadcast(intent3);
			down.setVisibility(View.GONE);
			isShow = false;
			break;
		}

		// Runs after the switch for every click; only a grid cell matches. For example, cell
		// [2][1] calls choose with test number 8.
		for (int i = 0; i < 11; i++) {
			if (i < 10) {
				for (int j = 0; j < 3; j++) {
					if (v == horizontalLayouts[i][j]) {
						choose(i * 3 + j + 1, icon_back[i][j], progressBars[i][j],
								content[i][j], icon[i][j]);
					}
				}
			} else {
				if (v == horizontalLayouts[i][0]) {
					choose(i * 3 + 0 + 1, icon_back[i][0], progressBars[i][0],
							content[i][0], icon[i][0]);
				}
			}
		}

	}

	/**
	 * id is the one-based test number. Outside label 1, videourl collects one remote address for
	 * each missing part file, or for all six when partsRecorded is false for this test. An empty
	 * list together with state 2 opens the test. State 0 starts a download, and state 1 only shows
	 * a toast. State 2 with files missing does nothing.
	 */
	private void choose(int id, ImageView tpo, ProgressBar pb,
			TextView content, ImageView icon) {
		if (label != 1) {
			videourl = new ArrayList<String>();
			for (int i = 1; i <= 6; i++) {
				if (SdcardEx.ExistSDCard()) {
					File audio_path = new File(Final.audiopath + "xiaomatuofu/audio/"
							+ id + "-" + i + ".mp3");
					if (!audio_path.exists() || !partsRecorded.get(id - 1)) {
						videourl.add("http://pics2.example/files/bbs/app/tpojiexi/" + id + "-"
								+ i + ".mp3");
					}
				} else {
					File audio_path = new File("/data/data/com.jalrodex.tuofu/audio/"
							+ id + "-" + i + ".mp3");
					if (!audio_path.exists() || !partsRecorded.get(id - 1)) {
						videourl.add("http://pics2.example/files/bbs/app/tpojiexi/" + id + "-"
								+ i + ".mp3");
					}
				}
			}
			// all audio files present and the download finished: open the TPO
			if ((videourl == null || videourl.size() == 0)
					&& downloadStates[id - 1] == 2) {
				// Opening a test records it as learned in dblearn, hides its marker icon at index
				// id-1 and sends a click event through SendAction.
				intent = new Intent(getApplicationContext(), TPONumber.class);
				intent.putExtra("com.jalrodex.tpo", id);
				intent.putExtra("label", label);
				startActivity(intent);
				StaticData.TPO_number = "TPO" + id;
				dblearn.insert(String.valueOf(id), 1);
				this.icon[(id - 1) / 3][(id - 1) % 3].setVisibility(View.GONE);
				SendAction.message(getApplicationContext(), "TPO", "TPO",
						"click", "002_TPO_list_" + "TPO" + id);
			} else {
				if (downloadStates[id - 1] == 0) {
					int netWorkState = NetWork
							.getAPNType(getApplicationContext());
					// When the stored preference read_wifi() returns 0 and getAPNType returns 2,
					// the user is asked through showNetDg before the download starts.
					if (save.read_wifi() == 0 && netWorkState == 2) {
						showNetDg(id, tpo, pb, content, icon);
					} else {
						isDown.set(id - 1, true);
						Toast.makeText(getApplicationContext(),
								"\u5f00\u59cb\u4e0b\u8f7d\u97f3\u9891\uff0c\u8bf7\u7a0d\u7b49", Toast.LENGTH_LONG).show();
						// The task gets the zero-based index, the cell views, the test's url entry
						// and the list of missing part addresses. The state is set to 1 after
						// execute, so a second tap shows the busy toast instead of starting
						// another download.
						downAsyncTask = new DownAsyncTask(
								getApplicationContext(), id - 1, pb, tpo, url
										.get(id - 1).getUrl(), videourl, content,
								icon);
						downAsyncTask.execute(url.get(id - 1).getUrl());
						downloadStates[id - 1] = 1;
					}
				} else if (downloadStates[id - 1] == 1) {
					Toast.makeText(getApplicationContext(),
							"\u6b63\u5728\u4e0b\u8f7d\u4e2d\uff0c\u4e0d\u8981\u9891\u7e41\u64cd\u4f5c", Toast.LENGTH_LONG).show();
				}
			}
		} else {
			// With label 1 the test opens at once, with no file or download check.
			intent = new Intent(getApplicationContext(), TPONumber.class);
			intent.putExtra("com.jalrodex.tpo", id);
			intent.putExtra("label", label);
			startActivity(intent);
			StaticData.TPO_number = "TPO" + id;
			dblearn.insert(String.valueOf(id), 1);
			this.icon[(id - 1) / 3][(id - 1) % 3].setVisibility(View.GONE);
			SendAction.message(getApplicationContext(), "TPO", "TPO",
					"click", "002_TPO_list_" + "TPO" + id);
		}
	}

	/**
	 * Both buttons store 1 through toSave_wifi, so the stored preference no longer reads 0 and
	 * later downloads skip this prompt. Only the yes button starts the download, with the same
	 * state changes as the direct path in choose.
	 */
	public void showNetDg(final int id, final ImageView tpo,
			final ProgressBar pb, final TextView content, final ImageView icon) {
		final AlertDialog myNetDg = new AlertDialog.Builder(this)
				.create();
		myNetDg.show();

		View view = LayoutInflater.from(this).inflate(
				R.layout.common_dialog_wifi, null);
		myNetDg.setContentView(view);

		TextView yes = (TextView) view.findViewById(R.id.test_yes);
		TextView no = (TextView) view.findViewById(R.id.test_no);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.xm_common_tittle_ll);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myNetDg.cancel();
				myNetDg.dismiss();
				save.toSave_wifi(getApplicationContext(), 1);
			}
		});
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myNetDg.cancel();
				myNetDg.dismiss();
				save.toSave_wifi(getApplicationContext(), 1);
				Toast.makeText(getApplicationContext(), "\u5f00\u59cb\u4e0b\u8f7d\u97f3\u9891\uff0c\u8bf7\u7a0d\u7b49", Toast.LENGTH_LONG)
						.show();
				isDown.set(id - 1, true);
				downAsyncTask = new DownAsyncTask(Exercise.this, id - 1, pb,
						tpo, url.get(id - 1).getUrl(), videourl, content,
						icon);
				downAsyncTask.execute(url.get(id - 1).getUrl());
				downloadStates[id - 1] = 1;
			}
		});
	}

	/**
	 * Static so code outside this Activity can post download progress. Message 0 carries the test
	 * number as a String, one-based ("5" sets index 4). Messages 1 and 2 carry an Integer that is
	 * already zero-based.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int id = Integer.parseInt((String) msg.obj);
				// Marks the test finished and its parts recorded, so a later showBtn or choose
				// treats the cell as downloaded once all six files exist.
				downloadStates[id - 1] = 2;
				partsRecorded.set(id - 1, true);
				break;
			case 1:
				int id2 = (Integer) msg.obj;
				downloadStates[id2] = 1;
				break;
			case 2:// 下载失败，可以重新下载
				// Returning to state 0 lets the next tap on the cell start the download again.
				downloadStates[(Integer) msg.obj] = 0;
				break;
			}
		}
	};

	/**
	 * Picks a test number from 1 to 31 and also stores it in StaticData.number.
	 */
	private int getRandomStatic() {
		Random rand = new Random();
		StaticData.number = rand.nextInt(31) + 1;
		return StaticData.number;
	}

	/**
	 * Returns a value from 1 to range inclusive.
	 */
	private int getRandom(int range) {
		Random rand = new Random();
		return rand.nextInt(range) + 1;
	}

	/**
	 * Returns an index from 0 to 5.
	 */
	private int getRandomListen() {
		Random rand = new Random();
		return rand.nextInt(6);
	}

}
