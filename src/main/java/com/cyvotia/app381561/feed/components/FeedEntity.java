/*
 * An ORMLite row linking one Feed to one Entity, which models a many-to-many relation as a join
 * table. The two foreign columns store the ids of the linked rows.
 */
package com.cyvotia.app381561.feed.components;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "FeedEntity")
public class FeedEntity {
	
	/**
	 * The database assigns this id on insert, so it stays null on new objects until they are
	 * saved.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	
	@DatabaseField(columnName ="feed_id", foreign = true)
	private Feed feed;
	
	@DatabaseField(columnName = "entity_id", foreign = true)
	private Entity entity;
	
	/**
	 * Empty constructor for deserialization by ORMLite.
	 */
	public FeedEntity() {}

	public FeedEntity(Feed feed, Entity entity) {
		this.feed = feed;
		this.entity = entity;
	}

	public final Feed getFeed() {
		return feed;
	}

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}

	public final Entity getEntity() {
		return entity;
	}

	public final void setEntity(Entity entity) {
		this.entity = entity;
	}

	public final Integer getId() {
		return id;
	}

	public final void setId(Integer id) {
		this.id = id;
	}

}
