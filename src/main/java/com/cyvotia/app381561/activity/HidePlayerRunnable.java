/*
 * Puts the audio bar in its playing state, with spinner and play button gone and pause visible,
 * and only then starts the activity's audio player.
 */
package com.cyvotia.app381561.activity;

import android.view.View;

final class HidePlayerRunnable implements Runnable {
   private AudioPlayerListener listener;

   HidePlayerRunnable(AudioPlayerListener listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      this.listener.progressBar.setVisibility(View.GONE);
      this.listener.playButton.setVisibility(View.GONE);
      this.listener.pauseButton.setVisibility(View.VISIBLE);
      this.listener.activity.audioPlayer.start();
   }
}
