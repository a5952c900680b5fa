/*
 * Base for cache entries stored as one file each in the platform cache directory, named by
 * getFileName(). It supplies file streams to FilePersistable's line format and wraps writeTo and
 * readFrom in save and restore. These report any exception and return false instead of throwing.
 */
package com.cyvotia.app381561.cache.store;

import android.content.Context;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.cache.Cacheable;
import com.cyvotia.app381561.error.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable extends FilePersistable implements Cacheable {

    private File cacheFile;
    public abstract String getFileName();

    public final File resolveFile(Context ctx) {
        // The path is computed on first use and then kept, so a later change in what getFileName()
        // returns does not move the file.
        if (cacheFile == null) {
            File dir = new File(ModuleManager.getInstance().getPlatform().getCacheDirProvider().getCacheDir(ctx).getAbsolutePath());
            cacheFile = new File(dir.getAbsolutePath() + System.getProperty("file.separator") + getFileName());
        }

        return cacheFile;
    }


    @Override
    public final long getFileSize(Context ctx) {
        File f = resolveFile(ctx);
        if (f != null && f.exists()) {
            return f.length();
        } else {
            return 0L;
        }
    }


    @Override
    public boolean onRemove(Context ctx, boolean forceRemove) {
        // Without forceRemove the file stays on disk. With it, true is returned when no file
        // exists, otherwise the result of delete().
        if (forceRemove) {
            File currentFile = resolveFile(ctx);
            if (currentFile != null && currentFile.exists()) {
                TrackerModule.getTracker().debug("Deleting file " + currentFile.getAbsolutePath() + " in onRemove()");
                return currentFile.delete();
            }
        }

        return true;
    }

    @Override
    public final boolean save(Context ctx) {
        boolean result;
        try {
            result = writeTo(ctx);
        } catch (Exception e) {
            ErrorReporter.report(e);
            result = false;
        }
        return result;
    }

    @Override
    public final boolean restore(Context ctx) {
        boolean result;
        try {
            result = readFrom(ctx);
        } catch (Exception e) {
            ErrorReporter.report(e);
            result = false;
        }

        return result;
    }

    @Override
    protected final OutputStream openOutput(Context ctx) throws FileNotFoundException {
        // FileOutputStream creates the file or truncates an existing one before writeTo writes the
        // lines.
        return new FileOutputStream(resolveFile(ctx));
    }

    @Override
    protected final InputStream openInput(Context ctx) throws FileNotFoundException {
        // Throws FileNotFoundException when the file is missing, and restore() turns that into
        // false.
        return new FileInputStream(resolveFile(ctx));
    }

}
