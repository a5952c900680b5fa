/*
 * Reads a statement XML file from the app's assets, parses it into a StatementConfig and runs its
 * statements through the inherited executeScripts, returning how many of them executed.
 */
package com.cyvotia.app381561.statements;

import android.content.Context;

import com.cyvotia.app381561.error.AppWrapperException;
import com.cyvotia.app381561.error.ErrorReporter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads statements from the assets directory.
 */
public abstract class AssetStatementLoader extends StatementExecutor {

    private String resourcePath;

    public AssetStatementLoader(final String resourcePath) {
        this.resourcePath = resourcePath;
    }
    
    public final int executeFromAssets(final Context context) throws AppWrapperException {
         InputStream is = null;
         StatementConfig statements;
         // Any open or parse failure is wrapped in AppWrapperException. The stream is closed
         // either way, and a failure to close is only reported, not thrown.
         try {
             is = context.getAssets().open(resourcePath);
             statements = StatementConfig.parse(is);
         } 
         catch (Exception e) {
             throw new AppWrapperException(e);
         } 
         finally {
             if (is != null) {
                 try {
                     is.close();
                 }
                 catch (IOException e) {
                     ErrorReporter.report(e);
                 }
             }
        }
        // Returns -1 only when parse yields no config.
        return 
        	statements != null ? executeScripts(statements.getStatements()) : -1;
    }
}
