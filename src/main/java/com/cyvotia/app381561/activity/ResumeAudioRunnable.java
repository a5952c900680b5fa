/*
 * When the activity's audio player reports that it is playing, slides in the audio bar through
 * showAudioPlayer and sets the buttons to the playing state; when it is not playing, nothing
 * changes.
 */
package com.cyvotia.app381561.activity;

import android.view.View;

final class ResumeAudioRunnable implements Runnable {
   private AudioPlayerListener listener;

   ResumeAudioRunnable(AudioPlayerListener listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      if (this.listener.activity.audioPlayer.isPlaying()) {
         this.listener.activity.showAudioPlayer();

         this.listener.playButton.setVisibility(View.GONE);
         this.listener.progressBar.setVisibility(View.GONE);
         this.listener.pauseButton.setVisibility(View.VISIBLE);
      }

   }
}
