/*
 * Ends a loading state and reports a message: the spinner is hidden, the refresh control shown,
 * and the bundle's "text" string is passed to DialogUtils.showErrorDialog, so the code shows a
 * dialog rather than a toast.
 */
package com.cyvotia.app381561.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app381561.R;
import com.cyvotia.app381561.activity.BaseActivity;
import com.cyvotia.app381561.callback.MessageCallback;
import com.cyvotia.app381561.util.DialogUtils;

public final class ToastMessageHandler implements MessageCallback {
  @Override
  public final void handle(BaseActivity context, Message message) {
    View slider = context.findViewById(R.id.slider_refresh);
    View prog = context.findViewById(R.id.slider_progress);
    prog.setVisibility(View.GONE);
    slider.setVisibility(View.VISIBLE);
    DialogUtils.showErrorDialog(context, message.getData().getString("text"));
  }
}
