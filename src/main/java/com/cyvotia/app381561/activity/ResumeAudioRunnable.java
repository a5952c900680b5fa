package com.cyvotia.app381561.activity;

final class ResumeAudioRunnable implements Runnable {
   private AudioPlayerListener holder;

   ResumeAudioRunnable(AudioPlayerListener holder) {
      this.holder = holder;
   }

   @Override
   public final void run() {
      if (this.holder.activity.audioPlayer.isPlaying()) {
         this.holder.activity.showAudioPlayer();

         this.holder.playButton.setVisibility(8);
         this.holder.progressBar.setVisibility(8);
         this.holder.pauseButton.setVisibility(0);
      }

   }
}
