/*
 * Routes UI messages to handlers by their what code. onInit builds one feed adapter and one album
 * thumbnail adapter and shares each between a load handler and a refresh handler, so a refresh
 * acts on the same adapter a load filled. dispatch reports whether a handler ran; before init, or
 * for a code with no handler, it returns false and leaves the message to the caller.
 */
package com.cyvotia.app381561.bootstrap;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app381561.R;
import com.cyvotia.app381561.activity.BaseActivity;
import com.cyvotia.app381561.callback.MessageCallback;
import com.cyvotia.app381561.feed.FeedEntryAdapter;
import com.cyvotia.app381561.feed.handler.FeedErrorHandler;
import com.cyvotia.app381561.feed.handler.FeedLoadHandler;
import com.cyvotia.app381561.feed.handler.FeedRefreshHandler;
import com.cyvotia.app381561.feed.handler.NoInternetHandler;
import com.cyvotia.app381561.feed.handler.ToastMessageHandler;
import com.cyvotia.app381561.gallery.ImageThumbnailAdapter;
import com.cyvotia.app381561.gallery.callback.ContextMessageCallback;
import com.cyvotia.app381561.image.listener.ImageLoadListener;

import java.util.Map;
import java.util.TreeMap;

public final class HandlerModule extends Module {
  private Map handlers;
  
  @Override
  protected boolean onInit(Context context) {
    handlers = new TreeMap();
    
    // init
    ImageLoadListener imageCallback = new ImageLoadListener(context);
    ContextMessageCallback albumCallback = new ContextMessageCallback(context);
    
    FeedEntryAdapter feedAdapter = new FeedEntryAdapter(context, imageCallback);
    ImageThumbnailAdapter albumAdapter = new ImageThumbnailAdapter(context, albumCallback);
    
    // message codes mapped to handlers
    handlers.put(10001, new FeedLoadHandler(feedAdapter, R.id.feedview));
    handlers.put(10003, new FeedLoadHandler(albumAdapter, R.id.albumview));
    handlers.put(10004, new FeedRefreshHandler(feedAdapter));
    handlers.put(10005, new FeedRefreshHandler(albumAdapter));
    handlers.put(10006, new FeedErrorHandler());
    handlers.put(10007, new ToastMessageHandler());
    handlers.put(10008, new NoInternetHandler());
    return true;
  }

  public boolean dispatch(BaseActivity context, Message msg) {
    boolean dispatched = false;
    
    if (handlers != null) {
      // msg.what is autoboxed to an Integer to match the keys put in onInit, e.g. 10006 finds the
      // FeedErrorHandler and 10002 finds nothing.
      MessageCallback call = (MessageCallback) handlers.get(msg.what);
      if (call != null) {
        call.handle(context, msg);
        dispatched = true;
      }
    }
    
    return dispatched;
  }
}
