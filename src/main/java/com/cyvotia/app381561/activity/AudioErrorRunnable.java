/*
 * Hides the audio bar's loading spinner and shows an error dialog with the audio_error_message
 * text, using the spinner and activity held by the AudioPlayerListener it was built with.
 */
package com.cyvotia.app381561.activity;

import android.view.View;

import com.cyvotia.app381561.R;
import com.cyvotia.app381561.util.DialogUtils;

final class AudioErrorRunnable implements Runnable {
   private AudioPlayerListener listener;

   AudioErrorRunnable(AudioPlayerListener listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      this.listener.progressBar.setVisibility(View.GONE);
      DialogUtils.showErrorDialog(this.listener.activity, this.listener.activity.getText(R.string.audio_error_message));
   }
}
