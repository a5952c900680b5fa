package com.cyvotia.app381561.statements;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Executes statements using the Android SQLiteDatabase object.
 */
public final class SqliteStatements extends AssetStatementLoader {
    
    private SQLiteDatabase database;
    
    public SqliteStatements(SQLiteDatabase database, String assetFile) {
        super(assetFile);
        this.database = database;
    }
    
    @Override
    public final ResultSet query(String script) {
    	// The cursor is owned by the returned result set; the caller must close that to release
    	// it.
    	Cursor c = database.rawQuery(script, null);
    	return 
    		new CursorResultSet(c);
    }
    
    @Override
    public final void executeUpdate(String script) {
    	// The statement runs without returning rows and is closed once it has executed or failed.
    	SQLiteStatement stmt = database.compileStatement(script);
    	try {
    		stmt.execute();
    	} finally {
    		stmt.close();
    	}
    }

	@Override
	public final void executeInsert(String script) {
    	// Insert runs exactly like update here; only the mode chosen in the executor differs.
    	SQLiteStatement stmt = database.compileStatement(script);
    	try {
    		stmt.execute();
    	} finally {
    		stmt.close();
    	}
	}
}
