/*
 * Callable that sets status 1 and a new modified date on each entity id through the repository's
 * entity DAO. It returns how many updates changed exactly one row, boxed as an Integer. Ids with
 * no matching row are skipped without error.
 */
package com.cyvotia.app381561.feed;

import com.cyvotia.app381561.feed.components.Entity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "rawtypes"})
final class MarkEntitiesReadTask implements Callable {

    private EntityRepository saver;
    private Collection entityIds;

    MarkEntitiesReadTask(EntityRepository saver, Collection entityIds) {
        this.saver = saver;
        this.entityIds = entityIds;
    }

    @Override
    public final Object call() throws SQLException {
        int count = 0;
        // Each element is cast to String, so a non-String id throws ClassCastException.
        for (String eid : (Collection<String>)entityIds) {
            Entity e = saver.entityDao.queryForId(eid);
            boolean success = false;
            if (e != null) {
                e.setStatus(1);
                e.setDateModified(new Date());
                int result = saver.entityDao.update(e);
                success = result == 1;
            }
            if (success) {
                count++;
            }
        }
        return count;
    }

}
