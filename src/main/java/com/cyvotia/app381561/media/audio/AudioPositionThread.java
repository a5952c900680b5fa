package com.cyvotia.app381561.media.audio;

import android.media.MediaPlayer;

import com.cyvotia.app381561.media.MediaPositionThread;

/* Thread for tracking audio. Will periodically poll media player and fire
 * callbacks once the position has changed.
 */
final class AudioPositionThread extends MediaPositionThread {

	private AudioServiceBinder binder;
	
	AudioPositionThread(AudioServiceBinder binder, MediaPlayer player) {
		super(player);
		this.binder = binder;
	}

	@Override
	public final void onProgress(float percent) {
		// The callback is looked up on every poll, so one registered or removed later is picked
		// up.
		if (binder.service.callback != null) {
			try {
				binder.service.callback.onPosition(percent);
			} catch (Exception ex) {
				// Any failure, including a remote one, goes through reportError, which also
				// notifies the client.
				binder.service.reportError(ex);
			}
		}
	}
}
