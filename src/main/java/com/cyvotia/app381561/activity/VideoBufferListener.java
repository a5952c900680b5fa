package com.cyvotia.app381561.activity;

import android.widget.VideoView;

import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.media.video.VideoPositionThread;

final class VideoBufferListener extends VideoPositionThread {
   final VideoPreparedListener progressBar;

   VideoBufferListener(VideoPreparedListener progressBar, VideoView videoView) {
      super(videoView);
      this.progressBar = progressBar;
   }

   @Override
   public final void onProgress(float position) {
      int progressVal = (int)(this.progressBar.seekBar.getMax() * position);
      this.progressBar.seekBar.setProgress(progressVal);
   }

   @Override
   public final void onBuffer(float buffered) {
      TrackerModule.getTracker().debug("Video buffer at " + buffered);
      if (!this.progressBar.activity.completed && (this.progressBar.activity.bufferPercent <= 0.0F || buffered > 10.0F)) {
         VideoViewActivityNew.markCompleted(this.progressBar.activity);

         this.progressBar.activity.runOnUiThread(new AudioReadyRunnable(this));
      } else {
         float percent = buffered / 10.0F * 100.0F;

         this.progressBar.activity.runOnUiThread(new BufferingMessageRunnable(this, percent));
      }

      int secondaryPos = (int)(this.progressBar.seekBar.getMax() * (buffered / 100.0F));
      this.progressBar.seekBar.setSecondaryProgress(secondaryPos);
   }
}
