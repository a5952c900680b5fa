package com.cyvotia.app381561.activity;

import android.view.View;

final class ShowLoadingRunnable implements Runnable {
   private AudioPlayerListener holder;

   ShowLoadingRunnable(AudioPlayerListener holder) {
      this.holder = holder;
   }

   @Override
   public final void run() {
      this.holder.playButton.setVisibility(View.VISIBLE);
      this.holder.pauseButton.setVisibility(View.GONE);
   }
}
