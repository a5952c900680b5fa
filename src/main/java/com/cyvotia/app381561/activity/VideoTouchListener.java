/*
 * On each touch-down over the video, shows the controls and schedules them to hide again;
 * returning false leaves the event unconsumed, so the view's own touch handling still runs.
 */
package com.cyvotia.app381561.activity;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {
   private VideoViewActivityNew activity;

   VideoTouchListener(VideoViewActivityNew activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onTouch(View v, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
         this.activity.showControls();
         this.activity.scheduleHide();
      }

      return false;
   }
}
