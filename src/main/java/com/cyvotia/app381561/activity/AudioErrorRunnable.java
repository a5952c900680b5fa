package com.cyvotia.app381561.activity;

import android.view.View;

import com.cyvotia.app381561.R;
import com.cyvotia.app381561.util.DialogUtils;

final class AudioErrorRunnable implements Runnable {
   private AudioPlayerListener holder;

   AudioErrorRunnable(AudioPlayerListener holder) {
      this.holder = holder;
   }

   @Override
   public final void run() {
      this.holder.progressBar.setVisibility(View.GONE);
      DialogUtils.showErrorDialog(this.holder.activity, this.holder.activity.getText(R.string.audio_error_message));
   }
}
