package com.cyvotia.app381561.activity;

import android.view.View;

final class ResumeAudioRunnable implements Runnable {
   private AudioPlayerListener holder;

   ResumeAudioRunnable(AudioPlayerListener holder) {
      this.holder = holder;
   }

   @Override
   public final void run() {
      if (this.holder.activity.audioPlayer.isPlaying()) {
         this.holder.activity.showAudioPlayer();

         this.holder.playButton.setVisibility(View.GONE);
         this.holder.progressBar.setVisibility(View.GONE);
         this.holder.pauseButton.setVisibility(View.VISIBLE);
      }

   }
}
