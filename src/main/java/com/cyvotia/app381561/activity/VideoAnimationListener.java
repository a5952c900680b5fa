/*
 * Animation listener that makes the animated view visible as soon as the animation starts, so a
 * view hidden beforehand appears for it; repeat and end need no action.
 */
package com.cyvotia.app381561.activity;

import android.view.View;
import android.view.animation.Animation;

final class VideoAnimationListener implements Animation.AnimationListener {
   private VideoViewActivityNew activity;
   private View view;

   VideoAnimationListener(VideoViewActivityNew activity, View view) {
      this.activity = activity;
      this.view = view;
   }

   @Override
   public final void onAnimationStart(Animation animation) {
      this.view.setVisibility(View.VISIBLE);
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
   }
}
