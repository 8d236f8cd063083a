/*
 * Shows a grid of 31 TPO tests and, on a tap, either opens the TPONumber screen for that test or
 * starts downloading its six audio parts first. onCreate measures the cell width, builds the
 * number and flag lists, finds the grid, reads label, then showUI blocks input with a spinner
 * while a worker thread loads partsRecorded from the database and url from audio.json. handler2
 * then attaches TPOAdapter on the main thread. The static handler receives download progress and
 * updates downloadStates and partsRecorded, which choose reads on later taps to decide whether to
 * download or open.
 */
package com.jalrodex.tuofu.activities.tpo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.adapters.DownAsyncTask1;
import com.jalrodex.tuofu.adapters.TPOAdapter;
import com.jalrodex.tuofu.constant.Final;
import com.jalrodex.tuofu.constant.StaticData;
import com.jalrodex.tuofu.db.DBOperation;
import com.jalrodex.tuofu.db.HavenLearn;
import com.jalrodex.tuofu.entities.Audio;
import com.jalrodex.tuofu.utiles.SdcardEx;
import com.jalrodex.tuofu.utiles.SendAction;
import com.jalrodex.tuofu.utiles.SharedSave_user;
import com.jalrodex.tuofu.utiles.http.NetWork;
import com.jalrodex.tuofu.utiles.http.ReadFile;
import com.evnevo.more.util.JsonUtil;
import com.evnevo.more.util.MyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TpoActivityGV extends Activity implements OnItemClickListener 
{

	/**
	 * Static, so the grid and adapter outlive this instance; gv is set in init and adapter in
	 * handler2.
	 */
	public static GridView gv;// 预览部分布局
	public static TPOAdapter adapter; // 预览部分的适配器
	private List<Integer> datas;// 装数据源
	private int width;// 屏幕宽度
	public static int label;
	/**
	 * Indexed by test number minus one (0..30); handler sets 1 on message 1 and 2 on message 0,
	 * and choose starts a download only while the entry is 0.
	 */
	public static int[] downloadStates = new int[31];// 下载状态(对应位置值用来描述对应试卷音频的下载状态：未下载，下载中，已下载)
	/**
	 * init and getData each append 31 false entries; choose and showNetDg set entry num-1 to true
	 * when a download starts.
	 */
	public static List<Boolean> isDown = new ArrayList<Boolean>();// 是否下载
	private DownAsyncTask1 downAsyncTask;// 异步下载类对象引用
	/**
	 * Rebuilt on each tap in choose with only the parts still to fetch; showNetDg's yes button
	 * reuses the list from the tap that opened it.
	 */
	private ArrayList<String> videourl;// 下载地址url
	public static HavenLearn dblearn;
	/**
	 * Filled from audio.json on the worker thread; entry num-1 gives the address passed to
	 * DownAsyncTask1.
	 */
	public static List<Audio> url;
	public static List<Boolean> flag;
	/**
	 * Filled from DBOperation.tpoexist("tpo"); a false entry at num-1 queues all six parts even
	 * when the files exist.
	 */
	public static List<Boolean> partsRecorded;
	private SharedSave_user save;
	private MyDialog dialog;// 弹出对话框
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tpoactivitynew);
		get();
		// Must run before setOnItemClickListener, because gv is only found here.
		init();
		gv.setOnItemClickListener(this);
		
		// Read before any tap; choose skips every download check when this is 1.
		label = getIntent().getIntExtra("label", -1);
		save = new SharedSave_user(getApplicationContext());
		dblearn = new HavenLearn(this);
		showUI();
	}

	private void init() {
								
		datas = new ArrayList<Integer>();
		flag = new ArrayList<Boolean>();
		
		for (int i = 0; i < 31; i++) {
			datas.add(i + 1);
			
			flag.add(false);
			downloadStates[i] = 0;
			isDown.add(false);
			
		}
		gv = (GridView) findViewById(R.id.gridView1);
	}

	private void get() {
		WindowManager wm = getWindowManager();
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// One third of the screen width, truncated, e.g. 1000 px gives 333; TPOAdapter receives it
		// as the cell width.
		width = (int) (screenWidth * 1.0 / 3);

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id)
	{
		// The same flag list is handed to TPOAdapter, so a tapped cell keeps its mark when the
		// grid redraws.
		if (!flag.get(position)) {
			flag.set(position, true);
		}
				
		// The grid position is zero-based and cell position shows test position + 1, the 1-based
		// number that choose() takes.
		choose(position + 1);
	}

	private void showUI() 
	{
		// The spinner blocks input until handler2 attaches the adapter, which keeps taps away
		// before partsRecorded and url are loaded.
		waitFor("正在加载中，请稍后……");
		dialog = new MyDialog(this);
		getData();
	
		// Database and file parsing run off the main thread; the views are only touched in
		// handler2 on the main thread.
		new Thread() {
			@Override
			public void run()
			{
				partsRecorded = DBOperation.tpoexist("tpo");
				url = JsonUtil.parserArray(ReadFile.Info(
						getApplicationContext(), "audio.json"), "data",
						Audio.class);
					handler2.sendEmptyMessage(0);
			}
		}.start();
	}
	
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what)
			{
			case 0:
				adapter = new TPOAdapter(TpoActivityGV.this, datas, width, flag);
				gv.setAdapter(adapter);
				if(pd!=null&&pd.isShowing())
				pd.cancel();
				break;
			default:
				break;
			}
		};
	};
		public static int num=-1;
	/**
	 * num is 1-based (1..31), so every array and list lookup here uses num - 1.
	 */
	private void choose(int num) {
		if(TpoActivityGV.label == 1)
		{
			Intent jump = new Intent(getApplicationContext(), TPONumber.class);
			jump.putExtra("com.jalrodex.tpo", num);
			jump.putExtra("label", TpoActivityGV.label);
			startActivity(jump);
			// For example num 5 stores "TPO5" and inserts "5" with value 1 into dblearn.
			StaticData.TPO_number = "TPO" + num;
			dblearn.insert(String.valueOf(num), 1);
			
			SendAction.message(getApplicationContext(), "TPO", "TPO", "click", "002_TPO_list_TPO" + num);
		}else
		{
			videourl = new ArrayList<String>();
			// Each test has six parts named num-i.mp3, e.g. test 3 checks 3-1.mp3 through 3-6.mp3.
			for (int i = 1; i <= 6; i++)
			{
				// Parts go under Final.audiopath when an SD card exists, otherwise under the app's
				// private data folder.
				if (SdcardEx.ExistSDCard())
				{	
					File file = new File(Final.audiopath
							+ "xiaomatuofu/audio/" + num + "-" + i + ".mp3");
					if (!file.exists() || partsRecorded.get(num - 1) == false) {
						videourl.add("http://media.example/bbs/app/tpojiexi/" + num + "-" + i + ".mp3");
					}
					
				} else {
					File file = new File("/data/data/com.jalrodex.tuofu/audio/" + num+"-"+i + ".mp3");
					if (!file.exists() || partsRecorded.get(num-1) == false) {
						videourl.add("http://media.example/bbs/app/tpojiexi/" + num + "-" + i + ".mp3");
					}
				}

			}

			// The || makes this true whenever downloadStates is not 2, so the list branch runs unless every
			// file exists, the database flag is set and the state is 2.
			if (videourl != null && videourl.size() != 0
					|| downloadStates[num - 1] != 2) {
				// Only state 0 starts a download and state 1 only shows a toast; with state 2 and
				// parts still queued, nothing happens.
				if (downloadStates[num - 1] == 0) {
					int state = NetWork.getAPNType(getApplicationContext());
					// When read_wifi is 0 and getAPNType returns 2, the choice moves to showNetDg;
					// both its buttons store 1, so later taps skip this dialog.
					if (save.read_wifi() == 0 && state == 2) {
						showNetDg(num);
						return;
					}
					isDown.set(num - 1, true);
					Toast.makeText(getApplicationContext(), "开始下载音频，请稍等", 3000)
							.show();
					// Redraws after isDown changes so the cell can show the download.
					adapter.notifyDataSetChanged();
					downAsyncTask = new DownAsyncTask1(getApplicationContext(),
							num - 1, url.get(num - 1).getUrl(), videourl);
					downAsyncTask.execute(url.get(num - 1).getUrl());

				} else if (downloadStates[num - 1] == 1) {
					Toast.makeText(getApplicationContext(), "正在下载中，不要频繁操作", 3000)
							.show();
				}
			} else {
				Intent jump = new Intent(getApplicationContext(),
						TPONumber.class);
				jump.putExtra("com.jalrodex.tpo", num);
				jump.putExtra("label", TpoActivityGV.label);
				startActivity(jump);
				StaticData.TPO_number = "TPO" + num;
				
				dblearn.insert(String.valueOf(num), 1);
				
				SendAction.message(getApplicationContext(), "TPO", "TPO", "click", "002_TPO_list_TPO" + num);
			}

		}
	
	}

	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0: {
				// Message 0 carries the 1-based test number as a String, e.g. "4" sets
				// downloadStates[3] to 2.
				int num = Integer.parseInt((String) msg.obj);
				downloadStates[num - 1] = 2;
				// With the database flag set, the next tap opens the test once all six files
				// exist.
				partsRecorded.set(num-1, true);
				break;
			}
			case 1: {
				// Message 1 carries a 0-based Integer index, e.g. 3 marks test 4 as downloading.
				int num = (Integer) msg.obj;
				downloadStates[num] = 1;
				break;
			}
			default:
				break;
			}
		};
	};

	public void waitFor(String msg) {
		pd =new ProgressDialog(this);
		// Not cancelable by the user; kept in pd so handler2 can close it once the adapter is
		// attached.
		pd.setCancelable(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(msg);
		pd.show();
	}

	private void getData() {
		for (int i = 0; i < 31; i++) {
			// Resets every state to 0 and appends 31 more false entries to isDown.
			downloadStates[i] = 0;
			isDown.add(false);
		}

	}

	public void showNetDg(final int num) { // 提示是否继续下载音频

		// The dialog is shown before its content is replaced with the custom wifi layout.
		final AlertDialog myNetDg = new AlertDialog.Builder(this)
				.create();
		myNetDg.show();
		
		   
		    View view = LayoutInflater.from(this).inflate(
					R.layout.common_dialog_wifi, null);
			
			//  使用自定义的布局文件作为弹出框的Content
			myNetDg.setContentView(view);
			
			// 找到Dialog当中的Button用来显示确认按钮

			TextView yes = (TextView) view.findViewById(R.id.test_yes);
			TextView no = (TextView) view.findViewById(R.id.test_no);
			LinearLayout ll_tittle=(LinearLayout)view.findViewById(R.id.xm_common_tittle_ll);
			no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myNetDg.cancel();
					myNetDg.dismiss();
					// Closes the dialog without downloading, but still stores 1 so the prompt is
					// not shown again.
					save.toSave_wifi(getApplicationContext(), 1);
					

				}
			});
			// 增加事件监听
			yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					myNetDg.cancel();
					myNetDg.dismiss();
					adapter.notifyDataSetChanged();
					save.toSave_wifi(getApplicationContext(), 1);
					Toast.makeText(getApplicationContext(), "开始下载音频，请稍等", 3000)
							.show();
					isDown.set(num - 1, true);
					// Starts the same download as choose, using num - 1 and the videourl built by
					// the tap that opened the dialog.
					downAsyncTask = new DownAsyncTask1(TpoActivityGV.this,
							num - 1, url.get(num - 1).getUrl(), videourl);
					downAsyncTask.execute(url.get(num - 1).getUrl());

				}
			});

		
	}
}
