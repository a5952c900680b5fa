/*
 * Runs a map of statement definitions through abstract query, update and insert hooks.
 * executeScripts keeps only the non-dependent statements, checks each one's named dependency with
 * checkDependency, and runs the passing ones by mode while counting successes. checkDependency
 * validates a dependency's type, condition, value and mode, runs its SQL as a query, and compares
 * the first result with the expected value. Configuration problems are logged through the tracker
 * rather than thrown.
 */
package com.cyvotia.app381561.statements;

import com.cyvotia.app381561.bootstrap.TrackerModule;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Executes statements.
 */
public abstract class StatementExecutor {
    
    /**
     * Takes a map from id to StatementDefinition. It returns the count of statements whose
     * execution finished without an exception, which is 0 for an empty map or one holding only
     * dependents.
     */
    public final int executeScripts(final Map statements) {
    	
		// LinkedHashMap keeps the input's iteration order, so statements run in the order the map
		// supplies them.
		Map independentScriptsOnly = new LinkedHashMap();
        for (Iterator i = statements.values().iterator(); i.hasNext();) { 
        	final StatementDefinition script = (StatementDefinition)i.next();
            if (!script.isDependent()) {
                independentScriptsOnly.put(script.getId(), script);
            }
        }
        
		boolean noStatementsToProcess = independentScriptsOnly.size() <= 0;
		int total = 0;
        if (!noStatementsToProcess) {

        	// For each script, see if it's there any dependencies.  If so, execute them first.
            for (Iterator i = independentScriptsOnly.values().iterator(); i.hasNext();) { 
            	final StatementDefinition script = (StatementDefinition)i.next();
            	boolean dependenciesSatisfied = true;
            	
            	// Dependencies are looked up in the full map, so a dependent statement left out of
            	// the filtered map can still be checked.
            	if (script.getDependsOn() != null) {
            		
            		// Locate the statement that it depends on, see if it passes
            		final StatementDefinition dependency = (StatementDefinition)statements.get(script.getDependsOn());
            		if (dependency != null) {
            			dependenciesSatisfied = checkDependency(dependency);
            		}
            		else {
            			// A dependsOn id with no matching statement only logs a warning;
            			// dependenciesSatisfied stays true and the script still runs.
            			TrackerModule.getTracker().warn(
	    	    			"Statement [" + script.getSql() + "] with ID [" + script.getId() + "]" +
	    	    			" is said to depend on statement with ID [" + script.getDependsOn() + "]" +
	    	    			" but the latter could not be found.  The dependency will be ignored."
	    	    		); 
            		}
            	}
            	
            	if (dependenciesSatisfied) {
	            	TrackerModule.getTracker().info("Executing script: [" + script.getSql() + "].");
	            	try {
	            		// valueOf throws for a null or unknown mode; the catch below logs it and
	            		// the script is not counted.
	            		StatementMode mode = StatementMode.valueOf(script.getMode());
	            		if (mode.equals(StatementMode.update)) {
	            		    executeUpdate(script.getSql());
	            		}
	            		else if (mode.equals(StatementMode.insert)) {
	            			executeInsert(script.getSql());
	            		}
	            		
	            		TrackerModule.getTracker().info("Script: [" + script.getSql() + "] executed OK.");
	            		++total;
	            	}
	            	catch (Exception ex) {
	            		// A failing script is logged and skipped, and later scripts still run.
	            		TrackerModule.getTracker().error("Script error occurred on: " + script.getSql() + ": " + ex.getMessage());
	            	}
            	}
            	else {
            		TrackerModule.getTracker().info("Script: [" + script.getSql() + "] will not be executed due to a failed dependency.");
            	}
            }
        }
    	
    	return total;
    }

	/**
	 * Returns true only when every check passes and the queried value meets the condition; any
	 * invalid setting logs an error and returns false, which blocks the dependent script. Example:
	 * with type integer, condition greaterthan, result 3 and a first row whose value is 5, the
	 * check gives 5 > 3, which is true.
	 */
	private boolean checkDependency(StatementDefinition script) {
		boolean result = false;
		
		// This is only a warning: a definition without dependent=true is still evaluated.
		if (!script.isDependent()) {
			TrackerModule.getTracker().warn("Dependent script [" + script.getSql() + "] with id [" + script.getId() + "] should designate dependent=\"true\" in configuration");
		}
		
		final String value = script.getResult(); 
		
		// Check return type specified.
		final ReturnType type;
		// An unknown type name gives null, so the statement is logged and ignored like a missing
		// one.
		if (script.getType() != null && 
			valueOf(ReturnType.class, script.getType()) != null) {
			type = valueOf(ReturnType.class, script.getType());
		}
		else {
			TrackerModule.getTracker().error("Dependent script [" + script.getSql() + "] with id [" + script.getId() + "] does not designate a valid return type [" + joinNames(ReturnType.values()) +"]. Statement will be ignored.");
			return result;
		}
		
		// Check the condition.
		final Condition condition;
		// Condition is required too; unlike mode below, neither it nor type has a default.
		if (script.getCondition() != null &&
			valueOf(Condition.class, script.getCondition()) != null) { 
			condition = valueOf(Condition.class, script.getCondition());
		}
		else {
			TrackerModule.getTracker().error("Dependent script [" + script.getSql() + "] with id [" + script.getId() + "] does not designate a valid condition [" + joinNames(Condition.values()) +"]. Statement will be ignored.");
			return result;
		}
		
		// Try to parse the value to ensure it matches the return type (a string parses anytime).
    	try {
    		// Checks that the expected value parses for the type and that the condition fits it.
    		// bool allows equal, exists and column_exists, and integer allows the six comparisons.
    		// A string type passes unchanged. A non-numeric integer value throws
    		// NumberFormatException, which is reported below.
    		switch (type) {
    		case bool: { 
    			// Boolean.parseBoolean never throws, so any text other than true, in any case,
    			// reads as false.
    			final boolean parsedValue = Boolean.parseBoolean(value);
    			switch (condition) {
    			case equal:
    			case exists:
    			case column_exists:
    				break;
    			default:
    	    		TrackerModule.getTracker().error("Dependent script [" + script.getSql() + "] with id [" + script.getId() + "] does not describe a valid condition [" + condition.name() + "] according to the return type [" + type.name() + "].  Statement will be ignored.");
    	    		return result;
    			}
    		} 
    			break;
    		case integer:  { 
    			final long parsedValue = Long.parseLong(value);
    			switch (condition) { 
    			case equal:
    			case notequal:
    			case greaterthan:
    			case greaterthanequal:
    			case lessthan:
    			case lessthanequal:
    				break;
    			default:
    	    		TrackerModule.getTracker().error("Dependent script [" + script.getSql() + "] with id [" + script.getId() + "] does not describe a valid condition [" + condition.name() + "] according to the return type [" + type.name() + "].  Statement will be ignored.");
    	    		return result;
    			}
    		}
    			break;
    		}
    	}
    	catch (Exception ex) {
    		TrackerModule.getTracker().error("Dependent script [" + script.getSql() + "] with id [" + script.getId() + "] does not describe a valid return value [" + value +"] according to the return type [" + type.name() + "].  Statement will be ignored.");
    		return result;
    	}
    	
    	// Validate the Mode, use select as default if not present
    	StatementMode dbAction;
    	// A missing or unknown mode falls back to select with a warning.
    	if (script.getMode() == null) {
    		TrackerModule.getTracker().warn("Dependent script [" + script.getSql() + "] with id [" + script.getId() + "] does not designate a valid mode [" + joinNames(StatementMode.values()) +"].  Default mode [select] will be used.");
    		dbAction = StatementMode.select;
    	}
    	else {
    		dbAction = valueOf(StatementMode.class, script.getMode());
    		if (dbAction == null) {
        		TrackerModule.getTracker().warn("Invalid statement mode [" + script.getMode() + "] for dependent statement [" + script.getSql() + "] with id [" + script.getId() + "].   Default mode [select] will be used.");
        		dbAction = StatementMode.select;
        	}
    	}
    	// Update mode requires a bool or integer type, so a string type ends the check here.
    	if (dbAction == StatementMode.update) {
    		switch (type) {
    		case bool:
    		case integer:
    			break;
	    		default:
		    		TrackerModule.getTracker().error("Dependent script [" + script.getSql() + "] with id [" + script.getId() + "] does not designate a valid return type for mode [" + dbAction.name() + "]. Statement will be ignored.");
		    		return result;
    		}
    	}
    	
    	ResultSet readback = null;
    	try {
	    	// Only select runs SQL; with update or insert mode nothing is queried and result stays
	    	// false.
	    	switch (dbAction) {
			case select:
			TrackerModule.getTracker().info("Executing dependency script [" + script.getSql() + "]");
	    	readback = query(script.getSql());
	    	

	    		// A string type has no case here, so result stays false.
	    		switch (type) {
		    		case bool: {
		    			final boolean expected = Boolean.parseBoolean(value);
		    			switch (condition) {
			    			// Example: with result="false", an empty result gives false == false,
			    			// which is true.
			    			case equal: // no row compares as false
			    				if (readback.hasRow()) {
			    					final boolean actual = readback.readBoolean();
			    					result = actual == expected;
			    				}
			    				else {
			    					result = false == expected;
			    				}
			    				break;
			    			case column_exists: { 
			    				// Only whether the column is present in the result matters here,
			    				// not any row value.
			    				final boolean exists = readback.hasColumn(script.getColumnName());
			    				result = exists == expected;
			    			}
				    			break;
			    			case exists: { 
			    				final boolean exists = readback.hasRow();
			    				result = exists == expected;
			    			}
		    			}
		    		}
		    		break;
		    		case integer: {
		    			final long expected = Long.parseLong(value);
		    			// An empty result counts as 0, so lessthan 1 passes when no row comes
		    			// back.
		    			long actual = 0; 
		    			if (readback.hasRow()) {
		    				actual = readback.readLong();
		    			}
		    			switch (condition) { 
			    			case equal:
			    				result = actual == expected;
			    				break;
			    			case notequal:
			    				result = actual != expected;
				    			break;
			    			case greaterthan:
			    				result = actual > expected;
			    				break;
			    			case greaterthanequal: 
			    				result = actual >= expected;
			    				break;
			    			case lessthan:
			    				result = actual < expected;
			    				break;
			    			case lessthanequal: 
			    				result = actual <= expected;
			    				break;
		    			}
		    		}
		    		break;
	    		}

	    	default:
				break;
	    	}
    	}
    	finally { 
    		// Closing in finally releases the result even when reading throws.
    		if (readback != null) readback.close();
    	}
		
		return result;
	}

	/**
	 * The constant of that name, or null for an unknown name, where Enum.valueOf throws.
	 */
	private static <T extends Enum<T>> T valueOf(final Class<T> type, final String name) {
		try {
			return Enum.valueOf(type, name);
		}
		catch (IllegalArgumentException ex) {
			return null;
		}
	}

	/**
	 * Gives comma-separated names with no spaces, such as select,update,insert, for the log
	 * messages.
	 */
	private static String joinNames(final Enum[] enums) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < enums.length; ++i) { 
			if (i > 0) b.append(",");
			b.append(enums[i].name());
		}
		return b.toString();
	}
	
	/**
	 * Implementations return an open ResultSet that the caller must close.
	 */
	public abstract ResultSet query(final String sql);
	public abstract void executeUpdate(final String sql);
	public abstract void executeInsert(final String sql);
}
