/*
 * Shows the error view with "No Internet Connection" as both header and body, swaps the spinner
 * for the refresh control, and, as FeedErrorHandler does, stores the message's view id and section
 * title as the error view's tag array before showing it.
 */
package com.cyvotia.app381561.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.R;
import com.cyvotia.app381561.activity.BaseActivity;
import com.cyvotia.app381561.callback.MessageCallback;

public final class NoInternetHandler implements MessageCallback {
  @Override
  public final void handle(BaseActivity context, Message message) {
    TextView headView = (TextView)context.findViewById(R.id.slider_text);
    TextView errorView = (TextView)context.findViewById(R.id.error_text);
    int view = message.getData().getInt("view");
    String title = message.getData().getString("section");

    errorView.setText("No Internet Connection");
    headView.setText("No Internet Connection");
    
    View refresh = context.findViewById(R.id.slider_refresh);
    View prog = context.findViewById(R.id.slider_progress);
    prog.setVisibility(View.GONE);
    refresh.setVisibility(View.VISIBLE);
    
    ModuleManager.getInstance()
     .getContentSwitcher().showView(R.id.errorview, view, title);
  }
}
