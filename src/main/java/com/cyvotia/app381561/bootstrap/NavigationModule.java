/*
 * Routes navigation requests by view id and keeps a back history. navigate pushes onto the
 * HistoryStack and then routes; goBack pops the previous entry and routes to it without pushing;
 * popHistory only moves current. route sends the feed and album ids to FeedLoader, starts
 * MessagePostageActivity for -101 and PhoneGapTabActivity for -100, and shows any other id in the
 * content switcher. navigate needs onInit to have run, since route pushes onto history without
 * checking it.
 */
package com.cyvotia.app381561.bootstrap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.R;
import com.cyvotia.app381561.activity.BaseActivity;
import com.cyvotia.app381561.feed.FeedLoader;
import com.cyvotia.app381561.history.HistoryEntry;
import com.cyvotia.app381561.history.HistoryStack;
import com.cyvotia.app381561.messagepostage.MessagePostageActivity;
import com.cyvotia.app381561.phonegap.PhoneGapTabActivity;

public final class NavigationModule extends Module {
  public static final int REQUEST_HTML_SECTION = 9100;
  private HistoryStack history;
  private HistoryEntry current;
  
  @Override
  protected boolean onInit(Context context) {
    history = new HistoryStack();
    
    return true;
  }
  
  public boolean goBack(BaseActivity ctx) {
    boolean navigated = false;
    
    if (history != null) {
      HistoryEntry prev = history.pop();
      if (prev != null) {
        current = prev;
        route(ctx, prev.key, prev.title, prev.index, false);
        navigated = true;
      }
    }
    
    return navigated;
  }
  
  public boolean popHistory() {
    boolean popped = false;
    
    if (history != null) {
      HistoryEntry prev = history.pop();
      if (prev != null) {
        current = prev;
        popped = true;
      }
    }
    
    return popped;
  }
  
  public void navigate(BaseActivity ctx, HistoryEntry entry) {
    navigate(ctx, entry.key, entry.title, entry.index);
  }
  
  public void navigate(BaseActivity ctx, String url, String title, int index) {
    route(ctx, url, title, index, true);
  }
  
  private void route(BaseActivity ctx, String url, String title, int index, boolean addHistory) {
    // The two activity ids are never pushed, so goBack never reopens those activities; e.g.
    // navigate(ctx, url, "News", -100) opens the HTML section but leaves history and current
    // unchanged.
    if (addHistory && index != -101 && index != -100) {
      current = history.push(url, title, index);
    }
    
    switch(index) {
      case R.id.feedview:
        // addHistory is passed through, so a load reached from goBack gets false.
        FeedLoader.getInstance().loadFeed(ctx, url, title, addHistory);
        break;
      case R.id.albumview:
        FeedLoader.loadAlbum(ctx, url, title, addHistory);
        break;
      case -101:
        Intent messagePostage = new Intent(ctx, MessagePostageActivity.class);
        messagePostage.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        messagePostage.putExtra("com.cyvotia.app381561.UiExtra.URL", url);
        ctx.startActivity(messagePostage);
        break;
      case -100:
        Intent phonegap = new Intent(ctx, PhoneGapTabActivity.class);
        phonegap.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Bundle extras = new Bundle();
        extras.putString("section", title);
        extras.putString("url", url);
        phonegap.putExtras(extras);
        // Started for a result under REQUEST_HTML_SECTION, so the caller can match the reply in
        // onActivityResult.
        ctx.startActivityForResult(phonegap, REQUEST_HTML_SECTION);
        break;
      default:
        ModuleManager.getInstance().getContentSwitcher().showView(index);
    }
  }
  
  public HistoryEntry getCurrent() {
    return current;
  }
}
