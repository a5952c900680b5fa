package com.cyvotia.app381561.feedsync;

import android.content.Context;

import com.cyvotia.app381561.callback.ResultListener;
import com.cyvotia.app381561.error.ErrorReporter;
import com.cyvotia.app381561.feed.FeedService;
import com.cyvotia.app381561.feed.components.Entity;
import com.cyvotia.app381561.feed.components.Feed;

import java.sql.SQLException;

/**
 * Loads feeds and entities from the data store.
 *
 */
public final class FeedLoader implements FeedService {
    
    private FeedLoadTask task;
    
    private Context context;
    
    /**
     * Constructor FeedLoader.
     */
    public FeedLoader(final Context context) {
        super();
        this.context = context;
    }
        
    /**
     * Loads the feed from the data store.
     * @param url the feed to load
     * @return the Feed that was loaded
     */
    @Override
    public final Feed getFeed(final String url) {
    	// Returns null both when the feed is not stored and when loading fails.
    	Feed feed = null;
        try {
			feed = loadFeed(url, false);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		
		return feed;
    }
    
    /**
     * Loads the feed header from the data store.
     * @param url the feed to load
     * @return the Feed
     */
    @Override
    public final Feed getFeedHeader(final String url) {
    	Feed feed = null;
        try {
			feed = loadFeed(url, true);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		
		return feed;
    }
    
    /* 
     * Loads an Entity from the data store.
     * @param entityUrl the Entity to load.
     */
    @Override
    public final Entity getEntity(final String feedUrl, final String entityUrl) {
    	// feedUrl is not used; the entity is looked up by its own URL.
    	Entity entity = null;
    	try {
    		entity = com.cyvotia.app381561.feed.FeedLoader.getEntityByUrl(entityUrl);
    	} catch (SQLException e) {
    		ErrorReporter.report(e);
    	}
    	
    	return entity;
    }
    
    /**
     * Run the feed load task.
     * @param url the feed to load
     * @param listener gets notified when the feed loads
     */
    @Override
    public final void fetchFeedAsync(final String url, final ResultListener listener) {
    	
    	// Only one load runs per loader. A cancelled AsyncTask gets onCancelled instead of
    	// onPostExecute, so its listener hears nothing more.
    	if (this.task != null) {
    		this.cancel();
    	}
    	
    	this.task = new FeedLoadTask(this, context, listener);
    	
    	// AsyncTask.execute must be called on the UI thread.
    	this.task.execute(new String[] { url });
    }
    
    /**
     * Discontinues the current feed load task.
     */
    @Override
    public final void cancel() {
    	if (this.task != null) {
	    	this.task.cancel(true);
	    	this.task = null;
    	}
    }
    
    /**
     * FeedLoadTask also calls this on its worker thread. Passing header as true skips the entries
     * query and leaves the entries unset.
     */
    static Feed loadFeed(final String url, final boolean header) throws SQLException {
        final Feed feed = com.cyvotia.app381561.feed.FeedLoader.getFeedByUrl(url);
        if (feed != null && !header) {
	        feed.setEntries(com.cyvotia.app381561.feed.FeedLoader.getFeedEntities(feed));
        }
        return feed;
    }
}
