/*
 * When playback finishes, rewinds the activity's video view to the start and sets the play button
 * image back to the play icon.
 */
package com.cyvotia.app381561.activity;

import android.media.MediaPlayer;

import com.cyvotia.app381561.R;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
   private VideoViewActivityNew activity;

   VideoCompletionListener(VideoViewActivityNew activity) {
      this.activity = activity;
   }

   @Override
   public final void onCompletion(MediaPlayer player) {
      this.activity.videoView.seekTo(0);
      this.activity.playButton.setImageResource(R.drawable.play_icon);
   }
}
