// Stand-in for the CC video cloud player view: a VideoView that takes a CC account and video id.
// It plays the stream that the backend stand-in (stubs/server, PartLive) serves for that id;
// playback control and the other listeners are VideoView's own.
package com.dreamwin.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CCPlayer extends VideoView {
	private MediaPlayer.OnSeekCompleteListener seekListener;

	public CCPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCCVideoPath(String userId, String videoId) {
		setVideoPath("http://media.example/cc/" + userId + "/" + videoId);
	}

	/** Each loaded stream's player also hands its finished seeks to the seek listener. */
	@Override
	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setOnSeekCompleteListener(seekListener);
				if (l != null) {
					l.onPrepared(mp);
				}
			}
		});
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		seekListener = l;
	}
}
