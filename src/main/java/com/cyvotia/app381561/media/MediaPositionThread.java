/*
 * Polls a MediaPlayer every 500 ms on a daemon thread and calls onProgress with the position as a
 * fraction of the duration whenever the position has changed. halt() ends the loop and wakes a
 * waiting poll through the thread's own monitor.
 */
package com.cyvotia.app381561.media;

import android.media.MediaPlayer;

import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.error.ErrorReporter;

/* An abstract thread which polls the position of a MediaPlayer
 */
public abstract class MediaPositionThread extends Thread {
	private MediaPlayer player;
	
	private int duration;
	
	// Set before start, not in run(), so a halt() before run() begins is not undone.
	private boolean running = true;
	private long pollInterval = 500L;
	
	private int lastPosition = -1;
	
	// sleep control
	private boolean paused = false;
	
	public MediaPositionThread(MediaPlayer player) {
		this.player = player;
		// Read once, so the divisor never changes; for example 15000 ms of 60000 reports 0.25.
		duration = player.getDuration();
		setDaemon(true);
	}
	
	@Override
	public void run() {
		while (running) {
			try {
				if (player.isPlaying()) {
					int current = player.getCurrentPosition();
					if (lastPosition != current) {
						TrackerModule.getTracker().debug("MediaPlayer current position is " + current);
						onProgress((float)current/(float)duration);
						lastPosition = current;
					}
				}
			} catch (IllegalStateException ex) {
				ErrorReporter.report(ex);
				// An IllegalStateException ends polling; any other exception is reported and the
				// loop polls again.
				running = false;
			} catch (Exception ex) {
				ErrorReporter.report(ex);
			}
			
			synchronized (this) {
                if (running) { 
                	try {
                		if (!paused)
                			wait(pollInterval);
                		else
                			wait();
                	} catch (InterruptedException e) {}}
            }
		}
	}
	
	/**
	 * notifyAll wakes the timed wait at once, so the loop sees running false without waiting out
	 * the interval.
	 */
	public synchronized final void halt() {
        running = false;
        notifyAll();
    }

	public final boolean isRunning() {
		return running;
	}

	public abstract void onProgress(float percent);
}
