/*
 * Position thread for the video screen that copies playback position and buffer level into the
 * seek bar and drives the buffering dialog. Progress is the seek bar's max times position;
 * secondary progress is max times buffered / 100.
 */
package com.cyvotia.app381561.activity;

import android.widget.VideoView;

import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.media.video.VideoPositionThread;

final class VideoBufferListener extends VideoPositionThread {
   final VideoPreparedListener preparedListener;

   VideoBufferListener(VideoPreparedListener preparedListener, VideoView videoView) {
      super(videoView);
      this.preparedListener = preparedListener;
   }

   @Override
   public final void onProgress(float position) {
      int progressVal = (int)(this.preparedListener.seekBar.getMax() * position);
      this.preparedListener.seekBar.setProgress(progressVal);
   }

   @Override
   public final void onBuffer(float buffered) {
      TrackerModule.getTracker().debug("Video buffer at " + buffered);
      // Until the buffer is marked ready, it becomes ready either on a call where bufferPercent is
      // zero or below, or once buffered exceeds 10; AudioReadyRunnable then runs on the UI thread.
      if (!this.preparedListener.activity.bufferReady && (this.preparedListener.activity.bufferPercent <= 0.0F || buffered > 10.0F)) {
         VideoViewActivityNew.markBufferReady(this.preparedListener.activity);

         this.preparedListener.activity.runOnUiThread(new AudioReadyRunnable(this));
      } else {
         // Progress toward the threshold of 10 as a percentage, e.g. buffered 4 gives 4 / 10 * 100
         // = 40%; this branch also runs on every call once the buffer is ready.
         float percent = buffered / 10.0F * 100.0F;

         this.preparedListener.activity.runOnUiThread(new BufferingMessageRunnable(this, percent));
      }

      // E.g. a max of 1000 and buffered 35 give 1000 * 0.35 = 350.
      int secondaryPos = (int)(this.preparedListener.seekBar.getMax() * (buffered / 100.0F));
      this.preparedListener.seekBar.setSecondaryProgress(secondaryPos);
   }
}
