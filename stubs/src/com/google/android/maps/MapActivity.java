package com.google.android.maps;

import android.app.Activity;

/**
 * Plain stand-in for the Google Maps v1 add-on's MapActivity (no registry serves that add-on): an
 * ordinary Activity that hosts a {@link MapView}. Subclasses say whether they show a route.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
