package com.cyvotia.app381561.activity;

import android.view.View;

final class ShowContentRunnable implements Runnable {
   private AudioPlayerListener holder;

   ShowContentRunnable(AudioPlayerListener holder) {
      this.holder = holder;
   }

   @Override
   public final void run() {
      this.holder.progressBar.setVisibility(View.GONE);
      this.holder.playButton.setVisibility(View.GONE);
      this.holder.pauseButton.setVisibility(View.VISIBLE);
   }
}
