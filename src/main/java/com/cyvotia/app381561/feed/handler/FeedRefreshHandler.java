/*
 * Handles a refresh message for one adapter: an enabled adapter redraws through
 * notifyDataSetChanged, a disabled one is paused instead. The message itself is not read.
 */
package com.cyvotia.app381561.feed.handler;

import android.os.Message;

import com.cyvotia.app381561.activity.BaseActivity;
import com.cyvotia.app381561.callback.MessageCallback;
import com.cyvotia.app381561.feed.FeedAdapter;

public final class FeedRefreshHandler implements MessageCallback {
  private FeedAdapter adapter;
  
  public FeedRefreshHandler(FeedAdapter adapter) {
    super();
    this.adapter = adapter;
  }

  @Override
  public void handle(BaseActivity ctx, Message msg) {
    if (adapter.isEnabled()) {
      adapter.notifyDataSetChanged();
    } else {
      adapter.pause();
    }
  }

}
