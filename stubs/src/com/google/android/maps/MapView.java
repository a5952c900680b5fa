package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the Google Maps v1 add-on's MapView: a View (inflatable from a layout) that keeps
 * its overlays, its controller, its centre, its zoom level and the built-in zoom controls flag. It
 * draws no map tiles.
 */
public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private boolean builtInZoomControls;
	private GeoPoint center;
	private int zoomLevel = 1;

	public MapView(Context context, AttributeSet attrs) {
		// Neither an API key attribute nor a MapActivity host is checked here, unlike Maps, whose
		// MapView throws when either is missing.
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	void setCenter(GeoPoint point) {
		center = point;
		invalidate();
	}

	void setZoomLevel(int level) {
		zoomLevel = level;
		invalidate();
	}
}
