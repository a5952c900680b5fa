/*
 * ORMLite open helper that builds and updates the schema by running SQL statements from asset
 * files through SqliteStatements. onCreate runs db_create.xml and then calls onUpgrade. onUpgrade
 * runs db_update.xml only when the new version is greater than the old one. A failing statement
 * file is reported and does not stop the database from opening.
 */
package com.cyvotia.app381561.feedsync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.statements.SqliteStatements;
import com.cyvotia.app381561.error.AppWrapperException;
import com.cyvotia.app381561.error.ErrorReporter;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public final class AppOpenHelper extends OrmLiteSqliteOpenHelper {
      private String databaseName;
      private Context context;

      public AppOpenHelper(final Context context,
                               final String databaseName,
                               final int databaseVersion) {
          // A null cursor factory makes SQLite use its default cursors.
          super(context, databaseName, null, databaseVersion);

          this.context = context;
          this.databaseName = databaseName;
      }

      @Override
      public final void onCreate(final SQLiteDatabase database,
                                 final ConnectionSource connectionSource) {
          TrackerModule.getTracker().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " +
          		this.databaseName);
          
          final SqliteStatements initialStatements = new SqliteStatements(database,
                                                                         "db_create.xml");
          try {
              initialStatements.executeFromAssets(context);
          } catch (AppWrapperException e) {
              ErrorReporter.report(e);
          }

          // It passes oldVersion 1 and newVersion 0, so the newVersion > oldVersion check is false
          // and db_update.xml is not run from here; only the log line results.
          onUpgrade(database, connectionSource, 1, 0);
      }

      @Override
      public final void onUpgrade(final SQLiteDatabase database,
                                  final ConnectionSource connectionSource,
                                  final int oldVersion,
                                  final int newVersion) {
          TrackerModule.getTracker().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");

          // The same db_update.xml runs once whatever the gap, so going from 2 to 5 runs it once,
          // not three times.
          if (newVersion > oldVersion) {
              final SqliteStatements upgradeStatements = new SqliteStatements(database,
                                                                             "db_update.xml");
              try {
                  upgradeStatements.executeFromAssets(context);
              } catch (AppWrapperException e) {
                  ErrorReporter.report(e);
              }
          }
      }
  }
