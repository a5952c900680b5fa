/*
 * Fills a list with a loaded feed when a feed-load message arrives. The bundle gives the feed url,
 * the list view id and the section view id; the handler swaps the section's progress spinner for
 * its refresh control, fetches the feed from the feed service and binds it to the adapter it was
 * built with. tabIndex chooses what the content switcher shows next: the tab when the feed exists,
 * the error view when it does not, and nothing when tabIndex is negative.
 */
package com.cyvotia.app381561.feed.handler;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.R;
import com.cyvotia.app381561.activity.BaseActivity;
import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.callback.MessageCallback;
import com.cyvotia.app381561.feed.EndlessScrollListener;
import com.cyvotia.app381561.feed.FeedAdapter;
import com.cyvotia.app381561.feed.components.Entity;
import com.cyvotia.app381561.feed.components.Feed;

import java.util.List;

public final class FeedLoadHandler implements MessageCallback {
  private EndlessScrollListener scrollListener;
  private FeedAdapter adapter;
  
  private int tabIndex;
  
  public FeedLoadHandler(FeedAdapter adapter, int tabIndex) {
    super();
    this.adapter = adapter;
    this.tabIndex = tabIndex;
  }

  @Override
  public void handle(BaseActivity ctx, Message msg) {
    Bundle bundle = msg.getData();
    String url = bundle.getString("url");
    int viewId = bundle.getInt("view");
    int sectionViewId = bundle.getInt("section_view");

    TrackerModule.getTracker().info("Feed [" + url + "] loaded");

    AbsListView listView = (AbsListView) ctx.findViewById(viewId);
    View section = ctx.findViewById(sectionViewId);
    View refreshView = section.findViewById(R.id.slider_refresh);
    if (refreshView != null) {
        refreshView.setVisibility(View.VISIBLE);
    }
    View progView = section.findViewById(R.id.slider_progress);
    if (progView != null) {
        progView.setVisibility(View.GONE);
    }
    
    Feed feed = ModuleManager.getInstance()
    		.getFeeds().getFeedService().getFeed(url);

    // A new scroll listener is made on each load and replaces the list's earlier one; both wrap
    // the same adapter.
    scrollListener = new EndlessScrollListener(adapter);
    listView.setOnScrollListener(scrollListener);

    if (feed != null) {
      adapter.setFeed(feed);
      adapter.setTitle(url);
      List<Entity> entities = feed.getEntries();

      // A null or empty entry list is only logged and still handed to the adapter, so the list
      // shows empty rather than the error view.
      if (entities == null || entities.size() == 0) {
        TrackerModule.getTracker().warn("No entries for feed [" + url + "]");
     }

      adapter.setEntities(entities);
      adapter.clearMissingImages();
      adapter.notifyDataSetChanged();
      listView.setAdapter(adapter);

      if (tabIndex >= 0) {
      	ModuleManager.getInstance().getContentSwitcher().showView(tabIndex);
      }
    } else {
      TrackerModule.getTracker().error("No reference for feed [" + url + "]");

      if (tabIndex >= 0) {
    	  ModuleManager.getInstance().getContentSwitcher()
    	   .showView(R.id.errorview); 
      }
    }
  }

}
