package com.cyvotia.app381561.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app381561.R;
import com.cyvotia.app381561.web.UrlHandler;

/**
 * Handles an audio link by restarting playback, unless the same track is already playing.
 */
final class AudioStateCallback implements UrlHandler {
	private WebViewActivity activity;

	AudioStateCallback(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handle(String url) {
		activity.showAudioPlayer();

		// Read before any toggle, because toggling changes isPlaying.
		boolean wasPlaying = activity.audioPlayer.isPlaying();
		String currentUrl = activity.audioPlayer.getCurrentUrl();
		// check to see if the player will play a different song than before
		boolean willPlayDifferentSong =
				(currentUrl == null ||
				!activity.entry.getPlayableAudioUrl()
				.equals(currentUrl));

		// halt playback if a new song is coming up...
		if (willPlayDifferentSong && wasPlaying) {
			activity.audioPlayer.togglePlayback();
		}
		// if nothing was playing and/or a different song will play...
		if (!wasPlaying || willPlayDifferentSong) {
			View audioPlayerView = activity.findViewById(R.id.audio_player);
			ImageView audioPlayButton = (ImageView) audioPlayerView.findViewById(
							R.id.audiobar_play);
			ImageView audioPauseButton = (ImageView) audioPlayerView.findViewById(
							R.id.audiobar_pause);
			ProgressBar audioSpinner = (ProgressBar) audioPlayerView
					.findViewById(R.id.audiobar_spinner);
			audioSpinner.setVisibility(View.VISIBLE);
			audioPlayButton.setVisibility(View.GONE);
			audioPauseButton.setVisibility(View.GONE);
			activity.audioSeekBar.setProgress(0);
			activity.audioSeekBar.setSecondaryProgress(0);
			// Playback starts once the service reports the stream prepared.
			activity.audioPlayer.load();
		}
	}
}
