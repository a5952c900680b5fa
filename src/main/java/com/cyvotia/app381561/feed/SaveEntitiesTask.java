/*
 * Callable that inserts each entity with a creation date, together with a FeedEntity row linking
 * it to the repository's feed. It returns how many entities had both inserts affect exactly one
 * row. No existence check is made before either create.
 */
package com.cyvotia.app381561.feed;

import com.cyvotia.app381561.feed.components.Entity;
import com.cyvotia.app381561.feed.components.FeedEntity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "rawtypes"})
final class SaveEntitiesTask implements Callable {

    private EntityRepository saver;
    private Collection entities;

    SaveEntitiesTask(EntityRepository saver, Collection entities) {
        this.saver = saver;
        this.entities = entities;
    }

    @Override
    public final Object call() throws SQLException {
        int count = 0;
        for (Entity e : (Collection<Entity>)entities) {
            // Every entity in the batch is stamped with its own new Date at insert time.
            e.setDateCreated(new Date());
            int result;
            result = saver.entityDao.create(e);
            boolean success = result == 1;

            // create join
            FeedEntity link = new FeedEntity();
            link.setFeed(saver.feed);
            link.setEntity(e);
            result = saver.feedEntityDao.create(link);
            // A link row is created even when the entity insert did not return 1; only the count
            // is reduced.
            success &= result == 1;
            if (success) {
                count++;
            }
        }
        return count;
    }

}
