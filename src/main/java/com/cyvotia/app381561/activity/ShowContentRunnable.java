package com.cyvotia.app381561.activity;

final class ShowContentRunnable implements Runnable {
   private AudioPlayerListener holder;

   ShowContentRunnable(AudioPlayerListener holder) {
      this.holder = holder;
   }

   @Override
   public final void run() {
      this.holder.progressBar.setVisibility(8);
      this.holder.playButton.setVisibility(8);
      this.holder.pauseButton.setVisibility(0);
   }
}
