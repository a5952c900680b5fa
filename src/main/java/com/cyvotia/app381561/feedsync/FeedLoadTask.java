package com.cyvotia.app381561.feedsync;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app381561.callback.ResultListener;
import com.cyvotia.app381561.feed.components.Feed;
import com.cyvotia.app381561.feed.loader.FeedHolder;
import com.cyvotia.app381561.util.AirplaneModeUtils;

/**
 * Loads a feed asynchronously.
 *
 */
final class FeedLoadTask extends AsyncTask {
	
	private FeedLoader loader;
	
	ResultListener listener;
	
	Exception error;
	
	private Feed feed;
	
	private Context context;
	
	/**
	 * Constructor for FeedLoadTask.
	 * @param loader the FeedLoader that started this task
	 * @param context the context used for loading
	 * @param listener gets notified about the load, may be null
	 */
	public FeedLoadTask(final FeedLoader loader, final Context context, final ResultListener listener) {
		super();
		this.loader = loader;
		this.listener = listener;
		this.context = context;
	}

	/* 
	 * Loads the feed
	 */
	@Override
    protected final Object doInBackground(final Object[] params) {
        // FeedLoader passes a single-element String[] holding the feed URL.
        return loadFeed((String[]) params);
    }
	
	/* 
	 * Checks the results of the load event.
	 */
	@Override
    protected final void onPostExecute(final Object response) {
        final Integer status = (Integer) response;

        // Success needs bit 0x01000000 set and bit 0x10000000 clear; 16777216 is 0x01000000. The
        // initial 268435457 and the offline 268439824 have the high bit set and fall to the else
        // branch.
        if ((status.intValue() & 0x11000000) == 16777216) {
        	if (listener != null) {
	            if (feed != null) {
	                listener.onSuccess(feed, Integer.valueOf(16777216));
	            } else {
	                listener.onSuccess(null, Integer.valueOf(268435457));
	            }        		
        	}
        } else {
        	// A failed status without a recorded error notifies no one.
        	if (error != null && listener != null) {
        		listener.onError(error, status);
        	}
        }
    }
	
	/**
	 * Runs on the worker thread, so onPartial reaches the listener off the UI thread. A feed found
	 * in the store counts as a success, so onSuccess follows onPartial.
	 */
	private Integer loadFeed(final String... args) {
        Integer status = Integer.valueOf(268435457);
        FeedHolder holder = null;

        try {
            feed = FeedLoader.loadFeed(args[0], false);

            if (feed == null) {

                if (AirplaneModeUtils.isConnected(context)) {
                    // Actually load from the network.

                    ResultListener resultListener = null;
                    
                    if (listener != null) {
                    	resultListener = new TaskListenerAdapter(this);
                    }

                    // The adapter forwards progress messages and records errors into this task.
                    holder = com.cyvotia.app381561.feed.FeedLoader.getInstance().fetchFeed(context, args[0], resultListener);

                    if (holder != null) {
                    	status = Integer.valueOf(holder.getStatus());
                    }
                } else {                    
                    status = Integer.valueOf(268439824);
                }
            } else {
                status = Integer.valueOf(16777216);
            }

            // Report the partial result.
            if (listener != null) {
                if (feed != null) {
                    listener.onPartial(feed, Integer.valueOf(16777216));
                } else if (holder != null) {
                	feed = holder.getFeed();

                    if (feed != null) {
                        listener.onPartial(feed, Integer.valueOf(16777216));
                    } else {
                    	/* 
                    	 * A recorded error is reported through onError instead.
                    	 */                    	
                        if (error == null) {
                        	listener.onPartial(null, Integer.valueOf(holder.getStatus()));
                        }
                    }
                } else {
                    listener.onPartial(null, status);
                }
            }
        } catch (Exception e) {
            // The status reached so far is returned. onPostExecute reports this error unless that
            // status passed the success mask.
            error = e;
        }

        return status;
    }
}
