package com.cyvotia.app381561.feedsync;

import com.cyvotia.app381561.callback.MessageListener;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Synchronizes a collection of entities in a data store with a similar feed
 * collection. In an aggregated feed, entities can be both added and removed.
 *
 */
public abstract class EntitySynchronizer {

    /**
     * Retrieves all loaded entries.
     * @return the identifiers of the stored entries
     */
    public abstract Collection loadAll();

    /**
     * Retrieves feed entries that match the provided criteria.
     * @param entities
     * @return the identifiers of the matching stored entries
     */
    public abstract Collection loadMatching(Collection entities);

    /**
     * Insert the given feed entries into the store.
     * @param entities
     * @return the number of inserted entries
     */
    public abstract int insert(Collection entities);

    /**
     * Delete the given feed entries from the store.
     * @param entities
     * @return the number of deleted entries
     */
    public abstract int delete(Collection entities);

    /**
     * Synchronize a collection of feed entities with their entry representation in the DB.
     * For purely aggregate feeds this means entries that do not exist in the current nested feed
     * will be deleted.
     * @param feedEntities
     * @param listener receives progress messages, may be null
     * @return the result of the synchronization
     */
    public final SyncResult sync(final Collection feedEntities, final MessageListener listener) {
        final SyncResult result = new SyncResult();
        final Collection existing = loadMatching(feedEntities);
        // loadAll must return a new, modifiable, non-null collection, because removeAll edits it
        // in place and stale.size() reads it below.
        final Collection all = loadAll();
        final Collection stale;
        
        // Subtracting the matching identifiers leaves stored entries that are absent from the
        // feed. When existing is null, as for an empty feed, every stored entry counts as stale
        // and is deleted.
        if (all != null && existing != null) {
        	all.removeAll(existing);
        	stale = all;
        } else {
        	stale = all;
        }

        // This is the progress total. For example, 8 feed items and 2 stale entries give 10, so
        // the fifth processed item reports 50%.
        final int count = feedEntities.size() + stale.size();
        final List toInsert = new LinkedList();
        final List toDelete = new LinkedList();

        if (existing != null && existing.size() > 0) {
            for (Iterator i = feedEntities.iterator(); i.hasNext();) {
            	final Identifiable item = (Identifiable) i.next();
            	final Object url = item.getIdentifier();

                // Items whose identifier is already stored are counted but not inserted.
                boolean createRecord = !existing.contains(url);

                existing.remove(url);

                if (createRecord) {
                    toInsert.add(item);
                }

                result.processed++;

                reportProgress(result, listener, count);
            }

            existing.clear();
        } else {
        	for (Iterator i = feedEntities.iterator(); i.hasNext();) {
                final Identifiable item = (Identifiable) i.next();

                toInsert.add(item);

                result.processed++;

                reportProgress(result, listener, count);
            }
        }

        if (stale.size() > 0) {
            for (final Iterator i = stale.iterator(); i.hasNext();) {
                // Stale holds identifiers, not entities, so delete receives identifiers while
                // insert receives Identifiable items.
                toDelete.add(i.next());

                result.processed++;

                reportProgress(result, listener, count);
            }            
        }

        // Empty lists skip insert and delete, leaving their counts at 0.
        if (toInsert.size() > 0) {
            result.inserted = insert(toInsert);
        }

        if (toDelete.size() > 0) {
            result.deleted = delete(toDelete);
        }

        return result;
    }

    private static void reportProgress(final SyncResult result,
                                       final MessageListener listener,
                                       final int count) {
        if (listener != null) {
        	// Float division avoids integer truncation: 1 of 3 gives 33.33, which rounds to 33.
        	// count is at least 1 here, since every call follows an increment.
        	final float percent = ((float) result.processed / (float) count) * 100f;
        	final int percentInt = Math.round(percent);
            listener.onMessage("Updating..." + String.valueOf(percentInt) + "%");
        }
    }
}
