/*
 * Lets DbHelperHolder build the app's helper: each getHelper call creates a new AppOpenHelper from
 * the module's dbName and dbVersion as they are at that moment.
 */
package com.cyvotia.app381561.bootstrap;

import android.content.Context;

import com.cyvotia.app381561.feedsync.AppOpenHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager.SqliteOpenHelperFactory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

final class DbHelperFactory implements SqliteOpenHelperFactory {
  private DatabaseModule module;
  
  DbHelperFactory(DatabaseModule module) {
    super();
    this.module = module;
  }
  
  @Override
  public OrmLiteSqliteOpenHelper getHelper(Context context) {
    return new AppOpenHelper(context, module.dbName, module.dbVersion);
  }
}
