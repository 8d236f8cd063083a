/*
 * Plays audio for list rows, answer buttons and animations through one shared MediaPlayer,
 * reporting state through the caller's adapter, a TextView background or an AnimationDrawable.
 * Each play call installs fresh error and completion listeners and sets the source. It then
 * prepares asynchronously for code 0 or blocking for code 1, and any other code leaves the source
 * unprepared. Error, completion and exception paths reset the player and set the static play_state
 * to play_reset, leaving it idle for the next setDataSource. The adapter variant routes row
 * updates through changeUI on the UI thread and reports failures to a CallBackInterface.
 */
package com.jalrodex.tuofu.utiles;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.adapters.OtherAudioAdapter;
import com.jalrodex.tuofu.adapters.RecordExecAdapter;

public class MyMediaPlayerRecoder {
	protected static final String TAG = "MyMediaPlayer";
	private static MyMediaPlayerRecoder instance;
	public MediaPlayer mediaPlayer;
	public static int play_reset = 0;
	public static int play_now = 1;
	public static int play_pause = 2;
	/**
	 * Holds one of the three constants above and is written by the listeners, the play calls and
	 * stopPlay.
	 */
	public static int play_state = 0;// 0代表复位，1代表正在播放，2代表出去暂停状态

	private MyMediaPlayerRecoder() {
		mediaPlayer = new MediaPlayer();

	}

	/**
	 * Creates the single instance lazily, under a class lock with a second null check.
	 */
	public static MyMediaPlayerRecoder getInstance() {
		if (instance == null) {
			synchronized (MyMediaPlayerRecoder.class) {
				if (instance == null) {
					instance = new MyMediaPlayerRecoder();
				}
			}
		}
		return instance;
	}

	/**
	 * Has no effect unless audio is currently playing.
	 */
	public void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			play_state = play_pause;
		}
	}

	/**
	 * Resumes playback and updates only play_state; no view or callback is touched.
	 */
	public void restart() {
		mediaPlayer.start();
		play_state = play_now;
	}

	// code==0代表的是播放网络音频,code==1代表的是播放本地音频
	public void play(final Activity activity, String path, final int code,
			final BaseAdapter adapter, final int position, final int state,
			final CallBackInterface cb) {

		// The state argument picks the adapter type in changeUI: 1 means OtherAudioAdapter and
		// anything else RecordExecAdapter. The boolean passed there marks the row as playing
		// (true) or stopped (false).
		try {
			mediaPlayer.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {

					Log.i("mine", "播放音频失败的错误码" + what);
					mediaPlayer.reset();
					play_state = play_reset;
					// Callback code 1 reports a playback error; the catch below reports 2 for a
					// failure while setting up.
					cb.callBack(1);
					// The adapter update and the toast run on the activity's UI thread rather than
					// in the listener's thread.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							changeUI(adapter, position, false, state);
							Toast.makeText(activity, "请检查你的网络", Toast.LENGTH_SHORT)
									.show();
						}
					});

					return false;
				}
			});
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.i("mine", "播放完成");
					mediaPlayer.reset();
					play_state = play_reset;
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							changeUI(adapter, position, false, state);
						}
					});

				}
			});
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			Log.i("mine", "播放音频dsfhgfh" + code + "      " + path);
			mediaPlayer.setDataSource(path);
			if (code == 0) {

				Log.i("mine", "播放网络");

				// Network audio is prepared without blocking; the prepared listener is set first
				// and starts playback.
				Log.i("mine", "播放网络1");
				mediaPlayer
						.setOnPreparedListener(new OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								Log.i("mine", "播放网络2");
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// The row is marked as playing only after preparation
										// finishes, just before start.
										changeUI(adapter, position, true, state);
									}
								});

								mediaPlayer.start();
								play_state = play_now;
							}
						});
				mediaPlayer.prepareAsync();
			} else if (code == 1) {
				Log.i(TAG, "播放本地");
				// The local path calls neither changeUI nor the callback, so the row's playing
				// state is left to the caller.
				mediaPlayer.prepare();
				mediaPlayer.start();
				play_state = play_now;
			}
		} catch (Exception e) {
			cb.callBack(2);
			Log.i(TAG, "异常");
			mediaPlayer.reset();
			play_state = play_reset;
			// Posted, so it runs after the caller's own toggle of the cell.
			new Handler(activity.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					changeUI(adapter, position, false, state);
				}
			});
			e.printStackTrace();
		}

	}

	/**
	 * Casts the adapter according to state, so an adapter of the other type throws
	 * ClassCastException.
	 */
	private void changeUI(BaseAdapter adapter, final int position, Boolean b,
			int state) {
		if (state == 1) {
			((OtherAudioAdapter) adapter).modifyStates(position, b);
		} else {
			Log.d("mine", "hhhhhhhhhhhhhhhhhh");
			((RecordExecAdapter) adapter).modifyStates(position, b);
		}
	}

	/**
	 * Sets the TextView background to sampleanswer_1 on error, completion or setup failure; the
	 * playing look is left to the caller.
	 */
	public void play(final Context c, String path, int code,
			final TextView icon) {

		try {
			mediaPlayer.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {

					Log.i(TAG, "播放音频失败的错误码" + what);
					mediaPlayer.reset();
					play_state = play_reset;
					icon.setBackgroundResource(R.drawable.sampleanswer_1);
					Toast.makeText(c, "请检查你的网络", Toast.LENGTH_SHORT).show();
					return false;
				}
			});
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.i(TAG, "播放完成");
					mediaPlayer.reset();
					play_state = play_reset;
					icon.setBackgroundResource(R.drawable.sampleanswer_1);
				}
			});
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			Log.i(TAG, "播放音频dsfhgfh" + code);
			// Network audio is prepared without blocking and started by onPrepared; local audio
			// blocks in prepare and starts at once.
			if (code == 0) {

				Log.i(TAG, "播放网络");
				mediaPlayer.prepareAsync();
				Log.i(TAG, "播放网络1");
				mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						Log.i(TAG, "播放网络2");
						mp.start();
						play_state = play_now;
					}
				});
			} else if (code == 1) {
				Log.i(TAG, "播放本地");
				mediaPlayer.prepare();
				mediaPlayer.start();
				play_state = play_now;
			}
		} catch (Exception e) {
			Log.i(TAG, "异常");
			mediaPlayer.reset();
			play_state = play_reset;
			icon.setBackgroundResource(R.drawable.sampleanswer_1);
			e.printStackTrace();
		}
	}

	/**
	 * Loops the animation while audio plays: setOneShot(false) and setVisible(true, true) restart
	 * it, and the reset paths set it back to one-shot.
	 */
	public void play(String path, int code, final AnimationDrawable d,
			final Context c) {
		try {
			mediaPlayer.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {

					Log.i(TAG, "播放音频失败的错误码" + what);
					// Shows a toast with empty text.
					Toast.makeText(c, "", Toast.LENGTH_SHORT).show();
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

			// A code other than 0 or 1 leaves the animation untouched and the source unprepared.
			if (code == 0) {
				Log.i(TAG, "播放网络");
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
	 * Stops and resets so the next play can set a new source.
	 */
	public void stopPlay() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			play_state = play_reset;
		}
	}

	/**
	 * Ends the animation loop only if it is running, then stops and resets the player.
	 */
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
	 * Touches only the animation; playback continues.
	 */
	public void stopPlay(final AnimationDrawable d, int i) {
		if (d != null)
			d.setOneShot(true);
	}

}
