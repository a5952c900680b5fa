/*
 * Persistable record of one app session, holding start and end times plus string values describing
 * the device and app. toMap and fromMap override the base class's map conversion, writing times as
 * decimal millisecond strings where -1 means unset. The default filename carries the session_
 * prefix that SessionFileFilter accepts.
 */
package com.cyvotia.app381561.session;

import android.content.Context;

import com.cyvotia.app381561.cache.store.InternalStoragePersistable;
import com.cyvotia.app381561.error.ErrorReporter;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable {

    private long startTime = -1;
    private long endTime = -1;
    private final Map values = new HashMap();

    public Session() {
        this("session_" + System.currentTimeMillis());
    }

    public Session(String filename) {
        super(filename);
    }

    @Override
    public final Map toMap() {
        // Writes into and returns the same map that captureValues fills, so the captured device
        // values go out with the times.
        values.put("startTimeMS", String.valueOf(startTime));
        values.put("endTimeMS", String.valueOf(endTime));
        return values;
    }

    @Override
    public final void fromMap(Map map) {
        // A missing key gives -1, only the two times are read back, and a non-numeric string makes
        // Long.parseLong throw NumberFormatException.
        startTime = map.get("startTimeMS") == null ? -1 : Long.parseLong((String) map.get("startTimeMS"));
        endTime = map.get("endTimeMS") == null ? -1 : Long.parseLong((String) map.get("endTimeMS"));
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void markStarted() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Records the device and app values of this session.
     */
    public final void captureValues(Context context) {
        values.put("device", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
        values.put("os", android.os.Build.VERSION.RELEASE);
        values.put("sdk", String.valueOf(android.os.Build.VERSION.SDK_INT));
        values.put("package", context.getPackageName());
        try {
            values.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the error is reported and version is left unset.
            ErrorReporter.report(e);
        }
    }
}
