package com.cyvotia.app381561.statements;

/**
 * Tells what type of statement we're running.  One of,
 * select, update or insert.
 */
public enum StatementMode { 
	select, update, insert
}
