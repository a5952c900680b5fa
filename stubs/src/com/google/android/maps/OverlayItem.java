package com.google.android.maps;

/**
 * Plain stand-in for the Google Maps v1 add-on's OverlayItem: one marker of an
 * {@link ItemizedOverlay}, a point with a title and a snippet.
 */
public class OverlayItem {
	private final GeoPoint point;
	/**
	 * Unlike Maps, no getTitle or getSnippet reads these.
	 */
	private final String title;
	private final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
