/*
 * Holds one cached feed and fills it in one of two ways: checkCache parses the entry's file on
 * disk, and fetchFromProvider asks the FeedCache's loader for it. Both store the result in the
 * feed field and return an integer status code. The FeedCache reaches each of them through the
 * cache field, so setCache, which FeedCache.loadData calls, must run before either one. isLoaded
 * reports whether a feed is held, and onRemove drops it before the parent class removes the entry.
 */
package com.cyvotia.app381561.feed.cache;

import android.content.Context;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.cache.remote.RemoteCachePersistable;
import com.cyvotia.app381561.callback.ResultListener;
import com.cyvotia.app381561.error.ErrorReporter;
import com.cyvotia.app381561.feed.loader.FeedHolder;
import com.cyvotia.app381561.feed.components.Feed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable {
	
	private FeedCache cache;
	private Feed feed;

	public final Feed getFeed() {
		return feed;
	}

	/**
	 * Always returns <code>true</code>.
	 * @param c the context
	 */
	@Override
	public final boolean writeTo(Context c) {
		return true;
	}

	@Override
	public final boolean isLoaded() {
		// A feed that parsed but has no entries still counts as loaded here, even though
		// checkCache reports it as empty.
		return feed != null;
	}
	
	@Override
	public final boolean onRemove(Context c, boolean force) {
		// The feed is cleared before the parent runs, so isLoaded turns false even if the parent
		// removal fails.
		feed = null;
		return super.onRemove(c, force);
	}

	@Override
	protected final int checkCache(Context c) {
		int result = 0;
		
		// The file location comes from the parent class, and the parsed feed is keyed by the
		// inherited url.
		File f = resolveFile(c);
		
		TrackerModule
			.getTracker()
			.info("Loading feed from [" + f.getAbsolutePath() + "]");
		
		if (f.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(f);
				// Reaches the parser through the FeedCache, so setCache must have run before the
				// cache is checked.
				this.feed = cache
								.getLoader()
								.getParser()
								.parseFeed(url, in);
				if (this.feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
					// loaded from cache
					result = 16777233;

					// The lifetime is in milliseconds, and any value of zero or less, including
					// the default -1, skips the age check. For example, with a lifetime of 60000
					// and a file last modified 90000 ms ago, the difference is above the lifetime,
					// so the result becomes the stale code.
					long lifetime = ModuleManager.getInstance().getConfiguration().getAppConfig().getLong("feed.max.life", -1);
					if(lifetime > 0) {
						long lastmodified = f.lastModified();
						if(System.currentTimeMillis() - lastmodified > lifetime) {
							// stale
							result = 256;
						}
					}
					
				} else {
					// empty
					result = 268435457;
				}
				
			} catch (FileNotFoundException e) {
				result = 268435457;
				ErrorReporter.report(e);
				
			} catch (ParserConfigurationException e) {
				result = 268439569;
				ErrorReporter.report(e);
				
			} catch (SAXException e) {
				result = 268435729;
				ErrorReporter.report(e);
				
			} catch (DOMException e) {
				result = 268435729;
				ErrorReporter.report(e);
				
			} catch (IOException e) {
				result = 268435473;
				ErrorReporter.report(e);
				
			} catch (Exception e) {
				result = 268435712;
				ErrorReporter.report(e);
				
			} finally {				
				// The stream is closed on every path, and a failure to close is only reported, so
				// the status already chosen is kept.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						ErrorReporter.report(e);
					}
				}
				
			}
			
		} else {
			TrackerModule
				.getTracker()
				.info("File [" + f.getAbsolutePath() + "] does not exist");
			
			// empty
			result = 268435457;
			
		}
		
		
		return result;
	}

	@Override
	protected final int fetchFromProvider(Context c, ResultListener listener) {
		int result = 0;
		
		if (cache.getLoader() != null) {
			FeedHolder holder = (FeedHolder) cache
												.getLoader()
												.load(this, listener);
			
			// The loader's own status is returned when it produced no feed. When a feed is
			// present, the status is replaced by one based on whether the feed has entries.
			result = holder.getStatus();
			if (holder.getFeed() != null) {
				feed = holder.getFeed();
				
				if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
					// loaded
					result = 16777217;
				} else {
					// empty feed
					result = 268435729;
				}
				
			}
			
		} else {
			// no loader configured
			result = 268435713;
			
		}
		
		return result;
	}

	protected final void setCache(FeedCache cache) {
		this.cache = cache;
	}
	

}
