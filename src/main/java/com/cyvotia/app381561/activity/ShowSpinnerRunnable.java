package com.cyvotia.app381561.activity;

final class ShowSpinnerRunnable implements Runnable {
   private AudioPlayerListener holder;

   ShowSpinnerRunnable(AudioPlayerListener holder) {
      this.holder = holder;
   }

   @Override
   public final void run() {
      this.holder.playButton.setVisibility(0);
      this.holder.pauseButton.setVisibility(8);
   }
}
