/*
 * Background task that builds an EntryPruner from the first Context and prunes with the configured
 * max.entries limit, 100 when unset. SQLExceptions are reported, not rethrown.
 */
package com.cyvotia.app381561.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.error.ErrorReporter;

import java.sql.SQLException;

public final class PruneOldEntriesTask extends AsyncTask<Context, Void, Void> {
    @Override
    protected final Void doInBackground(Context... contexts) {
        try {
            EntryPruner pruner = new EntryPruner(contexts[0]);
            pruner.pruneEntries(ModuleManager.getInstance().getConfiguration().getAppConfig()
                    .getInt("max.entries", 100));
        } catch (SQLException e) {
            ErrorReporter.report(e);
        }
        return null;
    }
}
