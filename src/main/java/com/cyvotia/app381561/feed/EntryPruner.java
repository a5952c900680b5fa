/*
 * Removes surplus status-1 entries from the database. pruneEntries reads the urls of all Entity
 * rows with status 1 through a raw query and skips the first max - 1 of them. It then hands the
 * remaining urls to EntityPurger inside one transaction and returns the count that the purger
 * yields. The constructor takes both DAOs and the transaction manager from the shared helper.
 * entityDao and feedEntityDao have package access, and EntityPurger is given this pruner.
 */
package com.cyvotia.app381561.feed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app381561.feedsync.DbHelperHolder;
import com.cyvotia.app381561.feed.components.Entity;
import com.cyvotia.app381561.feed.components.FeedEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public final class EntryPruner {

	private OrmLiteSqliteOpenHelper dbHelper;

	Dao<Entity, String> entityDao;

	Dao<FeedEntity, String> feedEntityDao;

	private TransactionManager transactionManager;

	public EntryPruner(Context c) throws SQLException {
		super();
		this.dbHelper = DbHelperHolder.getInstance().getHelper(c);
		entityDao = dbHelper.getDao(Entity.class);
		feedEntityDao = dbHelper.getDao(FeedEntity.class);
		transactionManager = new TransactionManager(dbHelper.getConnectionSource());
	}

	/**
	 * Worked case, max 100 and 150 rows with status 1: the loop leaves the cursor on zero-based
	 * row 99, so rows 99 to 149, 51 urls, are collected. With exactly max rows only the last row
	 * is collected.
	 */
	public final int pruneEntries(int max) throws SQLException {
		// deleted entries beyond the first max - 1 are purged
		int numPruned = 0;
		Set<String> entityUrls = null;
		Cursor c = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "SELECT E.url FROM Entity E "
					+ "where E.status=?";
			c = db.rawQuery(sql, new String[] { String.valueOf(1) });
			// With fewer than max matching rows nothing is collected, and 0 is returned without
			// opening a transaction.
			if (c.getCount() >= max) {
				for (int i = 0; i < max; i++) {
					if (!c.moveToNext()) {
						break;
					}
				}
				// After the loop the cursor sits on row max - 1, the first url to collect.
				if (!c.isAfterLast()) {
					entityUrls = new HashSet<String>();
						do {
							entityUrls.add(c.getString(0));
						} while (c.moveToNext());
				}
			}
		} finally {
			// The cursor is closed even when the query throws, and before the purge transaction
			// starts.
			if (c != null) {
				c.close();
			}
		}
		
		if (entityUrls != null && entityUrls.size() > 0) {
			numPruned = ((Integer)this.transactionManager
					.callInTransaction(new EntityPurger(this, entityUrls)))
					.intValue();
		}

		return numPruned;
	}

}
