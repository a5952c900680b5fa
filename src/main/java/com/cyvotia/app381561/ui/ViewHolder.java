/*
 * Plain container of cached row views with no behaviour. Fields are public and unchecked: one that
 * the row layout lacks stays null, so code reading a holder must know which adapter filled it.
 */
package com.cyvotia.app381561.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app381561.feed.components.Entity;

/**
 * Holds the child views of one list or grid row, kept as the row's tag so a recycled row needs no
 * new lookups. Each adapter fills only the fields its row layout has.
 */
public final class ViewHolder {
	public ImageView image;
	public ImageView imageView;
	public ImageView audioIcon;
	public ImageView movieIcon;
	public ImageView geoIcon;
	public TextView title;
	public TextView entryTitle;
	public TextView description;
	public TextView pubDate;
	public TextView author;
	public ViewGroup row;
	/**
	 * The data item the row currently shows, kept beside its views.
	 */
	public Entity entity;
}
