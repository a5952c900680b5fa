package com.cyvotia.app381561.media.audio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.cyvotia.aidl.AudioCallbackStub;
import com.cyvotia.aidl.IAudioService;
import com.cyvotia.app381561.error.ErrorReporter;

/* Audio Player
 */
public final class AudioPlayer {
	
	private Context context;
	
	private Intent serviceIntent = null;
	private String mediaUrl;
	private String feedUrl;
	private String title;
	private String entryUrl;
	
	// current URL being played, binder.getCurrentUrl() or this
	private String currentUrl;
	
	/**
	 * Null until the connection callback runs and again after disconnection.
	 */
	IAudioService binder = null;
	
	private boolean bound = false;
	
	AudioPlaybackListener listener = null;
	
	// amount of file buffered
	float bufferedPercent = 0f;
	
	// flag for determining if service was started,
	// used to ensure only 1 start call is made per
	// player instance
	private boolean started = false;
	
	final AudioCallbackStub callbacks = new PlayerCallbackBridge(this);
	
    private ServiceConnection connection = new AudioServiceConnection(this);
    
    public final String getCurrentUrl() {
    	if (binder != null) {
    		try {
				return binder.getCurrentUrl();
			} catch (RemoteException e) {
				ErrorReporter.report(e);		
			}
    	}
    	
    	return currentUrl;
    }
    
    /* Starts the audio service and binds to it.
     */
	public final void initialize(Context context, String feedUrl, String title, String entryUrl, String mediaUrl,
			AudioPlaybackListener listener) {
		this.context = context;
		this.listener = listener;
		this.mediaUrl = mediaUrl;
		this.feedUrl = feedUrl;
		this.title = title;
		this.currentUrl = mediaUrl;
		this.entryUrl = entryUrl;
		
		// Starting before binding keeps the sticky service alive after unbinding, so playback can
		// outlive this player.
		serviceIntent = new Intent(context, AudioService.class);
		context.startService(serviceIntent);
		
		this.context = context;
		if (!bindService()) {
			if (listener != null)
				listener.onError("Failed to bind to audio service");
		} else
			started = true;
	}
	
	/* Amount of the audio file that is buffered
	 * @return float, ex. 90% == 90f
	 */
	public final float getBufferedPercent() {
		try {
			if (binder != null)
				return binder.getBufferedPercent();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		
		return 0f;
	}
	
	public final int getDuration() {
		try {
			if (binder != null)
				return binder.getDuration();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		return 0;
	}
	
	/* Whether or not audio is playing
	 */
	public final boolean isPlaying() {
		try {
			if (binder != null)
				return binder.isPlaying();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		return false;
	}
	
	/* Starts progress tracking in the service
	 */
	public final void play() {
		try {
			if (binder != null)
				binder.startTracking();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
	
	 /* Stops all progress tracking
	  */
	public final void stopTracking() {
		try {
			if (binder != null)
				binder.stopTracking();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
	
	/* Starts loading the file to the MediaPlayer but does not play
	 */
	public final void load() {
		try {
			// binder is not null-checked; before connection the exception is caught, reported and
			// passed to the listener. The callback is registered again first, since another player
			// (the video screen's) may have replaced or cleared it.
			binder.registerCallback(callbacks);
			binder.load();
		} catch (Exception e) {
			ErrorReporter.report(e);
			if (listener != null)
				listener.onError(e.getMessage());
		}
	}
	
	/* Starts the loaded file from current position
	 */
	public final void start() {
		try {
			// Before connection the exception is only reported.
			binder.start();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
	
	/* Stops playback and releases the player in the service
	 */
	public final void stop() {
		// Acts only once per successful initialize.
		if (started) {
			try {
				binder.stop();
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
			started = false;
		}
	}
	
	public final void shutdown() {
		// The service is stopped only when nothing is playing; playing audio keeps running after
		// unbind. isPlaying() is false with no binder.
		if (!isPlaying()) {
			stop();
			context.stopService(serviceIntent);
		}
		unbindService();
	}
	
	/* Pauses but retains file position (does not call stop(), but just pauses)
	 */
	public final void pause() {
		try {
			binder.pause();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
	
	/* Pauses when playing, otherwise resumes from the current position
	 */
	public final void togglePlayback() {
		try {
			// Registered again for the same reason as in load().
			binder.registerCallback(callbacks);
			if (isPlaying())
				pause();
			else
				binder.resume();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
	
    /* Seeks to parameter position in milliseconds
     */
	public final void seekTo(int position) {
		try {
			binder.seekTo(position);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
	
	final void initService() {
		try {
			// A player without media (the video screen's) leaves the service's track as it is.
			if (this.mediaUrl != null)
				binder.init(this.feedUrl, this.mediaUrl, this.title, this.entryUrl);
		} catch (Exception e) {
			ErrorReporter.report(e);
        }
	}
	
	public final boolean bindService() {
        bound = context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        
        return bound;
    }
    
    public final void unbindService() {
        if (bound) {
            // Detach our existing connection.
            if (binder != null) {
            	try {
            		// Removes the callback first so the service stops calling into this player.
            		binder.unregisterCallback();
            	} catch (Exception e) {
            		ErrorReporter.report(e);
            	}
            }
            
            // Skipped when binding failed, since bound stays false.
            context.unbindService(connection);
            bound = false;
        }
    }
}
