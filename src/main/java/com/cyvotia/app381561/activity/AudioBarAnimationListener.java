/*
 * Animation listener that sets one view to GONE when the animation ends and does nothing on start
 * or repeat; the callbacks are final, so subclasses can change only what they pass to the
 * constructor.
 */
package com.cyvotia.app381561.activity;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a view once its animation has run: the audio bar after slide_up (and, through
 * VideoFadeOutListener, a video control after its fade-out).
 */
class AudioBarAnimationListener implements Animation.AnimationListener {
   private Activity activity;
   private View view;

   AudioBarAnimationListener(Activity activity, View view) {
      this.activity = activity;
      this.view = view;
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      // GONE also takes the view out of layout, so the space it used closes once the animation has
      // finished.
      this.view.setVisibility(View.GONE);
   }
}
