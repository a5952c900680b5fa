package com.cyvotia.app381561.statements;

/**
 * Defines result set return types.  Set by config.  Used by dependencies.
 */
public enum ReturnType { 
	/**
	 * Matched by exact name through valueOf, so config values must use these lowercase spellings.
	 */
	string, integer, bool
};
