package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the Google Maps v1 add-on's ItemizedOverlay: an overlay of markers that all use
 * one marker drawable. Subclasses hand out their items through {@link #size()} and
 * {@link #createItem(int)}; {@link #populate()} reads them in.
 */
public abstract class ItemizedOverlay extends Overlay {
	/**
	 * The markers are never drawn; this stub has no draw method, unlike Maps, whose
	 * ItemizedOverlay paints each item with this drawable.
	 */
	private final Drawable defaultMarker;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/**
	 * Sets the drawable's bounds so that its bottom centre sits on (0,0), the marker's point.
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	protected abstract OverlayItem createItem(int i);

	/**
	 * The item at the position, as {@link #populate()} read it in.
	 */
	public final OverlayItem getItem(int position) {
		return items.get(position);
	}

	public abstract int size();

	/**
	 * Reads all items again from {@link #size()} and {@link #createItem(int)}.
	 */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}
}
