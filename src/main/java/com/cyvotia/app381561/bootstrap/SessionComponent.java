/*
 * On init, this loads persisted sessions into a queue, prepares the uploader and restarts a daemon
 * sender thread. It then records a new started session, persists it, enqueues it and wakes the
 * thread so it can send it. onRelease shuts the thread down and drops it.
 */
package com.cyvotia.app381561.bootstrap;

import android.content.Context;

import com.cyvotia.app381561.session.Session;
import com.cyvotia.app381561.session.SessionQueue;
import com.cyvotia.app381561.session.Uploadable;
import com.cyvotia.app381561.session.upload.SessionUploader;

import java.io.IOException;

public final class SessionComponent extends Module {
	
	Uploadable sessionBackend;
	SessionQueue sessionStore;
	private SessionSenderThread sessionThread = null;

	@Override
	protected final boolean onInit(Context context) throws IOException {
		
		this.sessionStore = new SessionQueue();
		this.sessionStore.loadPersisted(context);
		
		SessionUploader sessionUploader = new SessionUploader();
		sessionUploader.buildUrl();
		this.sessionBackend = sessionUploader;
		
		// Restart the sender thread.
		if (this.sessionThread != null) {
			// Shutting down any earlier thread first keeps a second init from leaving two senders
			// running over the same queue.
			this.sessionThread.shutdown();
		}
        this.sessionThread = new SessionSenderThread(this, context);
        // As a daemon, the thread does not keep the JVM alive on exit.
        this.sessionThread.setDaemon(true);
        this.sessionThread.start();
    
        Session start = new Session();
		start.markStarted();
		start.captureValues(context);
		start.writeTo(context);
		this.sessionStore.enqueue(start);
		this.sessionThread.wake();

		return true;
	}
	
	@Override
	protected final void onRelease(Context context) {
	    if (this.sessionThread != null) {
	    	this.sessionThread.shutdown();
	        this.sessionThread = null;
	    }
	}
}
