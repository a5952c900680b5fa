/*
 * Shows the audio bar's play button and hides its pause button; the spinner's visibility is not
 * touched here.
 */
package com.cyvotia.app381561.activity;

import android.view.View;

final class ShowSpinnerRunnable implements Runnable {
   private AudioPlayerListener listener;

   ShowSpinnerRunnable(AudioPlayerListener listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      this.listener.playButton.setVisibility(View.VISIBLE);
      this.listener.pauseButton.setVisibility(View.GONE);
   }
}
