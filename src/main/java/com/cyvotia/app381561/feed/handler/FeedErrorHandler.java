/*
 * Shows the error view when a feed load fails: the body text comes from CacheFormatter for the
 * message's result code, the header reads "Aw Snap!", and the refresh control replaces the
 * progress spinner. The message's view id and section title are stored as the error view's tag
 * array, e.g. [R.id.feedview, "News"]. The error view must be a child of the content flipper.
 */
package com.cyvotia.app381561.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.R;
import com.cyvotia.app381561.activity.BaseActivity;
import com.cyvotia.app381561.cache.CacheFormatter;
import com.cyvotia.app381561.callback.MessageCallback;

public final class FeedErrorHandler implements MessageCallback {
  @Override
  public void handle(BaseActivity ctx, Message msg) {
    TextView status = (TextView) ctx.findViewById(R.id.slider_text);
    TextView errorView = (TextView) ctx.findViewById(R.id.error_text);
    int result = msg.getData().getInt("result");
    int view = msg.getData().getInt("view"); 
    String title = msg.getData().getString("section");
    
    String msgTxt = CacheFormatter.getErrorMessage(ctx, result);
    errorView.setText(msgTxt);
    status.setText("Aw Snap!");
    
    View refresh = ctx.findViewById(R.id.slider_refresh);
    View prog = ctx.findViewById(R.id.slider_progress);
    prog.setVisibility(View.GONE);
    refresh.setVisibility(View.VISIBLE);
    
    ModuleManager.getInstance().getContentSwitcher().showView(R.id.errorview, view, title);
  }
}
