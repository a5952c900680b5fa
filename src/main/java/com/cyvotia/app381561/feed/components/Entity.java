/*
 * Stored record of one parsed feed item; the feed XML handler fills it and ORMLite persists it
 * through its annotated fields. The url is both the primary key and the identifier reported
 * through Identifiable, so two items with the same url share one row. Media, image and geo fields
 * hold the text exactly as the feed gave it, and coordinates are never turned into numbers. Status
 * and the creation and modification dates have setters but no getters here.
 */
package com.cyvotia.app381561.feed.components;

import com.cyvotia.app381561.feedsync.Identifiable;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One feed item, stored by ORMLite in the Entity table and keyed by its url. Feeds reach their
 * entities through the FeedEntity join table. A status of 1 marks an entity that is no longer in
 * its feed.
 */
@DatabaseTable(tableName = "Entity")
public class Entity implements Identifiable {

	/**
	 * The parser sets it from the item's link, or from its guid or id when there is no link; as
	 * the id column it must be unique.
	 */
	@DatabaseField(id = true)
	private String url;

	@DatabaseField
	private String title;

	@DatabaseField
	private String summary;

	@DatabaseField
	private String content;

	@DatabaseField
	private String link;

	@DatabaseField
	private String authorName;

	/**
	 * Parsed in UTC by the handler; it stays null when no date pattern matched.
	 */
	@DatabaseField
	private Date pubdate;

	@DatabaseField
	private String imageUrl;

	@DatabaseField
	private String thumbnailUrl;

	/**
	 * The first audio enclosure or media content of the item, picked by its medium or its MIME
	 * type.
	 */
	@DatabaseField
	private String playableAudioUrl;

	@DatabaseField
	private String playableVideoUrl;

	/**
	 * Kept as text; a GeoRSS point "45.5 -122.6" stores "45.5" here.
	 */
	@DatabaseField
	private String geoPointLat;

	@DatabaseField
	private String geoPointLong;

	/**
	 * Stays 0 unless setStatus is called.
	 */
	@DatabaseField
	private int status;

	@DatabaseField
	private Date dateCreated;

	@DatabaseField
	private Date dateModified;

	/**
	 * Empty constructor for ORMLite.
	 */
	public Entity() {}

	/**
	 * The url, which is the primary key.
	 */
	@Override
	public final Object getIdentifier() {
		return url;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getLink() {
		return link;
	}

	public final void setLink(String link) {
		this.link = link;
	}

	public final String getAuthorName() {
		return authorName;
	}

	public final void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public final Date getPubdate() {
		return pubdate;
	}

	public final void setPubdate(Date pubdate) {
		this.pubdate = pubdate;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public final void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public final String getPlayableAudioUrl() {
		return playableAudioUrl;
	}

	public final void setPlayableAudioUrl(String playableAudioUrl) {
		this.playableAudioUrl = playableAudioUrl;
	}

	public final String getPlayableVideoUrl() {
		return playableVideoUrl;
	}

	public final void setPlayableVideoUrl(String playableVideoUrl) {
		this.playableVideoUrl = playableVideoUrl;
	}

	public final String getGeoPointLat() {
		return geoPointLat;
	}

	public final void setGeoPointLat(String geoPointLat) {
		this.geoPointLat = geoPointLat;
	}

	public final String getGeoPointLong() {
		return geoPointLong;
	}

	public final void setGeoPointLong(String geoPointLong) {
		this.geoPointLong = geoPointLong;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public final void setDateModified(Date dateModified) {
		this.dateModified = dateModified;
	}
}
