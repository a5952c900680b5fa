/*
 * Hides the video controls through VideoViewActivityNew.hideControls; VideoProgressTimerTask hands
 * it to the UI thread.
 */
package com.cyvotia.app381561.activity;

final class VideoProgressTaskRunnable implements Runnable {
   private VideoProgressTimerTask task;

   VideoProgressTaskRunnable(VideoProgressTimerTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      VideoViewActivityNew.hideControls(this.task.activity);
   }
}
