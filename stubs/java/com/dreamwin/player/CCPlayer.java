// Stand-in for the CC video cloud player view: a VideoView that takes a CC account and video id.
// No CC service is reachable here to turn the id into a stream, so nothing is loaded; playback
// control and the listeners are VideoView's own.
package com.dreamwin.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CCPlayer extends VideoView {

	public CCPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCCVideoPath(String userId, String videoId) {
	}

	/** Nothing is loaded, so no seek ever completes. */
	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
	}
}
