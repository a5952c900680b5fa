package com.cyvotia.app381561.statements;

/**
 * Defines the conditionals to use in a statement.  Set by configuration.
 * Used by statement dependencies.
 */
public enum Condition {  
	/**
	 * Names are matched exactly from config; each return type accepts only some of them.
	 */
	equal, 
	greaterthan, 
	greaterthanequal, 
	lessthanequal, 
	lessthan, 
	notequal,
	exists,   // returns true if result is there, otherwise false  
	column_exists // return true if column exists
}
