/*
 * Runs a listening-practice screen that plays one audio file and shows two embedded activity
 * pages, a passage page and an answer page, in a view pager. onCreate builds the audio path from
 * two intent numbers and starts the embedded pages, and onResume prepares the player and, before
 * submission, reschedules the answer timer held as static state in TPOListenDaan. The play button
 * cycles STOPPED, PLAYING and PAUSED, and each start from STOPPED launches a thread that posts a
 * tick every 200 ms to refresh the seek bar and time text. Submitting grades the answers kept in
 * TPOListenDaan's static fields and opens the result screen, and onDestroy clears those results
 * and releases the player.
 */
package com.jalrodex.tuofu.activities.tpo;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.constant.Final;
import com.jalrodex.tuofu.constant.StaticData;
import com.jalrodex.tuofu.utiles.GetCurrentData;
import com.jalrodex.tuofu.utiles.SdcardEx;
import com.jalrodex.tuofu.utiles.SendAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class TPOListening extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener, SeekBar.OnSeekBarChangeListener {
    public final static int STOPPED 	= 0;
    public final static int PLAYING 	= 1;
    public final static int PAUSED 		= 2;
    /**
     * The player is static, so every instance of this activity shares it; onCreate replaces it and
     * onDestroy releases it.
     */
    public static MediaPlayer mp;
    /**
     * state drives only the polling thread and handler1, since the thread loops while it is not
     * STOPPED; playstate below drives the play button's cycle, and the two are set separately.
     */
    public int state = PLAYING;

    private SeekBar seekBar;
    private ImageButton play;
    private ImageButton back;
    private TextView playtime;
    private TextView scllor;
    /**
     * number and second name the audio file: number 3 and second 2 give path plus 3-2.mp3.
     */
    public static int number;
    public static int second;
    public static String getdata=null;
    public static boolean back_flag;
    private String path;
    private String title;
    public static int position_title;
    private TextView tpolisteningtitle;
    private ViewPager vp;
    /**
     * Becomes true after the first submit, so later submits reopen the result screen with the
     * lists already graded instead of grading again and adding duplicates.
     */
    private boolean flag_commit;
    private ImageView save_btn;
    public int playstate=STOPPED;
    private LocalActivityManager manager = null;
    private boolean openstate = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tpolistening);
        // Audio is read from external storage when a card is present, otherwise from the app's
        // private data directory.
        if(SdcardEx.ExistSDCard()){
        	path = Final.audiopath+"xiaomatuofu/audio/";
        }else{
        	path = "/data/data/com.jalrodex.tuofu/audio/";
        }
        init();
        number = this.getIntent().getIntExtra("com.jalrodex.choose.n", 0);
        second = this.getIntent().getIntExtra("com.jalrodex.choose.a", 0);
        Log.i("info", ""+this.getIntent().getStringExtra("com.jalrodex.choose"));
        // Concatenating with an empty string turns a missing extra into the text null rather than
        // a null reference.
        getdata = ""+this.getIntent().getStringExtra("com.jalrodex.choose");
        tpolisteningtitle.setText(getdata);
        mp= new MediaPlayer();
        Log.i("audio_path", ""+path+Integer.toString(number)+"-"+Integer.toString(second)+".mp3");
        // The embedded page activities are started in initPagerViewer only after the manager has
        // received the create dispatch.
        manager.dispatchCreate(savedInstanceState); 
        initPagerViewer(); 
    }
    private void init() {
        // Single mode keeps only one embedded activity resumed at a time.
        manager = new LocalActivityManager(this, true); 
        seekBar = (SeekBar)findViewById(R.id.seekBar1);
		play = (ImageButton)findViewById(R.id.play);
		back = (ImageButton)findViewById(R.id.tpoback);
		save_btn=(ImageView)findViewById(R.id.save_btn);
		playtime = (TextView)findViewById(R.id.playtime);
		scllor = (TextView)findViewById(R.id.scllor);
		tpolisteningtitle = (TextView)findViewById(R.id.tpolisteningtitle);
		play.setOnClickListener(this);
		back.setOnClickListener(this);
		scllor.setOnClickListener(this);
		save_btn.setOnClickListener(this);
		vp = (ViewPager) findViewById(R.id.viewPagerlisten);
		seekBar.setOnSeekBarChangeListener(this);
	}
	@Override
	public void onClick(View v) {
		// The scroll control jumps to the answer page and hides itself; onPageSelected shows it
		// again when page 0 is selected.
		if(v==scllor){
			SendAction.message(getApplicationContext(), "TPO", "TPO", "click", "004_TPO_TPO"+StaticData.number+"_L_"+StaticData.TPO_number_content.toLowerCase()+"_do");
			vp.setCurrentItem(1);
			scllor.setVisibility(View.GONE);
		}
		if (v==play) {
			// Only a start from STOPPED launches a polling thread; pause and resume just toggle
			// the player while the earlier thread keeps running.
			if(playstate==STOPPED){
				SendAction.message(getApplicationContext(), "TPO", "TPO", "click", "010_play_TPO_TPO"+Integer.toString(number)+"_L_"+StaticData.TPO_number_content.toLowerCase());
				mp.start();
				startTh(); 
				play.setBackgroundResource(R.drawable.ear_pause_button);
				playstate = PLAYING;
			}else if (playstate==PLAYING) {
				mp.pause();
				play.setBackgroundResource(R.drawable.ear_button);
				playstate = PAUSED;
			}else if (playstate==PAUSED) {
				mp.start();
				play.setBackgroundResource(R.drawable.ear_pause_button);
				playstate = PLAYING;
			}
		}
		if(v==save_btn){
			SendAction.message(getApplicationContext(), "TPO", "TPO", "click", "006_TPO_TPO"+StaticData.number+"_L_"+StaticData.TPO_number_content.toLowerCase()+"_do_submit");
			Log.i("infoq", "122333--------"+flag_commit);
			if(!flag_commit){
				
				// Each question j is graded by one of two rules, chosen by moreclick[j].
				for (int j = 0; j < TPOListenDaan.len; j++) {
					if (TPOListenDaan.moreclick[j]) {
						// For a multi-choice question, every pick from index 1 on is compared with
						// every letter of the answer string con[j], and each equal pair adds one
						// to matched.
						int matched = 0;
						for (int i = 1; i < TPOListenDaan.data.get(j).size(); i++) {
							for (int k = 0; k < TPOListenDaan.con[j].length(); k++) {
								Log.i("fwr", "whh"+TPOListenDaan.data.get(j).get(i));
								Log.i("fwr", "whh1"+TPOListenDaan.con[j].charAt(k));
								
								if (TPOListenDaan.data.get(j).get(i).equals(
										String.valueOf(TPOListenDaan.con[j].charAt(k)))) {
									matched++;
								}
							}
						}
						Log.i("fwr", "matched-----------" + matched + "        "
								+ TPOListenDaan.con[j].length());
						// Both counts must fit, so an extra pick fails even when all correct
						// letters were chosen: with con AC, picks A, C, D give matched 2 but size
						// 4 rather than 3.
						if (matched == TPOListenDaan.con[j].length()
								&& TPOListenDaan.data.get(j).size() == TPOListenDaan.con[j]
										.length() + 1) {
							// The question label is the entry at j*5 in audiochoose, so question 2
							// uses index 10.
							TPOListenDaan.right.add(StaticData.audiochoose.get(j * 5).trim());
						} else {
							TPOListenDaan.wrong.add(StaticData.audiochoose.get(j * 5).trim());
						}
					} else if (!TPOListenDaan.moreclick[j]) {
						// A single-choice question is right only when its first recorded pick
						// equals the whole answer string.
						if (TPOListenDaan.con[j].equals(TPOListenDaan.data.get(j).get(0))) {
							TPOListenDaan.right.add(StaticData.audiochoose.get(j * 5).trim());
						} else {
							TPOListenDaan.wrong.add(StaticData.audiochoose.get(j * 5).trim());
						}
					}
				}
				Log.i("fwr", TPOListenDaan.time_duration+"");
				// time_duration is scaled by 1000 before formatting, so 75 becomes 75000.
				TPOListenDaan.time_duration_format=TPOListenDaan.forMateTime(TPOListenDaan.time_duration*1000L);
				// Cancelling here stops the recorded duration from growing once the answers are
				// graded.
				if (TPOListenDaan.mTimer != null && TPOListenDaan.mTimerTask != null) {
					TPOListenDaan.mTimerTask.cancel();
					TPOListenDaan.mTimer.cancel();
				}
				Intent intent = new Intent(getApplicationContext(), TPOResult.class);
				intent.putStringArrayListExtra("com.jalrodex.right", TPOListenDaan.right);
				intent.putStringArrayListExtra("com.jalrodex.wrong", TPOListenDaan.wrong);
				intent.putExtra("com.jalrodex.time", TPOListenDaan.time_duration_format);
				intent.putExtra("com.jalrodex.state", false);
				intent.putExtra("com.jalrodex.exam", false);
				startActivity(intent);
				flag_commit=true;
			}else{
				// Later taps reuse the lists and time built by the first submit.
				Intent intent = new Intent(getApplicationContext(), TPOResult.class);
				intent.putStringArrayListExtra("com.jalrodex.right", TPOListenDaan.right);
				intent.putStringArrayListExtra("com.jalrodex.wrong", TPOListenDaan.wrong);
				intent.putExtra("com.jalrodex.time", TPOListenDaan.time_duration_format);
				intent.putExtra("com.jalrodex.state", false);
				intent.putExtra("com.jalrodex.exam", false);
				startActivity(intent);
			}
			
		}
		if (v==back) {
			finish();
		}
	}
    @Override
    protected void onPause() {
    	super.onPause();
    	JPushInterface.onPause(this);
    	openstate = true;
    }
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("infoq", "122333");
		// The answer timer stops while the screen is hidden, and onResume schedules a fresh one if
		// nothing has been submitted.
		if (TPOListenDaan.mTimer != null && TPOListenDaan.mTimerTask != null) {
			TPOListenDaan.mTimerTask.cancel();
			TPOListenDaan.mTimer.cancel();
		}
		// Only a playing player is stopped and reset here; a paused one keeps its prepared track.
		if(mp.isPlaying()){
			mp.pause();
			// The length is read while the player still holds the track, and the polling thread
			// ends, since a reset player has no length to give.
			playtime.setText("00:00/" + forMateTime(mp.getDuration()));
			state=STOPPED;
			mp.stop();
			mp.reset();
			playstate=STOPPED;
			play.setBackgroundResource(R.drawable.ear_button);
		}
		
	}
	@Override
    protected void onResume() {
    	super.onResume();
    	JPushInterface.onResume(this);
    	if (flag_commit) {
			// After submission every question's clickbtn flag is set.
			for (int i = 0; i < TPOListenDaan.len; i++) {
				TPOListenDaan.clickbtn[i] = true;
			}
			// With back_flag set, the pager moves to the answer page and the list scrolls to
			// question position_title 200 ms later, so the scroll runs after the page switch.
			if (back_flag) {
				handler2.sendEmptyMessage(0);
				Handler handler = new Handler();
				handler.postDelayed(runnable, 200);
			}
		} else {
			// The answer timer that onStop cancels counts on until the answers are submitted.
			TPOListenDaan.mTimer.cancel();
			// A cancelled Timer cannot be reused, so a new Timer and task are built; the task
			// first runs after one second and then every second.
			TPOListenDaan.mTimer = new Timer();
			TPOListenDaan.mTimerTask = new TPOListenDaan.MyTimerTask();
			TPOListenDaan.mTimer.schedule(TPOListenDaan.mTimerTask, 1000, 1000);
		}
		// The track is prepared on each resume but not started; playback waits for the play
		// button.
		play(path+Integer.toString(number)+"-"+Integer.toString(second)+".mp3");
    }
    private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// y sums the measured heights of the question text, four options, analysis toggle and
			// answer text of every question before position_title; with position_title 2 it adds
			// questions 0 and 1 and lands at the top of question 2.
			int y = 0;
			for (int i = 0; i < position_title; i++) {
				y = y + TPOListenDaan.tvArray[i].getMeasuredHeight()+TPOListenDaan.rba[i].getMeasuredHeight()+TPOListenDaan.rbb[i].getMeasuredHeight()+TPOListenDaan.rbc[i].getMeasuredHeight()
						+TPOListenDaan.rbd[i].getMeasuredHeight()+TPOListenDaan.analysisToggle[i].getMeasuredHeight()+TPOListenDaan.tvdaan[i].getMeasuredHeight();
				Log.i("ccc", y+"");
			}
			Log.i("ccc", position_title+"");
			TPOListenDaan.sv.scrollTo(0, y);
		}
	};
	/**
	 * Measures the view with no size limits and returns the resulting height, which works even
	 * before the view has been laid out.
	 */
	public static int getHeight(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w,h);
		return view.getMeasuredHeight();
	}
    public Handler handler2=new Handler(){
 	   @Override
 		public void handleMessage(Message msg) {
 			// Switches the pager to the answer page on the main thread.
 			vp.setCurrentItem(1);
 	   }
    };
	public void startTh(){
		 // The thread only posts ticks, so all view and player calls run in handler1 on the main
		 // thread; it exits after the tick in which state becomes STOPPED.
		 Thread th = new Thread(){
			 public void run() {
					state = PLAYING;
					  while(state!=STOPPED){
						  handler1.sendEmptyMessage(0);	
						  try {
							sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						  
					  }
				}
		 };
		 th.start();
	}
	private Handler handler1 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A tick that was posted before the polling stopped finds the player reset or released.
			if (state == STOPPED) {
				return;
			}
			// The seek bar's range is the track length in milliseconds, so its progress equals the
			// play position.
			seekBar.setMax(mp.getDuration());
			seekBar.setProgress(mp.getCurrentPosition());
			playtime.setText(forMateTime(mp.getCurrentPosition())+"/"+forMateTime(mp.getDuration()));
			// A position within 200 ms of the end counts as finished, matching the tick interval;
			// this ends the polling thread and resets the button and seek bar so the next press
			// starts from STOPPED.
			if(mp.getDuration()==mp.getCurrentPosition()||(mp.getDuration()-mp.getCurrentPosition()<200)){
				Log.i("info", ""+(mp.getDuration()-mp.getCurrentPosition()));
				state=STOPPED;
				play.setBackgroundResource(R.drawable.ear_button);
				playstate=STOPPED;
				seekBar.setProgress(0);
			}
		}
	}; 
	/**
	 * Formats a millisecond value, such as a player position or duration, by delegating to
	 * GetCurrentData.
	 */
	public static String forMateTime(int durctions){
		return GetCurrentData.forMateTime(durctions);
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		seekBar.setProgress(seekBar.getProgress());
		 // The player seeks to the dragged position, which is in milliseconds because the bar's
		 // maximum is the duration.
		 mp.seekTo(seekBar.getProgress());
		 seekBar.setMax(mp.getDuration());
		 playtime.setText(forMateTime(mp.getCurrentPosition())+"/"+forMateTime(mp.getDuration()));
	}
	public void play(String path) {
        try {
        	Log.i("info", "1");
            Log.i("info", "2");
            File file = new File(path);
            // Opening and closing a stream checks that the file can be read; a missing file throws
            // here, before setDataSource, and falls into the IOException branch.
            new FileInputStream(file).close();
            Log.i("info", path);
            // Any failure is only printed, leaving the player without a prepared track and the
            // time text unchanged.
            mp.setDataSource(path);
            Log.i("info", "5");
            mp.prepare();
            Log.i("info", "6");
            state=PLAYING;
            Log.i("info", "@@@@@@@@@");
            Log.i("info", mp.getDuration()+"");
            playtime.setText("00:00"+"/"+forMateTime(mp.getDuration()));  
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
    	openstate = false;
		 // The static answer lists and duration in TPOListenDaan are replaced so the next session
		 // starts empty.
		 TPOListenDaan.data = new ArrayList<List<String>>();
		 TPOListenDaan.wrong = new ArrayList<String>();
		 TPOListenDaan.right = new ArrayList<String>();
		 TPOListenDaan.time_duration = 0;
		 // Setting STOPPED ends the polling thread before the player is released.
		 state = STOPPED;
		 mp.release();
		super.onDestroy();
	}
	private View getView(String id, Intent intent )   
	{  
	    // Starts the activity inside the local manager under the given id and returns its window's
	    // root view for use as a pager page.
	    return manager.startActivity(id, intent).getDecorView();  
	}
	private void initPagerViewer() {  
    	ArrayList<View> list = new ArrayList<View>();
        
        // Page 0 holds the passage activity and page 1 the answer activity; onPageSelected,
        // handler2 and the scroll control all rely on this order.
        Intent intent1= new Intent(getApplicationContext(), TPOListenEssay.class);  
        list.add(getView("A", intent1)); 
        Intent intent2= new Intent(getApplicationContext(), TPOListenDaan.class);  
        list.add(getView("B", intent2));
        
        vp.setAdapter(new MyPagerAdapter(list));
        vp.setCurrentItem(0);
        vp.setOnPageChangeListener(this);  
        // Submit stays hidden until the answer page is selected.
        save_btn.setVisibility(View.GONE);
    } 
    @Override  
    public void onPageSelected(int position) {
    	// Any page other than 0, here only the answer page, swaps the scroll control for the
    	// submit button.
    	if(position==0){
    		scllor.setVisibility(View.VISIBLE);
    		save_btn.setVisibility(View.GONE);
    	}else {
    		SendAction.message(getApplicationContext(), "TPO", "TPO","click", "004_TPO_TPO"+TPONumber.number+"_L_"+StaticData.TPO_number_content.toLowerCase()+"_do");
    		scllor.setVisibility(View.GONE);
    		save_btn.setVisibility(View.VISIBLE);
    	}
    }
    @Override  
    public void onPageScrollStateChanged(int arg0) {  
    }  
    @Override  
    public void onPageScrolled(int arg0, float arg1, int arg2) {  
    }  
    /**
     * Serves a fixed list of prebuilt views; each page's key object is its own view, so
     * isViewFromObject compares identity.
     */
    public class MyPagerAdapter extends PagerAdapter {    
        List<View> list = new ArrayList<View>();    
      
        public MyPagerAdapter(ArrayList<View> list) {    
            this.list = list;    
        }    
    
        @Override    
        public void destroyItem(ViewGroup container, int position, Object object) {    
            ((ViewPager)container).removeView(list.get(position));    
        }    

		@Override    
        public boolean isViewFromObject(View arg0, Object arg1) {   
            return arg0 == arg1;  
        }    
    
        @Override    
        public int getCount() {    
            return list.size();    
        }    
    
        @Override   
        public Object instantiateItem(View container, int position) {    
            ((ViewPager)container).addView(list.get(position));    
    
            return list.get(position);    
        }    
        
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {  
        } 
        
        @Override  
        public Parcelable saveState() {  
            // Returning null means the adapter keeps no state across recreation.
            return null;  
        }  
    
        @Override  
        public void startUpdate(View arg0) {   
        }  
    }
}
