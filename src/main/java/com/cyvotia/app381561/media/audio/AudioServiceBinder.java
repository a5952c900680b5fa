/*
 * Implements the audio service's remote interface, keeping all playback state in the owning
 * AudioService's fields. A client calls init to register a track, load to build and asynchronously
 * prepare a MediaPlayer, then start once onPrepared arrives; pause, resume, seekTo and stop act on
 * that player, and a progress thread reports position. Most failures go through
 * service.reportError to the single registered callback, and several recover by calling load to
 * rebuild the player.
 */
package com.cyvotia.app381561.media.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.cyvotia.aidl.AudioServiceStub;
import com.cyvotia.aidl.IAudioCallback;
import com.cyvotia.app381561.R;
import com.cyvotia.app381561.activity.FeedLaunchActivity;
import com.cyvotia.app381561.activity.MainActivity;
import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.util.StringUtils;

/* Given to client to bind directly to service.
 */
final class AudioServiceBinder extends AudioServiceStub {

	final AudioService service;
	
	AudioServiceBinder(AudioService service) {
		super();
		
		this.service = service;
	}

	@Override
	public final void init(String feedUrl, String mediaUrl, String title, String entryUrl) {
		try {
			TrackerModule.getTracker().info("MediaPlayerService init for " + entryUrl);
			
			// keep the url that is playing
			if (!StringUtils.isEmpty(service.mediaUrl))
				service.playingUrl = service.mediaUrl;
			// Registering a track does not touch the player; the new mediaUrl is used only by the
			// next load().
			service.mediaUrl = mediaUrl;
			service.feedUrl = feedUrl;
			service.entryUrl = entryUrl;
			service.title = title;
		} catch (Exception ex) {
			service.reportError(ex);
		}
	}

	@Override
	public final String getCurrentUrl() {
		// Prefers playingUrl: after init of track B while A plays, this returns A until start()
		// sets playingUrl to B.
		return !StringUtils.isEmpty(service.playingUrl) ? service.playingUrl : service.mediaUrl;
	}

	@Override
	public final void seekTo(int position) {
		try {
			if (service.mediaPlayer != null)
				service.mediaPlayer.seekTo(position);
		} catch (Exception ex) {
			// The player is rebuilt from the current mediaUrl before the error is reported; the
			// requested position is not reapplied.
			load();
			service.reportError(ex);
		}
	}

	@Override
	public final int getDuration() {
		if (service.mediaPlayer != null) {
			try {
				return service.mediaPlayer.getDuration();
			} catch (IllegalStateException ex) {
				// On IllegalStateException the player is rebuilt by load() and 0 is returned.
				load();
			}
		}
		return 0;
	}
	
	@Override
	public final float getBufferedPercent() {
		// Holds the highest percentage seen by AudioService.onBufferingUpdate, on a 0 to 100
		// scale, and is reset to 0 by load and stop.
		return service.bufferedPercent;
	}

	@Override
	public final boolean isPlaying() {
		try {
			if (service.mediaPlayer != null) {
				return service.mediaPlayer.isPlaying();
			}
		} catch (IllegalStateException ex) {
			load();
		}
		return false;
	}

	@Override
	public final void load() {
		try {
			if (service.mediaPlayer != null) {
				// Releases the old player, sends onStop and halts the progress thread before the
				// player is replaced.
				stop();
			}
			// Zeroing lets the service's rising-only buffer check report from the start again for
			// the new stream.
			service.bufferedPercent = 0f;
			service.mediaPlayer = new MediaPlayer();
			// Listeners are set before preparing so onPrepared and early errors reach the service.
			service.mediaPlayer.setOnPreparedListener(service);
			service.mediaPlayer.setOnBufferingUpdateListener(service);
			service.mediaPlayer.setOnSeekCompleteListener(service);
			service.mediaPlayer.setOnCompletionListener(service);
			service.mediaPlayer.setOnErrorListener(service);
			
			service.mediaPlayer.setDataSource(service, Uri.parse(service.mediaUrl));
			// Returns at once; the service's onPrepared tells the client when start() may be
			// called.
			service.mediaPlayer.prepareAsync();
			
		} catch (Exception ex) {
			service.reportError(ex);
		}
	}

	@Override
	public final void startTracking() {
		startProgressThread();
	}

	@Override
	public final void stopTracking() {
		// Clearing the field lets a later startProgressThread create a fresh thread, since a
		// halted Thread cannot be started again.
		if (service.progressThread != null) {
			service.progressThread.halt();
			service.progressThread = null;
		}
	}

	@Override
	public final void start() {		
		try {
			if (service.mediaPlayer != null) {
				service.mediaPlayer.start();
				
				service.cancelNotification();
				
				CharSequence text = service.getText(R.string.audio_service_started);
	
		        Intent intent = null;
		        
		        // With an entry URL the notification opens FeedLaunchActivity on that feed entry;
		        // otherwise it opens MainActivity.
		        if (!StringUtils.isEmpty(service.entryUrl)) {
		            intent = new Intent(service, FeedLaunchActivity.class);
		            Bundle bundle = new Bundle();
		            bundle.putString("url", service.feedUrl);
		            bundle.putString("entry_url", service.entryUrl);
		            
		            TrackerModule.getTracker().info("Audio Service setting notification for entry [" + bundle.toString() + "]");
		            
		            intent.putExtras(bundle);
		        } else {
		            intent = new Intent(service, MainActivity.class);
		        }
			        
	            // Intent flags go on the intent; the PendingIntent takes its own.
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
	            // Request code 0 with FLAG_UPDATE_CURRENT makes each post reuse one pending
	            // intent, replacing its extras with the current entry.
	            PendingIntent contentIntent = PendingIntent.getActivity(service, 0,
	                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

	            // Set the icon, scrolling text and timestamp, and the info for the views that show in
	            // the notification panel.
	            Notification notification = new Notification.Builder(service, AudioService.CHANNEL_ID)
	                    .setSmallIcon(android.R.drawable.ic_media_play)
	                    .setTicker(text)
	                    .setWhen(System.currentTimeMillis())
	                    .setContentTitle(service.title)
	                    .setContentText(service.getText(R.string.audio_service_hint))
	                    .setContentIntent(contentIntent)
	                    .build();
	
	            // Send the notification; the same id is used later to cancel it.
	            service.notificationManager.notify(service.notificationId, notification);
				
				if (service.callback != null)
					service.callback.onPlay();
				
				service.playingUrl = service.mediaUrl;
				
				startProgressThread();
			}
		} catch (Exception ex) {
			service.reportError(ex);
			// After reporting, the player is rebuilt so a later start can succeed once it is
			// prepared again.
			load();
		}
	}
	
	private final void startProgressThread() {
		// start progress thread
		if (!(service.progressThread != null && service.progressThread.isRunning()) && service.mediaPlayer != null) {
			service.progressThread = (new AudioPositionThread(this, service.mediaPlayer));
			service.progressThread.start();
		}
	}

	@Override
	public final void pause() {
		try {
			if (service.mediaPlayer != null) {
				service.mediaPlayer.pause();
				service.cancelNotification();
				if (service.callback != null)
					service.callback.onPause();
			}
		} catch (Exception ex) {
			service.reportError(ex);
		}
	}

	@Override
	public final void resume() throws RemoteException {
		if (service.mediaPlayer != null) {
			service.mediaPlayer.start();
			
			service.cancelNotification();
			
			CharSequence text = service.getText(R.string.audio_service_started);

	        Intent intent = null;
	        
	        if (!StringUtils.isEmpty(service.entryUrl)) {
	            intent = new Intent(service, FeedLaunchActivity.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("url", service.feedUrl);
	            bundle.putString("entry_url", service.entryUrl);
	            
	            TrackerModule.getTracker().info("Audio Service setting notification for entry [" + bundle.toString() + "]");
	            
	            intent.putExtras(bundle);
	        } else {
	            intent = new Intent(service, MainActivity.class);
	        }
		        
            // Intent flags go on the intent; the PendingIntent takes its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            PendingIntent contentIntent = PendingIntent.getActivity(service, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Set the icon, scrolling text and timestamp, and the info for the views that show in
            // the notification panel.
            Notification notification = new Notification.Builder(service, AudioService.CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_media_play)
                    .setTicker(text)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(service.title)
                    .setContentText(service.getText(R.string.audio_service_hint))
                    .setContentIntent(contentIntent)
                    .build();

            // Send the notification; the same id is used later to cancel it.
            service.notificationManager.notify(service.notificationId, notification);
			
			// The client's bridge turns onResume into its listener's onPlay.
			if (service.callback != null)
				service.callback.onResume();
		}
	}

	@Override
	public final void stop() {
		try {
			if (service.mediaPlayer != null) {
				service.mediaPlayer.release();
				
				service.cancelNotification();
				
				if (service.callback != null)
					service.callback.onStop();
				
				if (service.progressThread != null) {
					service.progressThread.halt();
					service.progressThread = null;
				}
			}
			// Reset even when there is no player, so getBufferedPercent reads 0 after any stop.
			service.bufferedPercent = 0f;
		} catch (Exception ex) {
			service.reportError(ex);
		}
	}

	@Override
	public final void registerCallback(IAudioCallback callback) {
		// Only one callback is held; a later registration replaces the earlier one.
		service.callback = callback;
	}

	@Override
	public final void unregisterCallback() {
		// Every callback use in the service, binder and position thread checks for null, so events
		// after this are dropped.
		service.callback = null;
	}
}
