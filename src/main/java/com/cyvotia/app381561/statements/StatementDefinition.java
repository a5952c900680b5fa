/*
 * Holds one statement's parsed attributes and SQL text as strings, with the dependent flag as a
 * boolean; executors turn type, condition and mode into enums later. Equality and hash use only
 * id, so two definitions with the same id, or with both ids null, are equal.
 */
package com.cyvotia.app381561.statements;

/**
 * A single statement.
 */
public final class StatementDefinition {
	
	/**
	 * The key the statement is stored under, and the value other statements name in dependsOn.
	 */
	private String id;
	private String type;
	/**
	 * The expected value as text, parsed as a boolean or a long according to type when it is
	 * checked.
	 */
	private String result;
	private String condition;
	/**
	 * Id of the statement that must pass before this one runs.
	 */
	private String dependsOn;
	private String mode;
	private String sql;
	private String runAt;
	/**
	 * The column that the column_exists condition looks up.
	 */
	private String columnName;
	/**
	 * False unless set; the main run skips dependent statements and evaluates them only as
	 * dependencies.
	 */
	private boolean dependent = false;
	
	/**
	 * If returns true, this is a dependency to be evaluated before scripts
	 * that do not have dependencies are executed. 
	 */
	public boolean isDependent() {
		return this.dependent;
	}

    /**
     * Sets the name of the condition used to evaluate this dependency.
     * 
     * @param condition The condition name.
     */
    public void setCondition(final String condition) {
        this.condition = condition;
    }

    /**
     * The expected result value.
     * 
     * @return String
     */
    public final String getResult() {
        return this.result;
    }

    /**
     * Provide the expected result value.
     * 
     * @param result String
     */
    public final void setResult(final String result) {
        this.result = result;
    }
    
    public final String getType() {
    	return this.type;
    }
    
    public final void setType(final String type) {
    	this.type = type;
    }
    
    public final String getId() {
    	return this.id;
    }
    
    public final void setId(final String id) {
    	this.id = id;
    }
    
    public final String getMode() {
    	return this.mode;
    }
    
    public final void setMode(final String mode) {
    	this.mode = mode;
    }
    
    public final String getSql() {
    	return this.sql;
    }
    
    public final void setSql(final String sql) {
    	this.sql = sql;
    }

    public final String getCondition() {
    	return this.condition;
    }
    
    public final String getDependsOn() {
    	return this.dependsOn;
    }
    
    public final void setDependent(final boolean dependent) {
    	this.dependent = dependent;
    }
    
    public final void setDependsOn(final String dependsOn) {
    	this.dependsOn = dependsOn;
    }
    
    public final void setRunAt(final String runAt) {
    	this.runAt = runAt;
    }
    
    public final String getColumnName() {
    	return this.columnName;
    }
    
    public final void setColumnName(final String columnName) {
    	this.columnName = columnName;
    }
    
    @Override
	public final int hashCode() {
		// Gives 31 + id.hashCode(), or 31 for a null id, consistent with equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}
    
    @Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StatementDefinition other = (StatementDefinition) obj;
		// A null id equals only another null id.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
}
