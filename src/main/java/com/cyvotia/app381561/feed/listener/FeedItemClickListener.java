/*
 * Opens a WebViewActivity for a tapped feed item. The adapter's title, which FeedLoadHandler sets
 * to the feed url, goes in the "url" extra, and the tapped entry's url goes in "entry_url". The
 * list's adapter must be a FeedEntryAdapter. The entry is looked up by its position in the feed,
 * and "entry_url" is left out when that lookup returns null.
 */
package com.cyvotia.app381561.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app381561.activity.WebViewActivity;
import com.cyvotia.app381561.feed.FeedEntryAdapter;
import com.cyvotia.app381561.feed.components.Entity;

public final class FeedItemClickListener implements AdapterView.OnItemClickListener {
	
  private Context context;
  
  public FeedItemClickListener(Context context) {
    super();
    this.context = context;
  }

  @Override
  public final void onItemClick(AdapterView<?> adapter, View v, int index, long id) {
    FeedEntryAdapter feedadapter = (FeedEntryAdapter) adapter.getAdapter();
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("url", feedadapter.getTitle());
    Entity entry = feedadapter.getFeed().get(index);
    if (entry != null) {
      intent.putExtra("entry_url", entry.getUrl());
    }
    context.startActivity(intent);
  }
}
