/*
 * A VideoView that registers itself as its own completion listener, so each finished playback
 * sends an empty message to MainActivity.movieHandler, which must already exist.
 */
package com.miveza.android010;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * Plays the engine's movies over the game view; on completion it tells MovieMessageHandler (message 1).
 */
public class MovieView extends VideoView implements MediaPlayer.OnCompletionListener {

	public MovieView(Context context) {
		super(context);
		setOnCompletionListener(this);
	}

	public void setFile(String fileName) {
		setVideoPath(fileName);
	}

	public void stop() {
		stopPlayback();
	}

	public void onCompletion(MediaPlayer mp) {
		MainActivity.movieHandler.sendEmptyMessage(1);
	}
}
