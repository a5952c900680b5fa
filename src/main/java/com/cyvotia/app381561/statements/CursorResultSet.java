/*
 * Adapts an Android Cursor to ResultSet. The constructor moves to the first row, and each read
 * takes the value at column index 1, the second column, then advances and updates hasRow.
 */
package com.cyvotia.app381561.statements;

import android.database.Cursor;

public final class CursorResultSet extends ResultSet {
	
	private boolean rowAvailable = false;
	private Cursor cursor;
	
	public CursorResultSet(Cursor cursor) {
			this.cursor = cursor;
			// An empty cursor leaves rowAvailable false, so callers must check hasRow before
			// reading.
			this.rowAvailable = this.cursor.moveToFirst();
	}
	
	@Override
	public final boolean hasRow() {
		return this.rowAvailable;
	}
	
	@Override
	public final void close() {
		this.cursor.close();
	}

	@Override
	public final boolean readBoolean() {
		final boolean retVal = this.cursor.getInt(1) == 1;
		this.rowAvailable = this.cursor.moveToNext();
		return retVal;
	}

	@Override
	public final long readLong() {
		long value = this.cursor.getLong(1);
		this.rowAvailable = this.cursor.moveToNext();
		return value;
	}

	@Override
	public final boolean hasColumn(String name) {
		return this.cursor.getColumnIndex(name) >= 0;
	}
}
