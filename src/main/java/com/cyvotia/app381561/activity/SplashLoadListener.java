/*
 * Feed-loading callback for the splash screen that posts message 10001 to the activity's handler
 * on success, unless the wait has already timed out. Errors are only reported.
 */
package com.cyvotia.app381561.activity;

import com.cyvotia.app381561.callback.ResultListener;
import com.cyvotia.app381561.error.ErrorReporter;

final class SplashLoadListener implements ResultListener {
   private SplashActivity activity;
   /**
    * Set to true by SplashWaitThread when loading takes too long, after which onSuccess posts
    * nothing.
    */
   boolean timedOut;

   SplashLoadListener(SplashActivity activity) {
      this.activity = activity;
      this.timedOut = false;
   }

   @Override
   public final void onSuccess(Object result, Integer code) {
      if (!this.timedOut) {
         this.activity.getHandler().sendEmptyMessage(10001);
      }

   }

   @Override
   public final void onPartial(Object result, Integer code) {
   }

   @Override
   public final void onMessage(String message) {
   }

   @Override
   public final void onError(Exception e, Integer code) {
      ErrorReporter.report(e);
   }
}
