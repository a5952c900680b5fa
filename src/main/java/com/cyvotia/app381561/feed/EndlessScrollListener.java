/*
 * Ties list scrolling to the adapter. While the list moves, the adapter is disabled. Once
 * scrolling stops, it is re-enabled and, if it was paused, resumed and redrawn.
 */
package com.cyvotia.app381561.feed;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

public final class EndlessScrollListener implements OnScrollListener {

  private FeedAdapter adapter;

  public EndlessScrollListener(FeedAdapter adapter) {
    super();
    this.adapter = adapter;
  }

  /**
   * Scroll position is ignored; only state changes drive the adapter.
   */
  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {
    if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
      this.adapter.setEnabled(false);
    } else {
      this.adapter.setEnabled(true);
      // A redraw is requested only after a pause; an idle state with no pause leaves the list as
      // is.
      if (this.adapter.isPaused()) {
        this.adapter.resume();
        this.adapter.notifyDataSetChanged();
      }
    }
  }

}
