package com.cyvotia.app381561.media.audio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvotia.aidl.AudioServiceStub;
import com.cyvotia.aidl.IAudioCallback;
import com.cyvotia.app381561.R;
import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.error.ErrorReporter;
import com.cyvotia.app381561.media.MediaPositionThread;

/* A Service which hosts the media player for playing audio clips. The preferable method
 * is to bind this service but it can also be started.
 */
public class AudioService extends Service 
			implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
			MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
	
	NotificationManager notificationManager;
	/**
	 * The string resource id doubles as the notification id; start, resume and cancel all use this
	 * one value.
	 */
	int notificationId = R.string.audio_service_started;
	
	/**
	 * The channel the play notification is posted on.
	 */
	static final String CHANNEL_ID = "audio";
	
	MediaPlayer mediaPlayer;
	
	MediaPositionThread progressThread;
	
	// url of newly registered media
	String mediaUrl;
	
	// associated metadata for URL
	String feedUrl;
	String title;
	String entryUrl;
	
	// current 'old' URL if newly registered media is different
	String playingUrl;
	
	// callback to client
	IAudioCallback callback;

	/**
	 * One binder per service; every client binding gets this same object.
	 */
	private final AudioServiceStub binder = new AudioServiceBinder(this);
	
	// amount of audio file buffered
	float bufferedPercent = 0f;
	
	/* Only logs; the service is kept running as sticky.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		TrackerModule.getTracker().info("MediaPlayerService onStartCommand");
		
		// Sticky, so the system restarts the service after killing it.
		return START_STICKY;
	}
	
	@Override
    public void onCreate() {
        // cancelNotification() relies on this having run.
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getText(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
    }
	
	// cleanup
	@Override
	public void onDestroy() {
		TrackerModule.getTracker().info("MediaPlayerService onDestroy");
		
		// Release errors are reported but do not stop the notification from being cancelled.
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception ex) {
				reportError(ex);
			}
		}
		cancelNotification();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	// notify the client when prepared
	@Override
	public void onPrepared(MediaPlayer player) {
		if (callback != null) {
			try {
				callback.onPrepared();
			} catch (RemoteException ex) {
				reportError(ex);
			}
		}
	}
	
	// update buffer percentage
	@Override
	public void onBufferingUpdate(MediaPlayer player, int percent) {
		// Stored only while a callback is registered, and only when it grows. Stored as 0 to 100,
		// sent as a fraction: 45 becomes 0.45.
		if (callback != null && bufferedPercent < percent) {
			try {
				bufferedPercent = percent;
				callback.onBuffer(((float)percent/(float)100));
			} catch (RemoteException ex) {
				reportError(ex);
			}
		}
	}
	
	@Override
	public void onSeekComplete(MediaPlayer player) {
		if (callback != null) {
			try {
				callback.onSeekComplete();
			} catch (RemoteException ex) {
				reportError(ex);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		if (callback != null) {
            try {
            	callback.onCompletion();
			} catch (RemoteException ex) {
				reportError(ex);
			}
		}
	}
	
	// a stream the player cannot play (e.g. not found) is reported to the client; handled, so
	// the player does not go on to call onCompletion
	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		reportError(new Exception("MediaPlayer error " + what + ", " + extra));
		return true;
	}
	
	/**
	 * Reports locally, then forwards the message to the client; a failure to forward is only
	 * reported, so this never calls itself.
	 */
	final void reportError(Exception ex) {
		ErrorReporter.report(ex);
		
		if (callback != null) {
			try {
				callback.onError(ex.getMessage());
			} catch (RemoteException rex) {
				ErrorReporter.report(rex);
			}
		}
	}
	
	final void cancelNotification() {
		notificationManager.cancel(notificationId);
	}
}
