/*
 * Opens a URL in an activity that handles ACTION_VIEW for it; launchUrl returns false, starting
 * nothing, when buildViewIntent finds no such activity and returns null.
 */
package com.cyvotia.app381561.web;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class IntentLauncher {

    public static boolean launchUrl(Context context, String url) {
        Intent intent = buildViewIntent(context, url);
        boolean isLaunched;
        if (intent != null) {
            context.startActivity(intent);
            isLaunched = true;
        } else {
            isLaunched = false;
        }
        return isLaunched;
    }

    public static Intent buildViewIntent(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        PackageManager packageManager = context.getPackageManager();
        // Resolving first keeps startActivity from throwing ActivityNotFoundException for a URL no
        // installed activity can open.
        ComponentName component = intent.resolveActivity(packageManager);
        return component == null ? null : intent;
    }

}
