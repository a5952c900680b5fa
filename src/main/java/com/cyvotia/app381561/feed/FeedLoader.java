/*
 * Loads feeds through the module's feed service and stores them with ORMLite. loadFeed and
 * loadAlbum switch the UI to the loader view and start an async fetch with a FeedLoadListener;
 * only loadFeed keeps that listener and cancels the previous one. fetchAndStoreFeed, called
 * directly or through FeedDownloadTask, looks up the stored feed and downloads through the shared
 * loader. It then creates the feed if it is new, syncs entries through EntityRepository, reloads
 * the entries and updates lastUpdated. Static helpers query feeds and entities by url.
 */
package com.cyvotia.app381561.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.R;
import com.cyvotia.app381561.activity.BaseActivity;
import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.cache.CacheFormatter;
import com.cyvotia.app381561.callback.ResultListener;
import com.cyvotia.app381561.error.ErrorReporter;
import com.cyvotia.app381561.feed.components.Entity;
import com.cyvotia.app381561.feed.components.Feed;
import com.cyvotia.app381561.feed.components.FeedEntity;
import com.cyvotia.app381561.feed.listener.FeedLoadListener;
import com.cyvotia.app381561.feed.loader.FeedHolder;
import com.cyvotia.app381561.loader.StringValue;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Process-wide singleton; currentFeedListener tracks one feed view load at a time.
 */
public final class FeedLoader {

	/**
	 * Created eagerly; getInstance returns it without locking.
	 */
	private static final FeedLoader instance = new FeedLoader();

	/**
	 * Set by loadFeed and never cleared, so the next loadFeed cancels it even after it has
	 * finished.
	 */
	private FeedLoadListener currentFeedListener;

	public static final FeedLoader getInstance() {
		return instance;
	}

	public final FeedLoadListener loadFeed(
			BaseActivity activity, String url, String title,
			boolean refresh) {
		TrackerModule.getTracker().info("Loading feed [" + url + "]");
		TextView state = (TextView) activity.findViewById(R.id.slider_text);
		state.setText("Loading...");

		View slider = activity.findViewById(R.id.slider_refresh);
		activity.findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
		slider.setVisibility(View.GONE);

		// The previous load and the shared update loader's task are cancelled before the new one
		// starts, so only one tracked feed load runs.
		if (this.currentFeedListener != null) {
			this.currentFeedListener.cancel();
			ModuleManager.getInstance().getFeeds().getFeedService().cancel();
		}
		ModuleManager.getInstance().getContentSwitcher().showView(R.id.loaderview);
		this.currentFeedListener = new FeedLoadListener(
				activity, url, title, R.id.feedview,
				10001, 10006, refresh);
		ModuleManager.getInstance().getFeeds().getFeedService().fetchFeedAsync(
				url, this.currentFeedListener);
		return this.currentFeedListener;
	}

	/**
	 * Unlike loadFeed, this neither cancels nor records its listener, and leaves the slider views
	 * alone, so an album load can overlap a feed load.
	 */
	public static void loadAlbum(BaseActivity activity, String url,
			String title, boolean refresh) {
		TrackerModule.getTracker().info("Loading album [" + url + "]");
		TextView state = (TextView) activity.findViewById(R.id.slider_text);
		state.setText("Loading...");

		ModuleManager.getInstance().getContentSwitcher().showView(R.id.loaderview);
		FeedLoadListener listener =
				new FeedLoadListener(
				activity, url, title, R.id.albumview, 10003,
				10006, refresh);
		ModuleManager.getInstance().getFeeds().getFeedService().fetchFeedAsync(url, listener);
	}

	public static Feed getFeedByUrl(String url) throws SQLException {
		Dao<Feed, String> feedDao = getFeedDao();
		QueryBuilder<Feed, String> feedQb = feedDao.queryBuilder();
		feedQb.where().eq("url", url);
		PreparedQuery<Feed> pq = feedQb.prepare();
		// queryForFirst gives null when no row matches; fetchAndStoreFeed treats that as a new
		// feed.
		return feedDao.queryForFirst(pq);
	}

	public static Entity getEntityByUrl(String url) throws SQLException {
		OrmLiteSqliteOpenHelper helper = ModuleManager.getInstance().getDatabase()
				.getHelper();
		Dao<Entity, String> entityDao = helper.getDao(Entity.class);
		QueryBuilder<Entity, String> qb = entityDao.queryBuilder();
		qb.where().eq("url", url);
		PreparedQuery<Entity> pq = qb.prepare();
		return entityDao.queryForFirst(pq);
	}

	private static Dao<Feed, String> getFeedDao() throws SQLException {
		OrmLiteSqliteOpenHelper helper = ModuleManager.getInstance().getDatabase()
				.getHelper();
		return helper.getDao(Feed.class);
	}

	/**
	 * Fetches the entities of a feed that are not marked deleted, newest
	 * first.
	 */
	public static List<Entity> getFeedEntities(Feed feed)
			throws SQLException {
		OrmLiteSqliteOpenHelper helper = ModuleManager.getInstance().getDatabase()
				.getHelper();
		Dao<Entity, String> entityDao = helper.getDao(Entity.class);

		Dao<FeedEntity, String> feedEntityDao = helper.getDao(FeedEntity.class);
		QueryBuilder<FeedEntity, String> qbFeedEntity = feedEntityDao
				.queryBuilder();
		// The subquery's entity_id values are compared against Entity.url below, so links are
		// keyed by entity url.
		qbFeedEntity.selectColumns("entity_id");
		qbFeedEntity.where().eq("feed_id", feed.getId());

		QueryBuilder<Entity, String> qbEntity = entityDao.queryBuilder();

		// Rows with status 1 are left out.
		qbEntity.where().in("url", qbFeedEntity).and().ne("status", 1);
        // false sorts descending, so the newest pubdate comes first.
        qbEntity.orderBy("pubdate", false);
		PreparedQuery<Entity> pqEntity = qbEntity.prepare();
		return entityDao.query(pqEntity);
	}

	public final void downloadFeed(Context context, String url,
			ResultListener listener) {
		FeedDownloadTask task = new FeedDownloadTask(this, context, listener);
		// The fetch runs on a background thread, so the listener's onMessage, onPartial and
		// onError calls come from that thread. onSuccess arrives on the main thread.
		task.execute(url);
	}

	public final FeedHolder fetchFeed(Context context, String url,
			ResultListener listener) {
		// Runs on the caller's thread; unlike downloadFeed, onSuccess is never called.
		return fetchAndStoreFeed(context, url, listener);
	}

	/**
	 * Downloads the feed, stores it with its new entries and returns the
	 * download result holding the stored feed.
	 */
	static FeedHolder fetchAndStoreFeed(Context context,
			String urlStr, ResultListener listener) {
		Feed feed = null;
		FeedHolder fetchResult = null;
		try {
			feed = getFeedByUrl(urlStr);

			StringValue url = new StringValue(urlStr);

			fetchResult = (FeedHolder) ModuleManager.getInstance()
					.getFeeds().getFeedLoader().load(url, listener);

			// Success needs bit 0x01000000 set and bit 0x10000000 clear. For example, 0x01000000
			// passes, while 0x11000000 and 0x00000000 both fail.
			if ((fetchResult.getStatus() & 0x11000000) != 0x01000000) {
				if (listener != null) {
					listener.onError(
							new Exception(
									"Feed download failed with result ["
											+ CacheFormatter
													.format(fetchResult
															.getStatus())
											+ "]"), fetchResult.getStatus());
				}
				// fail
				fetchResult.setFeed(feed);
				// On failure the previously stored feed, possibly null, is returned and nothing is
				// saved.
				return fetchResult;
			}
			if (listener != null) {
				listener.onMessage("Saving...");
			}
			Feed newFeed = fetchResult.getFeed();
			if (newFeed != null) {
				// An existing stored feed is kept as is; the downloaded one only supplies entries,
				// and its other fields are not copied over.
				if (feed == null) {
					// create new feed if not found
					feed = newFeed;
					Dao<Feed, String> feedDao = ModuleManager.getInstance()
							.getDatabase().getHelper().getDao(Feed.class);
					feedDao.create(newFeed);
				}

				// save any new entities
				List<Entity> entries = newFeed.getEntries();
				// Entries are synced against the stored feed row. That row is newFeed only when
				// the feed was just created.
				EntityRepository saver = new EntityRepository(context, feed);
				saver.sync(entries, listener);
			}

			if (feed != null) {
				// Entries are reloaded from the database, so the returned feed holds the stored
				// entries other than status 1 rather than the parsed list.
				List<Entity> feedEntities = getFeedEntities(feed);
				feed.setEntries(feedEntities);
				feed.setLastUpdated(new Date());
				Dao<Feed, String> dao = getFeedDao();
				dao.update(feed);
			}
			if (listener != null) {
				listener.onPartial(feed, fetchResult.getStatus());
			}
		} catch (SQLException e) {
			// A database error is reported with 268439569 and execution falls through, so the
			// holder still receives whatever feed was looked up.
			ErrorReporter.report(e);
			if (listener != null) {
				listener.onError(e, 268439569);
			}
		}
		// fetchResult is null only when the exception came before load returned. In that case a
		// fresh holder with status 268435457 and no feed is returned.
		if (fetchResult != null) {
			fetchResult.setFeed(feed);
		} else {
			fetchResult = new FeedHolder();
			fetchResult.setStatus(268435457);
		}
		return fetchResult;
	}
}
