/*
 * Opens the app's OrmLite database at init: it reads the version and file name from the app
 * config, registers a DbHelperFactory in DbHelperHolder and takes the helper the holder returns.
 * The factory reads dbName and dbVersion back from this module, so both must be set before it is
 * registered. When a helper is obtained for a file-backed database, a PruneOldEntriesTask is
 * started, cancelling any earlier one. Release cancels the task, releases the holder and clears
 * the DAO cache.
 */
package com.cyvotia.app381561.bootstrap;

import android.content.Context;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.error.ErrorReporter;
import com.cyvotia.app381561.feed.PruneOldEntriesTask;
import com.cyvotia.app381561.feedsync.DbHelperHolder;
import com.cyvotia.app381561.util.Base64Codec;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

import java.io.IOException;

public final class DatabaseModule extends Module {
  private OrmLiteSqliteOpenHelper helper;
  String dbName;
  int dbVersion;
  private PruneOldEntriesTask pruneTask = null;
  
  private boolean inMemory = false;
  
  @Override
  public boolean isStarted() {
    return false;
  }

  @Override
  protected boolean onInit(Context context) {
    boolean started = true;
    
    // Config defaults are version 1 and "cyvotia.db".
    dbVersion = ModuleManager.getInstance().getConfiguration().getAppConfig().getInt("db.version", 1);
    
    // determine db name
    if (inMemory) {
      dbName = Base64Codec.encodeToString(String.valueOf(Math.random()).getBytes());
    } else {
      dbName = ModuleManager.getInstance().getConfiguration().getAppConfig().getStringOrDefault("db.name", "cyvotia.db");
    }
    
    // get a helper factory
    DbHelperFactory factory = new DbHelperFactory(this);
    
    // register it in the holder
    DbHelperHolder.getInstance().setFactory(factory);
    
    // get the helper
    helper = DbHelperHolder.getInstance().getHelper(context);
    
    if (helper != null) {
      if (inMemory == false) {
        // start the cleanup task
        if (pruneTask != null) {
          pruneTask.cancel(true);
        }
        
        pruneTask = new PruneOldEntriesTask();
        pruneTask.execute(context);
      }
    }
    
    if (helper == null) {
      // Without a helper, init reports failure, so Module.start will try again on the next start.
      started = false;
    }
    
    return started;
  }
  
  @Override
  protected void onRelease(Context context) throws IOException {
    try {
      if (pruneTask != null) {
        pruneTask.cancel(true);
        pruneTask = null;
      }
      
      DbHelperHolder.getInstance().release();
    } catch (Exception e) {
      ErrorReporter.report(e);
    } finally {
      // The DAO cache is cleared in finally so cached DAOs are dropped even when release fails;
      // that failure is reported, not thrown.
      DaoManager.clearCache();
    }
    
    super.onRelease(context);
  }
  
  public OrmLiteSqliteOpenHelper getHelper() {
    return helper;
  }
}
