/*
 * Playback listener for the video screen that uses only two callbacks. On connection it pauses the
 * activity's audio player if it is playing, and an error message is reported as an exception. It
 * ignores every other playback callback.
 */
package com.cyvotia.app381561.activity;

import com.cyvotia.app381561.error.ErrorReporter;
import com.cyvotia.app381561.media.audio.AudioPlaybackListener;

/**
 * Audio player listener of the video screen: once the audio service is connected, background audio
 * that is playing is paused so it does not play over the video. The other callbacks concern the
 * entry screen's audio bar, which this screen does not have.
 */
final class VideoAudioListener implements AudioPlaybackListener {
	private VideoViewActivityNew activity;

	VideoAudioListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	public final void onConnected() {
		if (activity.audioPlayer.isPlaying()) {
			activity.audioPlayer.pause();
		}
	}

	public final void onError(String message) {
		// The message is wrapped in a new Exception because ErrorReporter takes exceptions, so the
		// stack trace it carries starts here and not in the player.
		ErrorReporter.report(new Exception(message));
	}

	public final void onPlay() {
	}

	public final void onPause() {
	}

	public final void onPosition(float percent) {
	}

	public final void onBuffer(float percent) {
	}

	public final void onStop() {
	}

	public final void onPrepared() {
	}

	public final void onSeekComplete() {
	}
}
