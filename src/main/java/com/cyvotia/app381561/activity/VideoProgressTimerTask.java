/*
 * Timer task that fires on the timer's own thread and passes the hiding of the video controls to
 * the UI thread with runOnUiThread.
 */
package com.cyvotia.app381561.activity;

import java.util.TimerTask;

final class VideoProgressTimerTask extends TimerTask {
   final VideoViewActivityNew activity;

   VideoProgressTimerTask(VideoViewActivityNew activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.runOnUiThread(new VideoProgressTaskRunnable(this));
   }
}
