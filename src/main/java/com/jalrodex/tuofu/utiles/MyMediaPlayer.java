/*
 * Plays one audio source at a time through a shared MediaPlayer and mirrors its progress on a play
 * icon and a SeekBar. A play call installs listeners, sets the source, then prepares it and starts
 * it: asynchronously for code 0, blocking for code 1. startTh then polls every 200 ms, posting
 * message 0 so the handler can update the views. The static play_state links the callbacks, the
 * poller and the handler, and polling lasts only while it differs from play_reset.
 */
package com.jalrodex.tuofu.utiles;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jalrodex.tuofu.a.R;

public class MyMediaPlayer {
	protected static final String TAG = "MyMediaPlayer";
	/**
	 * Static so getInstance can swap in the current screen's views after the single instance
	 * already exists.
	 */
	private static ImageView playicon;
	private static SeekBar seekBar;
	private static MyMediaPlayer instance;
	public MediaPlayer mediaPlayer;
	private Thread th;
	public static int play_reset = 0;
	public static int play_now = 1;
	public static int play_pause = 2;
	/**
	 * Volatile because the poller thread reads it while other threads write it.
	 */
	public static volatile int play_state = 0;// 0代表复位，1代表正在播放，2代表出去暂停状态

	private MyMediaPlayer(ImageView icon, SeekBar seekBar1) {
		mediaPlayer = new MediaPlayer();
		playicon = icon;
		seekBar = seekBar1;

	}

	/**
	 * Rebinds the views on every call, then creates the instance once under a class lock with a
	 * second null check.
	 */
	public static MyMediaPlayer getInstance(ImageView icon, SeekBar seekBar1) {
		playicon = icon;
		seekBar = seekBar1;
		if (instance == null) {
			synchronized (MyMediaPlayer.class) {
				if (instance == null) {
					instance = new MyMediaPlayer(playicon, seekBar);
				}
			}
		}
		return instance;
	}

	/**
	 * play_pause is not play_reset, so the poller keeps posting updates while playback is paused.
	 */
	public void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			play_state = play_pause;
			playicon.setImageResource(R.drawable.play);
		}
	}

	/**
	 * Message 0 refreshes the bar, 1 shows the pause icon and 2 the play icon. Messages are
	 * handled on the looper of the thread that built the instance.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				seekBar.setMax(mediaPlayer.getDuration());
				seekBar.setProgress(mediaPlayer.getCurrentPosition());
				// Finished means under 200 ms left, one poll period. For example, a duration of
				// 60000 and a position of 59850 leave 150, so the state resets, and that also ends
				// the poller at its next check.
				if (mediaPlayer.getDuration() == mediaPlayer
						.getCurrentPosition()
						|| (mediaPlayer.getDuration() - mediaPlayer
								.getCurrentPosition()) < 200) {
					Log.i("info",
						 mediaPlayer.getDuration() - mediaPlayer
									.getCurrentPosition()+"");
					play_state = play_reset;
					playicon.setImageResource(R.drawable.ear_button);
					seekBar.setProgress(0);
				}
				break;
			case 1:
				playicon.setImageResource(R.drawable.pasuse);
				break;
			case 2:
				playicon.setImageResource(R.drawable.play);
				break;
			}
		}
	};

	/**
	 * Polls progress every 200 ms until play_state returns to play_reset; each call stops the
	 * previous poller, so only one runs.
	 */
	public void startTh() {
		Log.i(TAG, "bendi");
		// Interrupting makes the old poller's sleep throw, and its catch returns, so only one
		// poller posts at a time.
		if (th != null) th.interrupt();
		 th = new Thread(){
			 
			 
			 @Override
			public void run() {
				
				 while(true){
					 if(play_state!=play_reset){
						handler.sendEmptyMessage(0);
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								
								e.printStackTrace();
								return;
							}
					 }else {
						
						break;
					}
					 
				 }
			}
		 };
		th.start();
	}

	public void restart() {
		mediaPlayer.start();
		play_state = play_now;
		playicon.setImageResource(R.drawable.pasuse);
		startTh();
	}

	// code==0代表的是播放网络音频,code==1代表的是播放本地音频
	public void play(String path, int code) {
		Log.i(TAG, "播放音频dsfhgfh" + path);
		try {
			// Error, completion and the catch below all reset the player to idle and set
			// play_reset, which readies the next setDataSource and ends the poller.
			mediaPlayer.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {

					Log.i(TAG, "播放音频失败的错误码" + what);
					mediaPlayer.reset();
					play_state = play_reset;
					playicon.setImageResource(R.drawable.play);
					seekBar.setProgress(0);
					return false;
				}
			});
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.i(TAG, "播放完成");
					mediaPlayer.reset();
					play_state = play_reset;
					playicon.setImageResource(R.drawable.play);
					seekBar.setProgress(0);

				}
			});
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			Log.i(TAG, "播放音频dsfhgfh"+ code);
			// A code other than 0 or 1 sets the source but neither prepares nor starts it.
			if (code == 0) {
				Log.i(TAG, "播放网络");
				// Returns at once; onPrepared later starts playback, sets the icon and state, and
				// starts the poller.
				mediaPlayer.prepareAsync();
				Log.i(TAG, "播放网络1");
				mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mp) {
						Log.i(TAG, "播放网络2");
						mp.start();
						playicon.setImageResource(R.drawable.pasuse);
						play_state = play_now;
						startTh();
					}
				});
			} else if (code == 1) {
				Log.i(TAG, "播放本地");
				// Blocks the calling thread until the file is ready.
				mediaPlayer.prepare();
				mediaPlayer.start();
				handler.sendEmptyMessage(1);
				play_state = play_now;
				Log.i(TAG, "bendi111111");
				startTh();
			}
		} catch (Exception e) {
			Log.i(TAG,"异常");
			mediaPlayer.reset();
			play_state = play_reset;
			seekBar.setProgress(0);
			playicon.setImageResource(R.drawable.play);
			e.printStackTrace();
		}
	}

	/**
	 * Drives the animation instead of the icon and bar, and starts no poller.
	 */
	public void play(String path, int code, final AnimationDrawable d) {
		try {
			mediaPlayer.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {

					Log.i(TAG, "播放音频失败的错误码" + what);
					play_state = play_reset;
					mediaPlayer.reset();
					d.setOneShot(true);
					return false;
				}
			});
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					play_state = play_reset;
					mediaPlayer.reset();
					d.setOneShot(true);
				}
			});
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);

			if (code == 0) {
				Log.i(TAG, "播放网络");
				// Makes the animation loop and restarts it from its first frame; the reset paths
				// set one-shot again so it stops after its current pass.
				d.setOneShot(false);
				d.setVisible(true, true);
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						play_state = play_now;
						mp.start();
					}
				});
			} else if (code == 1) {
				Log.i(TAG, "播放本地");
				d.setOneShot(false);
				d.setVisible(true, true);
				mediaPlayer.prepare();
				mediaPlayer.start();
				play_state = play_now;
			}
		} catch (Exception e) {
			mediaPlayer.reset();
			play_state = play_reset;
			if (d != null) {
				d.setOneShot(true);
			}

			e.printStackTrace();
		}

	}

	/**
	 * The reset lets the next play call set a new source.
	 */
	public void stopPlay() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			play_state = play_reset;
		}
	}

	public void stopPlay(final AnimationDrawable d) {
		if (d != null && d.isRunning())
			d.setOneShot(true);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			play_state = play_reset;
		}
	}

	/**
	 * Ends only the animation loop; playback continues.
	 */
	public void stopPlay(final AnimationDrawable d, int i) {
		if (d != null)
			d.setOneShot(true);
	}

}
