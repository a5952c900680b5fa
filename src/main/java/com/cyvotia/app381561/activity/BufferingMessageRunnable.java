/*
 * Writes a "Buffering... N%" message into the video progress dialog, formatting the given value
 * with the activity's percentFormat; VideoBufferListener runs it through runOnUiThread.
 */
package com.cyvotia.app381561.activity;

final class BufferingMessageRunnable implements Runnable {
   private float progress;
   private VideoBufferListener listener;

   BufferingMessageRunnable(VideoBufferListener listener, float progress) {
      this.listener = listener;
      this.progress = progress;
   }

   @Override
   public final void run() {
      this.listener.preparedListener.dialog.setMessage("Buffering... " + this.listener.preparedListener.activity.percentFormat.format(this.progress) + "%");
   }
}
