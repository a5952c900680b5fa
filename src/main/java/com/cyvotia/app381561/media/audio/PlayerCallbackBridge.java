package com.cyvotia.app381561.media.audio;

import com.cyvotia.aidl.AudioCallbackStub;

/* Callback bridge for service. Forwards callbacks from the
 * service to the AudioPlayer's listener.
 */
final class PlayerCallbackBridge extends AudioCallbackStub {

	private AudioPlayer player;
	
	PlayerCallbackBridge(AudioPlayer player) {
		super();
		this.player = player;
	}
	
	@Override
	public final void onPlay() {
		if (player.listener != null)
			player.listener.onPlay();
	}

	@Override
	public final void onSeekComplete() {
		// ignored
	}

	@Override
	public final void onResume() {
		// The listener has no resume of its own: playing again is onPlay.
		if (player.listener != null)
			player.listener.onPlay();
	}

	@Override
	public final void onStop() {
		// ignored
	}

	@Override
	public final void onPosition(float position) {
		// Fractions of the whole, as computed by the position thread.
		if (player.listener != null)
			player.listener.onPosition(position);
	}

	@Override
	public final void onPrepared() {
		if (player.listener != null)
			player.listener.onPrepared();
	}

	@Override
	public final void onPause() {
		if (player.listener != null)
			player.listener.onPause();
	}

	@Override
	public final void onError(String error) {
		if (player.listener != null)
			player.listener.onError(error);
	}

	@Override
	public final void onCompletion()  {
		// The listener has no completion of its own: the track has stopped.
		if (player.listener != null)
			player.listener.onStop();
	}

	@Override
	public final void onBuffer(float percent) {
		// update buffered before firing callback
		if (percent > player.bufferedPercent)
			player.bufferedPercent = percent;
		
		if (player.listener != null)
			player.listener.onBuffer(percent);		
	}
}
