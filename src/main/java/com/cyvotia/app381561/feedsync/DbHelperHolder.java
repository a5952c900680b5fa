/*
 * Process-wide singleton that creates one ORMLite helper on first use through a factory, falling
 * back to ClassNameProvidedOpenHelperFactory. release closes and clears that helper, so the next
 * getHelper call builds a new one.
 */
package com.cyvotia.app381561.feedsync;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public final class DbHelperHolder {

    /**
     * It is volatile so the unlocked null check in getHelper sees a fully published helper.
     */
    private volatile OrmLiteSqliteOpenHelper helper = null;
    private OpenHelperManager.SqliteOpenHelperFactory factory;

    private static final DbHelperHolder INSTANCE = new DbHelperHolder();

    private DbHelperHolder(){} // singleton

    public static final DbHelperHolder getInstance() {
        return INSTANCE;
    }

    /**
     * This only has an effect before the first getHelper call or after release; while a helper
     * exists, the new factory is not used.
     */
    public final void setFactory(OpenHelperManager.SqliteOpenHelperFactory factory) {
        this.factory = factory;
    }

    public final OrmLiteSqliteOpenHelper getHelper(final Context context) {
        if (helper == null) {
            synchronized (this) {
                if (helper == null) {
                    if (factory == null) {
                        factory = new ClassNameProvidedOpenHelperFactory();
                    }

                    // Only the first caller's context is used; later contexts are ignored until
                    // release.
                    helper = factory.getHelper(context);
                }
            }
        }

        return helper;
    }

    public final void release() {
        synchronized (this) {
            if (helper != null) {
                try {
                    helper.close();
                } catch (NullPointerException e) {
                    // just ignore
                }
                helper = null;
            }
        }
    }
}
