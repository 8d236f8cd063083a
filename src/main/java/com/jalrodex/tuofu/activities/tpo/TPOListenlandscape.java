/*
 * Runs a timed listening test: once the start dialog is confirmed it plays one local MP3, then
 * shows one question at a time from StaticData.audiochoose, which holds five strings per question.
 * Picks are kept per question in the static list data and compared at submit with answer keys
 * parsed into con. When the audio ends, MyTimerTask ticks once a second through the Handler and
 * submits after 1200 ticks; the save button can submit earlier. Submission grades once, fills
 * right and wrong with question texts and opens TPOResult.
 */
package com.jalrodex.tuofu.activities.tpo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.activities.widget.Radio_Check;
import com.jalrodex.tuofu.constant.ConstantValue;
import com.jalrodex.tuofu.constant.Final;
import com.jalrodex.tuofu.constant.StaticData;
import com.jalrodex.tuofu.entities.ReListen;
import com.jalrodex.tuofu.utiles.FileOperate;
import com.jalrodex.tuofu.utiles.GetCurrentData;
import com.jalrodex.tuofu.utiles.MyCacheTPO;
import com.jalrodex.tuofu.utiles.MyMediaPlayer;
import com.jalrodex.tuofu.utiles.MyMediaPlayerRecoder;
import com.jalrodex.tuofu.utiles.SdcardEx;
import com.jalrodex.tuofu.utiles.SendAction;
import com.jalrodex.tuofu.utiles.SmartImageView;
import com.jalrodex.tuofu.utiles.http.ReadFile;
import com.jalrodex.tuofu.utiles.json.JsonClass;
import com.evnevo.more.util.MyDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TPOListenlandscape extends Activity implements View.OnClickListener,MediaPlayer.OnCompletionListener{
	private ImageButton back;
	private TextView tpocontitle,question,title,choose_a,choose_b,choose_c,choose_d;
	private AnimationDrawable animationDrawable;
	/**
	 * moreclick[j] is true when question j's key has more than one letter, which switches the
	 * choice buttons into toggle mode.
	 */
	public static boolean[] moreclick ;
	/**
	 * Number of questions, one per five strings of StaticData.audiochoose; it sizes moreclick, con
	 * and total_number.
	 */
	public static int len;
	/**
	 * Answer key letters per question, such as "A" or "AC".
	 */
	public static String[] con;
	private MyTimerTask mTimerTask;
	private TextView next,playtime,time,warning;
	private ImageButton play;
	private LinearLayout hite_question;
	/**
	 * Set to STOPPED by audio completion, submit, back or destroy; onCompletion schedules the
	 * countdown only while it is not STOPPED, so the single-use TimerTask is scheduled at most
	 * once. playstate only tracks the play button icon.
	 */
	public int state=PLAYING;
	public int playstate=STOPPED;
	public static final int PLAYING=1;
	public static final int STOPPED=0;
	public static final int PAUSED=2;
	/**
	 * number and second come from the "choose.n" and "choose.a" extras and name the MP3 and icon;
	 * page is the index of the shown question; getSort reads the same extra as second and is
	 * matched against relisten LIDs.
	 */
	private int number,page,audio_duration,second,getSort;
	/**
	 * data.get(j) holds the letters picked for question j, starting as ["Z"].
	 */
	public static List<List<String>> data ;
	private Timer mTimer=new  Timer();
	/**
	 * Seconds elapsed since the countdown started; at 1200 the test is submitted.
	 */
	private int duration;
	public ArrayList<String> right = new ArrayList<String>();
	public ArrayList<String> wrong = new ArrayList<String>();
	/**
	 * flag_commit keeps grading from running twice; flag_dlg becomes true once the audio has
	 * started.
	 */
	private boolean flag_commit,flag_dlg;
	private SeekBar seekBar1;
	public MediaPlayer mp;
	private MyDialog dialog;
	private boolean action;
	private SmartImageView audioicon;
	private ImageView save_btn,relisten;
	public int audioTime;
	public int audioTimeLengh;
	private MyCacheTPO myCacheUtil;
	private String sAudioPath;
	private MyTimerTask_play mTimerTask_play;


	private TextView[] paragraph;
	DecimalFormat dfInt;
	private int[] total_number;
	private String getcontent;
	private Timer mTimer_play=new  Timer();
	private String path;
	private ArrayList<ReListen> reListens;
	/**
	 * Seconds left, counted down in step with duration, so the two sum to 1200 until submit.
	 */
	private int time_duration=1200;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tpolisten_land);
		getcontent=getIntent().getStringExtra("com.jalrodex.choose");
		getSort=getIntent().getIntExtra("com.jalrodex.choose.a", 0);
		data = new ArrayList<List<String>>();
		// Must run before init, which uses number and second to pick the icon URL.
		readContent(1,0);
		// Must be set before init, which sizes its arrays by len.
		len=StaticData.audiochoose.size()/5;
		init();
		
		if (SdcardEx.ExistSDCard()) {
			path=Final.audiopath+"xiaomatuofu/audio/";
		}else {
			path="/data/data/com.jalrodex.tuofu/audio/";
		}
		  StaticData.TPO_number="TPO"+StaticData.number;
		// showEssay needs the title view from init, and getData must precede addText because
		// addText reads reListens.
		showEssay();
		getData();
		addText(0);
		mp=new MediaPlayer(); 
		dialog=new MyDialog(this);
		// Audio starts only from this dialog button; the file is number-second.mp3 under path, so
		// number 3 and second 2 give "3-2.mp3".
		dialog.showDg(new View.OnClickListener() {
			public void onClick(View v) {
				File f=new File(path+StaticData.number+"-"+second+".mp3");
				Log.i("ccc", "StaticData.number"+StaticData.number+"   second"+second);
				// A file that the player cannot prepare is treated like a missing one.
				if (!f.exists() || !play(path+StaticData.number+"-"+second+".mp3")) {
					Toast.makeText(TPOListenlandscape.this, "该音频不存在，请先在听力模块下载", Toast.LENGTH_SHORT).show();
				}else {

					flag_dlg=true;
					dialog.dlg.dismiss();
					// A TimerTask can be scheduled only once, so fresh timer and tasks are built
					// for this run.
					mTimer=new  Timer();
					mTimerTask=new MyTimerTask();
					mTimerTask_play = new MyTimerTask_play();
					startPlay();	
				}
			}
		}, "听力模考即将开始，请做好准备",this);
	}
	private void init() {

		hite_question = (LinearLayout) findViewById(R.id.hite_question);
		seekBar1= (SeekBar) findViewById(R.id.seekBar1);
		title= (TextView) findViewById(R.id.listenessay);
		question = (TextView) findViewById(R.id.question);
		warning = (TextView) findViewById(R.id.warning);
		playtime = (TextView) findViewById(R.id.playtime);
		time=(TextView) findViewById(R.id.time);
		tpocontitle =(TextView) findViewById(R.id.tpocontitle);
		choose_a = (TextView) findViewById(R.id.choose_a);
		choose_b = (TextView) findViewById(R.id.choose_b);
		choose_c = (TextView) findViewById(R.id.choose_c);
		choose_d = (TextView) findViewById(R.id.choose_d);
		play = (ImageButton) findViewById(R.id.play);
		back = (ImageButton) findViewById(R.id.tpocontentback);
		save_btn=(ImageView) findViewById(R.id.save_btn);
		relisten = (ImageView) findViewById(R.id.relisten);
		back.setOnClickListener(this);
		save_btn.setOnClickListener(this);

		next = (TextView) findViewById(R.id.next);
		audioicon= (SmartImageView) findViewById(R.id.audioicon);
		// Six icons per number: number 3 with second 2 gives index (3-1)*6+(2-1) = 13.
		audioicon.setImageUrl(StaticData.audioicon.get((number-1)*6+(second-1)).getUrl(), R.drawable.default_live, R.drawable.default_live);
		adapterImage();

		tpocontitle.setText(getIntent().getStringExtra("com.jalrodex.choose")+"");
		choose_a.setOnClickListener(this);
		choose_b.setOnClickListener(this);
		choose_c.setOnClickListener(this);
		choose_d.setOnClickListener(this);
		relisten.setOnClickListener(this);
		play.setOnClickListener(this);
		next.setOnClickListener(this);
		save_btn.setVisibility(View.VISIBLE);
		next.setVisibility(View.VISIBLE);
		relisten.setVisibility(View.GONE);
		moreclick = new boolean[len];
		con=new String[len];
		total_number=new int[len];
		myCacheUtil = MyCacheTPO.getInstance(getApplicationContext());
		
	}
	/**
	 * Parses the relisten table that addText searches, then builds the key and an empty answer
	 * list for each question.
	 */
	private void getData() {
		String content=ReadFile.Info(getApplicationContext(),"chongting.json");
		Log.i("fwr", content+"");
		reListens=JsonClass.getReListen(content);
		for (int j = 0; j < len; j++) {
			// Keeps the characters from index 5 up to the first "。" with spaces removed; an entry
			// without "。" there makes substring throw.
			con[j]=StaticData.audiodaan.get(j).substring(5,StaticData.audiodaan.get(j).indexOf("。")).replaceAll(" ", "");		
			// A one-letter key marks a single-choice question.
			if (con[j].length()==1) {
				moreclick[j]=false;
			}else {
				moreclick[j]=true;
			}
			Log.i("whh", con[j]);
			total_number[j]=0;
			List<String> d = new ArrayList<String>();
			// "Z" is a placeholder at index 0: multi-choice picks are appended after it, and
			// grading skips it and expects size equal to key length plus one.
			d.add("Z");
			data.add(d);
		}
	}


	/**
	 * Returns whether the player is prepared with the file.
	 */
	public boolean play(String path){
		// Returns false on any caught exception, which makes the start dialog show its
		// missing-audio toast.
		File file;
		try {
			file = new File(path);
			// throws if the file cannot be opened
			new FileInputStream(file).close();
			mp.setDataSource(path);
			// Synchronous prepare, so the duration below is already known.
			mp.prepare();
			state = PLAYING;
			playtime.setText("00:00/" + GetCurrentData.forMateTime(mp.getDuration()));
			mp.setOnCompletionListener(this);
			audio_duration=mp.getDuration();
			return true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	private void startPlay() {
		SendAction.message(getApplicationContext(), "TPO", "TPO", "click","010_play_TPO_TPO"+number+"L_"+StaticData.TPO_number_content.toLowerCase());
		mp.start();
	
			// Progress ticks go through handler message 2 every second; the answer countdown
			// starts only in onCompletion.
			mTimer_play.schedule(mTimerTask_play, 0, 1000);
	
		
		play.setBackgroundResource(R.drawable.ear_pause_button);
		playstate = PLAYING;
	}
	/**
	 * Posts a progress update every 200 ms until state becomes STOPPED.
	 */
	public void startTh() {
		Thread th = new Thread() {
			@Override
			public void run() {
				
				state = PLAYING;
				
				while (state != STOPPED) {
					handler.sendEmptyMessage(2);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		th.start();
	}

	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(TPOListenlandscape.this);
	};
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(TPOListenlandscape.this);
	};
	protected void onStop() {
		super.onStop();

	};
	private void readContent(int i, int id) {
		// Both default to 0 when the extra is missing.
		number=getIntent().getIntExtra("com.jalrodex.choose.n", 0);
		second=getIntent().getIntExtra("com.jalrodex.choose.a", 0);
	}

	/**
	 * Sizes the icon to half the screen width at a 484:362 ratio, e.g. width 1080 gives 540 by
	 * 540*362/484 = 403.
	 */
	void adapterImage(){
		Display disp = getWindowManager().getDefaultDisplay();
		int iconWidth = disp.getWidth()/2;
		int iconHeight = (int)(iconWidth * 362 / 484.0F);
		Log.i("whh", iconWidth +"        "+ iconHeight);
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)audioicon.getLayoutParams();
		linearParams.height= iconHeight ;
		linearParams.width=iconWidth;
		audioicon.setLayoutParams(linearParams);
	}


	/**
	 * Maps the section name to a title index in StaticData.audio; any other name leaves the
	 * layout's title text.
	 */
	private void showEssay() {	
		if("Conversation1".equals(getcontent)){
			title.setText(StaticData.audio.get(1));
		}else if ("Conversation2".equals(getcontent)){
			title.setText(StaticData.audio.get(13));
		}else if ("Lecture1".equals(getcontent)){
			title.setText(StaticData.audio.get(5));
		}else if ("Lecture2".equals(getcontent)){
			title.setText(StaticData.audio.get(9));
		}else if ("Lecture3".equals(getcontent)){
			title.setText(StaticData.audio.get(17));
		}else if ("Lecture4".equals(getcontent)){
			title.setText(StaticData.audio.get(21));
		}
	}

	/**
	 * Callers pass j equal to page; the relisten lookup uses page+1 as the 1-based question ID.
	 */
	private void addText(int j) {

		// Clears the toggles so multi-choice state does not carry over to the next question.
		for (int i = 0; i < 4; i++) {
			clicked[i]=false;
		}
		relisten.setBackgroundResource(R.drawable.heng_chongbo);
		// On the last question next is hidden, leaving only submit.
		if (j==len-1) {
			save_btn.setVisibility(View.VISIBLE);
			next.setVisibility(View.GONE);
		}

		// Only rows whose TPOID equals number touch the button; the first row that also matches
		// getSort and the question ID shows it and sets sAudioPath. Non-numeric IDs make
		// Integer.valueOf throw.
		for (int i = 0; i < reListens.size(); i++) {
			if (Integer.valueOf(reListens.get(i).getTPOID())==number  ) {
				Log.i("fwr", "getSort---"+getSort+"    reListens.get(i).getLID()------"+reListens.get(i).getLID()+"      page"+(page+1)+"         "+reListens.get(i).getQuestionID().trim());
				if (getSort==Integer.valueOf(reListens.get(i).getLID())  && (page+1)==Integer.valueOf(reListens.get(i).getQuestionID().trim())) {
					relisten.setVisibility(View.VISIBLE);
					sAudioPath=reListens.get(i).getURL();
					relisten.setBackgroundResource(R.drawable.list_laba_final_tpo);
					break;
				}else {
					relisten.setVisibility(View.GONE);
				}
			}
		}
		// Question j uses strings j*5 for the question and j*5+1 to j*5+4 for A to D, e.g. j=2
		// reads 10 to 14.
		question.setText(StaticData.audiochoose.get(j*5));
		Radio_Check.hiteBtn(getApplicationContext(), choose_a, R.drawable.a_normal);
		Radio_Check.hiteBtn(getApplicationContext(), choose_c, R.drawable.c_normal);
		Radio_Check.hiteBtn(getApplicationContext(), choose_b, R.drawable.b_normal);
		Radio_Check.hiteBtn(getApplicationContext(), choose_d, R.drawable.d_normal);
		choose_a.setText(StaticData.audiochoose.get(j*5+1));
		choose_b.setText(StaticData.audiochoose.get(j*5+2));
		choose_c.setText(StaticData.audiochoose.get(j*5+3));
		choose_d.setText(StaticData.audiochoose.get(j*5+4));
	}

	/**
	 * Runs on the main thread: message 1 comes from MyThread and counts as well as displays, 2
	 * refreshes playback progress, and 3 only displays, because MyTimerTask counts itself.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				time.setText(GetCurrentData.forMateTime(time_duration*1000) + "");
				if(duration == 1200){
					if (isrunning) {
					isrunning=false;
					sendSave();
				}
				Log.i("zzz", "duration == Final.time");
				} else {
					time_duration--;
					duration++;
				}
				break;
			case 2:
				seekBar1.setMax(mp.getDuration());
				seekBar1.setProgress(mp.getCurrentPosition());
				playtime.setText(GetCurrentData.forMateTime(mp.getCurrentPosition())+"/"+GetCurrentData.forMateTime(mp.getDuration()));
				break;
			case 3:
				time.setText(GetCurrentData.forMateTime(time_duration*1000) + "");
				break;
			}
		}
	};

	/**
	 * Cleared on submit; it blocks answer clicks and ends MyThread's loop.
	 */
	private boolean isrunning = true;

	/**
	 * Sends message 1 every second while isrunning; any exception in the loop is swallowed.
	 */
	public class MyThread implements Runnable {
		public void run() {
			while (isrunning) {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
				}

			}
		}
	}

	/**
	 * Toggle state of A to D for the current multi-choice question, reset by addText.
	 */
	public boolean[] clicked=new boolean[4];
	@Override
	protected void onDestroy() {
		super.onDestroy();
		state = STOPPED;
		isrunning=false;
		if (mTimer!=null && mTimerTask!=null) {
			mTimerTask.cancel();
			mTimer.cancel();
		}
		// The static answer state is dropped so nothing from this test is left in the static
		// fields.
		data = null;
		con=null;
		isrunning=false;
		// Pause, stop and reset run only when audio is playing; release below runs in every case.
		if (mp.isPlaying()) {
			mp.pause();		
			mp.stop();	
			mp.reset();	
			playstate = STOPPED;
			playtime.setText("00:00/" + GetCurrentData.forMateTime(mp.getDuration()));
			play.setBackgroundResource(R.drawable.ear_button);
		}
		mTimer_play.cancel();
		// A progress tick still queued would read the released player.
		handler.removeMessages(2);
		mp.release();
		// action is set only when relisten is pressed, which also assigns animationDrawable, so
		// the guard keeps it from being read while null.
		if (action && animationDrawable.isRunning()) {
			animationDrawable.setOneShot(true);
		}
		MyMediaPlayerRecoder.getInstance().stopPlay();
	}

	@Override
	public void onClick(View v) {
		if(v==back){
			state = STOPPED;
			isrunning=false;
			finish();
		}
		if(v==choose_a){
			// After submit, isrunning is false and answer clicks are ignored.
			if (!isrunning) {
				return;
			}
			// Multi-choice toggles the letter in the list; single-choice replaces the whole list
			// with one letter, removing "Z", so grading reads index 0.
			if (moreclick[page]) {
				if (clicked[0]==false) {
					Radio_Check.showBtn(getApplicationContext(), choose_a, R.drawable.a_hlighted);
					data.get(page).add("A");
				} else if(clicked[0]== true){
					Radio_Check.hiteBtn(getApplicationContext(), choose_a, R.drawable.a_normal);
					// remove(Object) drops the matching letter, not an index.
					data.get(page).remove("A");
				}
				clicked[0]=!clicked[0];
			} else {
				Radio_Check.showBtn(getApplicationContext(), choose_a, R.drawable.a_hlighted);
				Radio_Check.hiteBtn(getApplicationContext(), choose_b, R.drawable.b_normal);
				Radio_Check.hiteBtn(getApplicationContext(), choose_c, R.drawable.c_normal);
				Radio_Check.hiteBtn(getApplicationContext(), choose_d, R.drawable.d_normal);
				List<String> d=new ArrayList<String>();
				d.add("A");
				data.set(page,d);
			}			
		};
		if(v==choose_b){
			if (!isrunning) {
				return;
			}
			if (moreclick[page]) {
				if (clicked[1]==false) {
					Radio_Check.showBtn(getApplicationContext(), choose_b, R.drawable.b_hlighted);
					data.get(page).add("B");
				} else if(clicked[1]== true){
				Radio_Check.hiteBtn(getApplicationContext(), choose_b, R.drawable.b_normal);
					data.get(page).remove("B");
				}
				clicked[1]=!clicked[1];
			} else {
				Radio_Check.showBtn(getApplicationContext(), choose_b, R.drawable.b_hlighted);
				Radio_Check.hiteBtn(getApplicationContext(), choose_a, R.drawable.a_normal);
				Radio_Check.hiteBtn(getApplicationContext(), choose_c, R.drawable.c_normal);
				Radio_Check.hiteBtn(getApplicationContext(), choose_d, R.drawable.d_normal);
				List<String> d=new ArrayList<String>();
				d.add("B");
				data.set(page,d);
			}			
		};
	
		if(v==choose_c){
			if (!isrunning) {
				return;
			}
			if (moreclick[page]) {
				if (clicked[2]==false) {
					Radio_Check.showBtn(getApplicationContext(), choose_c, R.drawable.c_hlighted);
					data.get(page).add("C");
				} else if(clicked[2]== true){
					Radio_Check.hiteBtn(getApplicationContext(), choose_c, R.drawable.c_normal);
					data.get(page).remove("C");
				}
				clicked[2]=!clicked[2];
			} else {
				Radio_Check.showBtn(getApplicationContext(), choose_c, R.drawable.c_hlighted);
				Radio_Check.hiteBtn(getApplicationContext(), choose_b, R.drawable.b_normal);
				Radio_Check.hiteBtn(getApplicationContext(), choose_a, R.drawable.a_normal);
				Radio_Check.hiteBtn(getApplicationContext(), choose_d, R.drawable.d_normal);
				List<String> d=new ArrayList<String>();
				d.add("C");
				data.set(page,d);
			}				
		};
		if(v==choose_d){
			if (!isrunning) {
				return;
			}
			if (moreclick[page]) {
				if (clicked[3]==false) {
					Radio_Check.showBtn(getApplicationContext(), choose_d, R.drawable.d_hlighted);
					data.get(page).add("D");
				} else if(clicked[3]== true){
					Radio_Check.hiteBtn(getApplicationContext(), choose_d, R.drawable.d_normal);
					data.get(page).remove("D");
				}
				clicked[3]=!clicked[3];
			} else {
				Radio_Check.showBtn(getApplicationContext(), choose_d, R.drawable.d_hlighted);
				Radio_Check.hiteBtn(getApplicationContext(), choose_b, R.drawable.b_normal);
				Radio_Check.hiteBtn(getApplicationContext(), choose_c, R.drawable.c_normal);
				Radio_Check.hiteBtn(getApplicationContext(), choose_a, R.drawable.a_normal);
				List<String> d=new ArrayList<String>();
				d.add("D");
				data.set(page,d);
			}			
		};

		if (v==next) {
			// No bound check here; addText hides next on the last question.
			page++;
			addText(page);
		}
		
		if(v==relisten){
			animationDrawable = (AnimationDrawable) relisten.getBackground();
			action = true;
			// Reset starts playback, playing pauses, and paused resumes.
			if (MyMediaPlayerRecoder.play_state == MyMediaPlayer.play_reset) {
				Log.i("FWR", "sAudioPath="+sAudioPath);
				// The cached copy is named by the URL's last segment, e.g. ".../x/abc.mp3" gives
				// MyCachePathTPO + "/abc.mp3".
				String subsAudio = ConstantValue.MyCachePathTPO + sAudioPath.substring(sAudioPath.lastIndexOf("/"));
				Log.i("FWR", "subsAudio="+subsAudio);
				if (FileOperate.isFile(subsAudio)) {
					//本地有的话
					if (MyCacheTPO.dao.find(sAudioPath)) {
						//播放完整的  读取本地
						Log.i("FWR", "播放本地"+subsAudio);
						MyMediaPlayerRecoder.getInstance().play(subsAudio, 1, animationDrawable, this);
					}else {
						//播放不完整的
						MyMediaPlayerRecoder.getInstance().play(sAudioPath, 0, animationDrawable, this);
						myCacheUtil.down(sAudioPath);
					}
				} else {
					Log.i("FWR", "播放网络"+sAudioPath);
					MyMediaPlayerRecoder.getInstance().play(sAudioPath, 0, animationDrawable, this);
					myCacheUtil.down(sAudioPath);
				}

			} else if (MyMediaPlayerRecoder.play_state == MyMediaPlayerRecoder.play_now) {
				MyMediaPlayerRecoder.getInstance().pause();
			} else if (MyMediaPlayerRecoder.play_state == MyMediaPlayerRecoder.play_pause) {
				MyMediaPlayerRecoder.getInstance().restart();
			}
			
		}

		
		if(v==save_btn){
			sendSave();
		}	
	}
	/**
	 * Called from the save button on the main thread or from MyTimerTask on the timer thread.
	 */
	private void sendSave(){
		SendAction.message(getApplicationContext(), "TPO", "TPO", "click","006_TPO_TPO"+number+"_L_"+StaticData.TPO_number_content.toLowerCase()+"_do_submit");
		state=STOPPED;
		// Cancelling both timers stops the countdown and progress ticks before the result screen
		// opens.
		if (mTimer!=null && mTimerTask!=null) {
			mTimerTask.cancel();
			mTimer.cancel();
		}
		mTimer_play.cancel();
		if (mp.isPlaying()) {
			mp.pause();	
			playstate = STOPPED;
			play.setBackgroundResource(R.drawable.ear_button);
		}
		isrunning=false;
		Intent intent = new Intent(getApplicationContext(), TPOResult.class);
		// Grading runs only on the first call; later calls resend the same lists, so entries are
		// not added twice.
		if (!flag_commit) {
			Log.i("fwr", "--------------");
			for (int j = 0; j < len; j++) {
				if (moreclick[j]) {
					int matched=0;
					// i starts at 1 to skip the "Z" placeholder; each pick is counted once for
					// every equal key character.
					for (int i = 1; i < data.get(j).size(); i++) {
						for (int k = 0; k < con[j].length(); k++) {
							Log.i("fwr", "whh"+data.get(j).get(i));
							Log.i("fwr", "whh1"+con[j].charAt(k));
							if(data.get(j).get(i).equals(String.valueOf(con[j].charAt(k)))){
								matched++;
							}
						}
					}
					Log.i("fwr", "matched-----------"+matched+"        "+con[j].length());
					// A multiple-choice answer is right only when each picked letter matches the
					// key and nothing extra was picked. For example, key "AC" with list [Z, A, C]
					// gives 2 matches and size 3, which is right. [Z, A, C, D] also gives 2
					// but has size 4, which is wrong.
					if (matched==con[j].length()&&data.get(j).size()==con[j].length()+1) {
						right.add(StaticData.audiochoose.get(j*5).trim());					
					} else {
						wrong.add(StaticData.audiochoose.get(j*5).trim());
					}
				} else {
					if (moreclick[j]==false) {
						// Index 0 holds the single pick, or "Z" when unanswered; key "B" with list
						// [B] is right, [Z] is wrong.
						if (con[j].equals(data.get(j).get(0))) {
							right.add(StaticData.audiochoose.get(j*5).trim());					
						} else {
							wrong.add(StaticData.audiochoose.get(j*5).trim());
						}			
					}
				}
			}
			Log.i("fwr", "right-----------"+right.size()+"   "+wrong.size());
			intent.putStringArrayListExtra("com.jalrodex.right", right);
			intent.putStringArrayListExtra("com.jalrodex.wrong", wrong);
			// Time taken is the elapsed countdown seconds, formatted.
			intent.putExtra("com.jalrodex.time", GetCurrentData.forMateTime(duration * 1000));
			intent.putExtra("com.jalrodex.state", false);
			intent.putExtra("com.jalrodex.exam", true);
			startActivity(intent);
			flag_commit=true;
		} else {
			intent.putStringArrayListExtra("com.jalrodex.right", right);
			intent.putStringArrayListExtra("com.jalrodex.wrong", wrong);
			intent.putExtra("com.jalrodex.time", GetCurrentData.forMateTime(duration * 1000));
			intent.putExtra("com.jalrodex.state", false);
			intent.putExtra("com.jalrodex.exam", true);
			startActivity(intent);
		}
	}
	
	@Override
	public void onBackPressed() {
		Log.i("fff", "111");
		if (flag_dlg) {
			dialog.dlg.cancel();
			finish();
		}else {
			state = STOPPED;
		}

	}
	@Override
	public void onCompletion(MediaPlayer player) {
		play.setBackgroundResource(R.drawable.ear_button);
		playstate = STOPPED;
		seekBar1.setProgress(audio_duration);
		hite_question.setVisibility(View.VISIBLE);
		warning.setVisibility(View.GONE);
		if (state!=STOPPED) {
			mTimer.schedule(mTimerTask, 0 , 1000);
		}
		state = STOPPED;
	}
	class  MyTimerTask  extends TimerTask{ 
		/**
		 * Runs on the timer thread and shows time_duration before counting: the first tick shows
		 * 1200 s and leaves 1199 left and 1 elapsed; after 1200 ticks duration is 1200, so the
		 * next tick submits about 1200 s after the audio ends.
		 */
		public void run() {
			Log.i("fwr", "1111111111111111");
			handler.sendEmptyMessage(3);
			if(duration == 1200){
				if (isrunning) {
				isrunning=false;
				sendSave();
			}
			Log.i("zzz", "duration == Final.time");
			} else {
				time_duration--;
				duration++;
			}	
		}


	}
	class  MyTimerTask_play extends TimerTask{ 

		/**
		 * Posts a progress update, then holds the timer thread for 200 ms.
		 */
		public void run() {
			Log.i("fwr", "1111111111111111");
			handler.sendEmptyMessage(2);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}



}
