/*
 * Shows a sample answer: the "content" extra as heading text, the "sample" extra rendered in a
 * WebView, and a play button for the "audio" recording. Sections whose extra is missing are
 * hidden. The play button drives the shared MyMediaPlayerRecoder through its static play_state,
 * starting, stopping or resuming playback. onDestroy stops the player and resets the static states
 * so the next screen starts fresh.
 */
package com.jalrodex.tuofu.activities.tongue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.constant.ConstantValue;
import com.jalrodex.tuofu.utiles.FileOperate;
import com.jalrodex.tuofu.utiles.MyCacheUtil;
import com.jalrodex.tuofu.utiles.MyCacheUtilRecoder;
import com.jalrodex.tuofu.utiles.MyMediaPlayer;
import com.jalrodex.tuofu.utiles.MyMediaPlayerRecoder;
import com.jalrodex.tuofu.utiles.ScreenShot1;
import com.jalrodex.tuofu.utiles.WebviewUtil;

public class SampleAnswer extends Activity implements  View.OnClickListener{
	private TextView content_title,  play;
	private WebView wv_example;
	private int flag;
	private ImageButton back;
	private LinearLayout audio_show_hite,example_show_hite;
	private String sAudioPath;
	private String title, content, sample, audio;
	private boolean havesave;
	private String userID;
	private String getTitle;
	private String gettitle;
	private ScreenShot1 screenShot;
	 private RelativeLayout	hite_recoder;
	 private int stats;
	 private MyCacheUtil myCacheUtil;
		private MyCacheUtilRecoder myCacheUtilRecoder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sample);
		screenShot = new ScreenShot1();
		init();
	}

	private void init() {
		stats = 1;
		myCacheUtil = MyCacheUtil.getInstance(getApplicationContext());
		myCacheUtilRecoder = MyCacheUtilRecoder.getInstance(getApplicationContext());
		play = (TextView) findViewById(R.id.play);
		 content_title = (TextView) findViewById(R.id.content_title);

		wv_example = (WebView) findViewById(R.id.wv_example);
	
		
		audio_show_hite = (LinearLayout) this.findViewById(R.id.audio_show_hite);
		example_show_hite = (LinearLayout) this.findViewById(R.id.example_show_hite);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		play.setOnClickListener(this);

		receiveMessage();
		// A sample or audio extra that is null, blank or the text "null" hides its section, so no
		// empty area or dead play button appears.
		if (isMissing(sample)) {
			example_show_hite
					.setVisibility(View.GONE);
		}
		if (isMissing(audio)) {
			audio_show_hite.setVisibility(View.GONE);
		}
		showUI();
	}

	private void receiveMessage() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		sample = intent.getStringExtra("sample");
		audio = intent.getStringExtra("audio");
	}

	private void showUI() {
		content_title.setText(getIntent().getStringExtra("content"));

		// Reads the extras again from the intent; these match the fields set in receiveMessage.
		WebviewUtil.getLocalSummary(wv_example,
				getIntent().getStringExtra("sample"));

	}

	/**
	 * True when the value is null, blank, or the literal text "null".
	 */
	private boolean isMissing(String resource) {
		return (resource == null || resource.trim().length() == 0
				|| ("null".equals(resource.trim())));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both player classes keep static state, so both are reset here, in addition to stopping
		// the recorder player.
		MyMediaPlayer.play_state = MyMediaPlayer.play_reset;
		MyMediaPlayerRecoder.getInstance().stopPlay();
		MyMediaPlayerRecoder.play_state = MyMediaPlayer.play_reset;
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
		if (v == play) {
			playNative_or_Net(audio);
		}

			
	}
	@Override
	protected void onPause() {
		super.onPause();
		 // Paired with the JPushInterface.onResume call in onResume, as the push SDK expects.
		 JPushInterface.onPause(this);
	}
	private void playNative_or_Net(String path) {
		// The button follows the shared play_state: from reset it starts playback, while playing
		// it stops and restores the idle icon, and while paused it resumes.
		if (MyMediaPlayerRecoder.play_state == MyMediaPlayerRecoder.play_reset) {
			Log.i("FWR", "sAudioPath="+path);
			// The cache name is the URL from its last "/", so the audio path must contain a slash
			// or substring throws.
			String subsAudio = ConstantValue.MyCachePath_out + path.substring(path.lastIndexOf("/"));
			Log.i("FWR", "subsAudio="+subsAudio);
			play.setBackgroundResource(R.drawable.sampleanswer_2);
			if (FileOperate.isFile(subsAudio)) {
				// The local file is played only if it exists and the cache database also records
				// the URL; otherwise the URL itself is passed with mode 0.
				if (MyCacheUtil.dao.find(path)) {
					Log.i("FWR", "播放本地"+subsAudio);
					MyMediaPlayerRecoder.getInstance().play(this, subsAudio, 1, play);
				}else {
					MyMediaPlayerRecoder.getInstance().play(this, path, 0, play);
				}
			}else {
			MyMediaPlayerRecoder.getInstance().play(this, path, 0, play);
			}
		} else if (MyMediaPlayerRecoder.play_state == MyMediaPlayerRecoder.play_now) {
			MyMediaPlayerRecoder.getInstance().stopPlay();
			play.setBackgroundResource(R.drawable.sampleanswer_1);
		} else if (MyMediaPlayerRecoder.play_state == MyMediaPlayerRecoder.play_pause) {
			MyMediaPlayerRecoder.getInstance().restart();
		}
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		 JPushInterface.onResume(this);
	}
}
