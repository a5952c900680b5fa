package com.cyvotia.app381561.media.video;

import android.widget.VideoView;

/* An abstract thread class that polls progress of media playback. This can be extended by overriding the onProgress
 * method 
 */
public abstract class VideoPositionThread extends Thread {
	private VideoView video;
	
	// Set before start, not in run(), so a halt() before run() begins is not undone.
	private boolean running = true;
	private int duration;
	private long pollInterval = 500L;
	
	// last reported position, an unchanged position is not reported again
	private int lastPosition = -1;
	
	// buffer trackers
	private int lastBuffer = -1;
	
	// sleep control
	private boolean paused = false;
	
	public VideoPositionThread(VideoView video) {
		this.video = video;
		// Read once at construction and used as the divisor for every progress value.
		duration = video.getDuration();
		setDaemon(true);
	}
	
	@Override
	public void run() {
		while (running) {
			if(video.isPlaying()) {
				// update position
				int current = video.getCurrentPosition();
				if (lastPosition != current) {
					onProgress((float)current/(float)duration);
					lastPosition = current;
				}
			}
			// update percent buffered
			int buffered = video.getBufferPercentage();
			if (lastBuffer != buffered) {
				onBuffer(buffered);
				lastBuffer = buffered;
			}
			
			// running is checked under the lock halt() takes, so a halt either skips the wait or
			// wakes it.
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
	
	/* Pauses the Thread from execution
	 */
	public final void pause() {
		// Takes effect at the next wait, which then blocks until resumePolling() or halt().
		paused = true;
	}
	
	/* Continues and notifies any blocking threads to continue.
	 */
	public synchronized final void resumePolling() {
		// Wakes a thread parked in the untimed wait.
		paused = false;
		this.notifyAll();
	}
	
    /**
     * Also wakes a paused thread, so it can exit.
     */
    public synchronized final void halt() {
        running = false;
        notifyAll();
    }

	public abstract void onProgress(float percent);
	
	public abstract void onBuffer(float percent);
}
