/*
 * Receives the AudioPlayer's binding result: it wraps the binder, registers the player's callback
 * bridge, has the player pass its track to the service, then tells the listener it is connected.
 */
package com.cyvotia.app381561.media.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.aidl.AudioServiceStub;
import com.cyvotia.app381561.error.ErrorReporter;

/* Connects to the AudioService asynchronously
 */
final class AudioServiceConnection implements ServiceConnection {

	private AudioPlayer player;
	
	AudioServiceConnection(AudioPlayer player) {
		this.player = player;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		try {
			player.binder = AudioServiceStub.asInterface(binder);
			
			// register callback
    		player.binder.registerCallback(player.callbacks);
    		
    		// init service
			player.initService();
			
			// dispatch callback onconnected
			if (player.listener != null)
				player.listener.onConnected();
		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// With binder null, AudioPlayer's null-checked queries return defaults until the next
		// connection.
		player.binder = null;
	}
}
