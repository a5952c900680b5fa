package com.google.android.maps;

/**
 * Plain stand-in for the Google Maps v1 add-on's MapController: moves the centre and sets the zoom
 * level of its {@link MapView}. There is no animation; animateTo moves at once.
 */
public class MapController {
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	/**
	 * Picks the closest zoom level at which one 256-pixel tile still spans the larger of the two
	 * spans (microdegrees): at level z a tile covers 360 / 2^z degrees.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		// The pixel size of the MapView is ignored here, unlike Maps, which fits the span to the
		// view's width and height.
		int span = Math.max(Math.abs(latSpanE6), Math.abs(lonSpanE6));
		int zoom = MAX_ZOOM;
		if (span > 0) {
			zoom = (int) Math.floor(Math.log(360E6 / span) / Math.log(2));
		}
		mapView.setZoomLevel(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
	}
}
