/*
 * Stores one feed's entities through ORMLite DAOs taken from the shared DbHelperHolder helper, and
 * supplies the load, insert and delete hooks that EntitySynchronizer.sync calls. The two load
 * methods return sorted sets of entity URL strings: one for everything linked to the feed, one for
 * the given entities that already exist. insert and delete pass the collection to a task that runs
 * inside one transaction. SQL errors are reported and swallowed, so callers see null or 0 instead
 * of an exception.
 */
package com.cyvotia.app381561.feed;

import android.content.Context;

import com.cyvotia.app381561.error.ErrorReporter;
import com.cyvotia.app381561.feed.components.Entity;
import com.cyvotia.app381561.feed.components.Feed;
import com.cyvotia.app381561.feed.components.FeedEntity;
import com.cyvotia.app381561.feedsync.DbHelperHolder;
import com.cyvotia.app381561.feedsync.EntitySynchronizer;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

public final class EntityRepository extends EntitySynchronizer {
		
	/**
	 * The DAO id type is String, and the queries below use Entity.url as that key.
	 */
	Dao<Entity, String> entityDao;
	Dao<FeedEntity, String> feedEntityDao;
    /**
     * Its id is what limits loadAll to this feed's links.
     */
    Feed feed;
    private static final String[] NO_ARGS = new String[0];
    
    /**
     * The database helper instance that we use to create the DAO implementation.
     */
    private OrmLiteSqliteOpenHelper helper;
    
    /**
     * Transaction manager that will run our SaveTasks.
     * Passed to the tasks.
     */
    private TransactionManager transactions;

    /**
     * Every repository gets the one helper held by DbHelperHolder, so they all share one
     * connection source; getDao failures reach the caller as SQLException.
     */
    public EntityRepository(final Context context, final Feed feed) throws SQLException {
       this.helper = DbHelperHolder.getInstance().getHelper(context);

       this.entityDao = this.helper.getDao(Entity.class);
       this.feedEntityDao = this.helper.getDao(FeedEntity.class);
       this.feed = feed;
       this.transactions = new TransactionManager(this.helper.getConnectionSource());
    }
    
	@Override
	public final Collection loadAll() {
    	// Stays null when the query throws, so callers must handle a null result.
    	Collection result = null;
    	GenericRawResults<String[]> raw = null;

    	try {
    		// load all the entries in this feed
			raw = entityDao.queryRaw("SELECT E.url FROM Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url "
					+ "INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?",
					String.valueOf(this.feed.getId()));
    		// A TreeSet sorts the URLs and drops duplicates, so a URL linked to the feed twice
    		// appears once.
    		result = new TreeSet();
    		
            for (String[] row : raw.getResults()) {
            	result.add(row[0]);
            }
    	} catch (SQLException e) {
    		ErrorReporter.report(e);
    	} finally {
    		// The raw results are closed even after a failure; a close error is reported and not
    		// rethrown.
    		if (raw != null) {
    			try {
    				raw.close();
    			} catch (SQLException e) {
    				ErrorReporter.report(e);
    			}
    		}
    	}
    	
		return result;
	}
	
	@Override
	public final Collection loadMatching(final Collection entities) {
		Collection result = null;
		GenericRawResults<String[]> raw = null;
		
		try {
			// Null or empty input skips the query and returns null, not an empty set.
			if (entities != null && entities.size() > 0) {
				// query all the feed entries that match one of the given
				// entity urls
				StringBuilder query = new StringBuilder();
				query.append("SELECT E.url FROM Entity E WHERE E.url IN (");
				int i = 0;
				Iterator ii = entities.iterator();
				while (ii.hasNext()) {
					// Each element must be an Entity; any other type throws ClassCastException,
					// which the SQLException handler does not catch.
					Entity item = (Entity) ii.next();
					if (i > 0) {
						query.append(",");
					}
					query.append("'");
					// escape quotes inside the SQL literal
					query.append(String.valueOf(item.getUrl()).replace("'", "''"));
					query.append("'");
					i++;
				}
				query.append(")");

				// The arguments array is empty because every value is already in the SQL text.
				raw = entityDao.queryRaw(query.toString(), NO_ARGS);			
				result = new TreeSet();
				Iterator rIterator = raw.getResults().iterator();
	            while (rIterator.hasNext()) {
	            	String[] row = (String[]) rIterator.next();
	            	result.add(row[0]);
	            }
			}
		} catch (SQLException e) {
			ErrorReporter.report(e);
		} finally {
			if (raw != null) {
				try {
					raw.close();
				} catch (SQLException e) {
					ErrorReporter.report(e);
				}
			}
		}
    	
		return result;
	}

	@Override
	public final int insert(final Collection entities) {
        int result = 0;

        // A null collection returns 0 without touching the database.
        if (entities != null) {
            try {
                final SaveEntitiesTask task = new SaveEntitiesTask(this, entities);
                // ORMLite commits when the task returns and rolls back if it throws; the task's
                // return value is unboxed as the inserted count.
                result = ((Integer) this.transactions.callInTransaction(task)).intValue();
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }

        return result;
    }

	@Override
	public final int delete(final Collection entities) {
		int result = 0;
		if (entities != null) {
			try {
				// Deletion goes through MarkEntitiesReadTask in one transaction, and its Integer
				// result is the returned count.
				final MarkEntitiesReadTask task = new MarkEntitiesReadTask(this, entities);
				result = ((Integer) this.transactions.callInTransaction(task)).intValue();
			} catch (SQLException e) {
				ErrorReporter.report(e);
			}
		}
		
		return result;
	}
}
