package com.cyvotia.app381561.feed;

import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Purges a set of entities and their feed links from the database.
 *
 */
final class EntityPurger implements Callable {

    private EntryPruner store;

    private Set entityUrls;

    /**
     * Create a purger from an existing store and a list of entity primary keys.
     * @param store
     * @param entityUrls
     */
    EntityPurger(final EntryPruner store, final Set entityUrls) {
        super();

        this.store = store;
        this.entityUrls = entityUrls;
    }

    /**
     * Deletes entities from the underlying feed store.
     * @return Number of entries deleted.
     */
    @Override
    public final Object call() throws SQLException {
        int result = 0;

        // For each URL, the feed links are deleted before the entity row. Only entity rows are
        // counted, so links add nothing and an empty set returns 0.
        for (Iterator i = this.entityUrls.iterator(); i.hasNext();) {
            String url = (String) i.next();

            TrackerModule.getTracker().info("FeedEntryPurger purging entry " + url);

            DeleteBuilder deleteFe =  this.store.feedEntityDao.deleteBuilder();
            deleteFe.where().eq("entity_id", url);
            PreparedDelete pdFE = deleteFe.prepare();

            this.store.feedEntityDao.delete(pdFE);

            DeleteBuilder deleteE =  this.store.entityDao.deleteBuilder();
            deleteE.where().eq("url", url);
            PreparedDelete pdE = deleteE.prepare();

            result += this.store.entityDao.delete(pdE);
        }

        return result;
    }
}
