/*
 * Puts the audio bar in the paused state: the play button is shown and the pause button hidden,
 * while the spinner stays as it is.
 */
package com.cyvotia.app381561.activity;

import android.view.View;

final class ShowLoadingRunnable implements Runnable {
   private AudioPlayerListener listener;

   ShowLoadingRunnable(AudioPlayerListener listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      this.listener.playButton.setVisibility(View.VISIBLE);
      this.listener.pauseButton.setVisibility(View.GONE);
   }
}
