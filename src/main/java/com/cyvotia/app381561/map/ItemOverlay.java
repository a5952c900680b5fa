/*
 * Map overlay that keeps its pins in a list. addItem appends a pin and calls populate, so the
 * overlay rebuilds its items through size and createItem. All pins share one drawable anchored at
 * its bottom center.
 */
package com.cyvotia.app381561.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class ItemOverlay extends ItemizedOverlay {

	private final ArrayList items;

	public ItemOverlay(final Drawable pin) {
		super(boundCenterBottom(pin));
		items = new ArrayList();
	}

	public final void addItem(OverlayItem item) {
		items.add(item);
		populate();
	}

	protected final OverlayItem createItem(int i) {
		return (OverlayItem) items.get(i);
	}

	public final int size() {
		return items.size();
	}

}
