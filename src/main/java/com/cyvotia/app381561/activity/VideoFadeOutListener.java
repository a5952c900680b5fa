/*
 * Adds no behaviour to its parent; the only change is that the activity must be a
 * VideoViewActivityNew.
 */
package com.cyvotia.app381561.activity;

import android.view.View;

/**
 * Hides a video control once its fade-out animation has run.
 */
final class VideoFadeOutListener extends AudioBarAnimationListener {

   VideoFadeOutListener(VideoViewActivityNew activity, View view) {
      super(activity, view);
   }
}
