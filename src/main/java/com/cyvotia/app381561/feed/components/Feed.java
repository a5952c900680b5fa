/*
 * Stored feed header plus an in-memory list of its entities. ORMLite writes only the annotated
 * columns, so entries have to be saved and loaded separately. Finding an entry by url is a linear
 * scan of that list.
 */
package com.cyvotia.app381561.feed.components;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * One feed, stored by ORMLite in the Feed table under a generated id and looked up by its url.
 * The entries are no column: the parser fills them, and FeedLoader reloads them from the
 * FeedEntity join.
 */
@DatabaseTable(tableName = "Feed")
public class Feed {

	/**
	 * Stays 0 until ORMLite inserts the row and assigns the generated id.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String url;

	/**
	 * The address that relative links in the entries resolve against.
	 */
	@DatabaseField
	private String baseUrl;

	@DatabaseField
	private Date lastUpdated;

	/**
	 * Starts as an empty list so findByUrl and get work before entries are set; setEntries
	 * replaces the list itself and does not copy into it.
	 */
	private List<Entity> entries = new ArrayList<Entity>();

	/**
	 * Empty constructor for ORMLite.
	 */
	public Feed() {}

	public final int getId() {
		return id;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getBaseUrl() {
		return baseUrl;
	}

	public final void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public final void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public final List<Entity> getEntries() {
		return entries;
	}

	public final void setEntries(List<Entity> entries) {
		this.entries = entries;
	}

	/**
	 * Returns the entry with this url, or null.
	 */
	public final Entity findByUrl(String entityUrl) {
		for (Iterator<Entity> i = entries.iterator(); i.hasNext();) {
			Entity entity = i.next();
			// Entries without a url are skipped, and a null argument matches nothing because
			// String.equals(null) is false.
			if (entity.getUrl() != null && entity.getUrl().equals(entityUrl)) {
				return entity;
			}
		}
		return null;
	}

	/**
	 * Returns the entry at this position, or null when there is none.
	 */
	public final Entity get(int index) {
		// Any index out of range, negatives included, gives null and never throws.
		return index >= 0 && index < entries.size() ? entries.get(index) : null;
	}
}
