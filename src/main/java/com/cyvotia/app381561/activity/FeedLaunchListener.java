/*
 * Result callback for loading a feed entry from the launch screen. On success it starts the intent
 * it was given; on error it reports the exception and opens the main screen instead. Either way
 * the launch activity finishes and both transition animations are set to zero, so the switch shows
 * no animation. Partial results and messages are ignored.
 */
package com.cyvotia.app381561.activity;

import android.content.Intent;

import com.cyvotia.app381561.callback.ResultListener;
import com.cyvotia.app381561.error.ErrorReporter;

final class FeedLaunchListener implements ResultListener {
   private FeedLaunchActivity activity;
   private Intent intent;

   FeedLaunchListener(FeedLaunchActivity activity, Intent intent) {
      this.activity = activity;
      this.intent = intent;
   }

   @Override
   public final void onSuccess(Object result, Integer code) {
      this.activity.startActivity(this.intent);
      this.activity.finish();
      this.activity.overridePendingTransition(0, 0);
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
      // The entry cannot be shown: the main screen opens instead of leaving the launch screen up.
      this.activity.startActivity(new Intent(this.activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
      this.activity.finish();
      this.activity.overridePendingTransition(0, 0);
   }
}
