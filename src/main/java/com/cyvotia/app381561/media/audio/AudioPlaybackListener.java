/*
 * Receives playback events forwarded from the audio service; onPosition and onBuffer take
 * fractions of the whole, such as 0.25 for a quarter.
 */
package com.cyvotia.app381561.media.audio;

/* Abstract for listening to audio playback callbacks
 */
public interface AudioPlaybackListener {

	public void onPlay();
	
	public void onPause();
	
	public void onError(String error);
	
	public void onPosition(float percent);
	
	public void onBuffer(float percent);
	
	public void onConnected();
	
	public void onStop();
	
	public void onPrepared();
	
	public void onSeekComplete();
}
