/*
 * Minimal result access for dependency checks: row and column presence, a single boolean or long
 * read, and close.
 */
package com.cyvotia.app381561.statements;

public abstract class ResultSet {
    public abstract boolean hasRow();
	public abstract boolean hasColumn(String name);
	public abstract boolean readBoolean();
	public abstract long readLong();
	public abstract void close();
}
