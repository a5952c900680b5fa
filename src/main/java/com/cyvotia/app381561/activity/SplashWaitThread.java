/*
 * Background wait for the splash screen that polls every 100 ms until the activity reports
 * contentLoaded or timeoutMs have passed since its startTime. If content is still not loaded, the
 * feed request is cancelled, the listener is marked timed out so a late success posts nothing, and
 * the next screen is opened.
 */
package com.cyvotia.app381561.activity;

import com.cyvotia.app381561.ModuleManager;

final class SplashWaitThread extends Thread {
   private int timeoutMs;
   private SplashActivity activity;
   private SplashLoadListener listener;

   public SplashWaitThread(SplashActivity activity, int timeoutMs, SplashLoadListener listener) {
      this.activity = activity;
      this.timeoutMs = timeoutMs;
      this.listener = listener;
   }

   @Override
   public final void run() {

      long currentTime = System.currentTimeMillis();

      while(currentTime - this.activity.startTime < this.timeoutMs && !this.activity.contentLoaded) {
         try {
            Thread.sleep(100L);
            currentTime = System.currentTimeMillis();
         } catch (InterruptedException e) {
         }
      }

      if (!this.activity.contentLoaded) {
         ModuleManager.getInstance().getFeeds().getFeedService().cancel();
         this.listener.timedOut = true;
         this.activity.openNextScreen();
      }
   }
}
