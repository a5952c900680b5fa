package com.cyvotia.app381561.bootstrap;

import android.content.Context;

import com.cyvotia.app381561.error.ErrorReporter;
import com.cyvotia.app381561.session.Session;

import java.io.File;

/**
 * Drains sessionStore and then waits until wake() or shutdown() notifies it.
 */
final class SessionSenderThread extends Thread {
  private boolean running;
  private SessionComponent owner;
  private Context context;
  
  public SessionSenderThread(SessionComponent owner, Context context) {
    super("Session Sender");
    
    // Set here, not in run(), so a shutdown() before run() begins is not undone.
    this.running = true;
    this.owner = owner;
    this.context = context;
  }
  
  @Override
  public void run() {
    while (running) {
      while(owner.sessionStore.isEmpty() == false && running) {
        Session session = owner.sessionStore.dequeue();

        if (owner.sessionBackend != null) {
          try {
            TrackerModule.getTracker().info("Recording session " + session.getStartTime());
            if (owner.sessionBackend.send() == true) {
              TrackerModule.getTracker().info("Destroying session " + session.getStartTime());
              File file = session.getFile(context);
              if (file.exists()) {
                file.delete();
              }
            }
          } catch (Exception e) {
            ErrorReporter.logWarning("Failed to record session", e);
          }
        } else {
          TrackerModule.getTracker().error("No transport for session recording");
        }
      }
      
      // shutdown clears running under this same lock, so the check before wait() sees it and the
      // loop exits instead of waiting. The queue is checked under it too, so a session enqueued
      // (and woken for) since the drain above is not left waiting.
      synchronized(this) {
        try {
          if (running && owner.sessionStore.isEmpty()) {
            wait();
          }
        } catch (InterruptedException e) {}
      }
    }
  }
  
  public synchronized void shutdown() {
    running = false;
    notifyAll();
  }
  
  public synchronized void wake() {
    notifyAll();
  }
}
