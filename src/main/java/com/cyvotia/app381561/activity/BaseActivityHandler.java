/*
 * Passes every message it receives to the activity's handleMessage, on the looper of the thread
 * that created the handler.
 */
package com.cyvotia.app381561.activity;

import android.os.Handler;
import android.os.Message;

final class BaseActivityHandler extends Handler {
   private BaseActivity activity;

   BaseActivityHandler(BaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message message) {
      this.activity.handleMessage(message);
   }
}
