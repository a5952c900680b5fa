/*
 * A FilePersistable backed by one file in the app's private internal storage, opened through
 * Context.openFileOutput and openFileInput.
 */
package com.cyvotia.app381561.cache.store;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalStoragePersistable extends FilePersistable {

    private String fileName;

    public InternalStoragePersistable(String fileName) {
        this.fileName = fileName;
    }

    @Override
    protected final OutputStream openOutput(Context ctx) throws FileNotFoundException {
        return ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
    }

    @Override
    protected final InputStream openInput(Context ctx) throws FileNotFoundException {
        return ctx.openFileInput(fileName);
    }

    public final File getFile(Context ctx) {
        // Builds the path of that same file under getFilesDir(), where Context.openFileOutput
        // places it, for callers that need a File.
        return new File(ctx.getFilesDir().getAbsolutePath() + System.getProperty("file.separator") + fileName);
    }
}
