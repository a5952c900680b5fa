/*
 * Supplies the feed_entry row layout to FeedAdapter and fills each row from an Entity. initHolder
 * looks up the row's views once and sets the theme colors. bindEntity then sets the text, and
 * shows or hides the audio, video, location, author and date parts depending on whether the entity
 * has that data. findImageView tells the base class which view holds the entry icon.
 */
package com.cyvotia.app381561.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app381561.R;
import com.cyvotia.app381561.config.AppSettings;
import com.cyvotia.app381561.feed.components.Entity;
import com.cyvotia.app381561.image.listener.ImageLoadListener;
import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.ui.ViewHolder;
import com.cyvotia.app381561.util.DateFormats;
import com.cyvotia.app381561.util.StringUtils;

import java.util.Date;

public final class FeedEntryAdapter extends FeedAdapter {

	public FeedEntryAdapter(Context c, ImageLoadListener loadListener) {
		super(c, loadListener);
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		// With a null parent, the root's layout attributes are not turned into layout parameters
		// at inflation time.
		return inflater.inflate(R.layout.feed_entry, null);
	}

	@Override
	public final void initHolder(View v, ViewHolder holder) {
		holder.row = (ViewGroup) v.findViewById(R.id.list_row);
		holder.entryTitle = (TextView) v.findViewById(R.id.entryTitle);
		holder.description = (TextView) v.findViewById(R.id.entryDescription);
		holder.author = (TextView) v.findViewById(R.id.authorName);
		holder.pubDate = (TextView) v.findViewById(R.id.pubDate);
		holder.audioIcon = (ImageView) v.findViewById(R.id.entryAudioIcon);
        holder.geoIcon = (ImageView) v.findViewById(R.id.entryGeoIcon);
		holder.movieIcon = (ImageView) v.findViewById(R.id.entryMovieIcon);
		// Colors come from the configured theme; bindEntity sets them again on every bind, so
		// reused rows pick up the current theme.
		holder.description.setTextColor(ModuleManager.getInstance().getConfiguration()
				.getSettings().getTheme().getRowDescColor());
		holder.entryTitle.setTextColor(ModuleManager.getInstance().getConfiguration()
				.getSettings().getTheme().getRowTitleColor());
		holder.pubDate.setTextColor(v.getContext().getResources()
				.getColor(R.color.lightgray));
	}

	@Override
	public final void bindEntity(ViewHolder holder, Entity entity) {
		String audioUrl = entity.getPlayableAudioUrl();
		String videoUrl = entity.getPlayableVideoUrl();
		String geoPointLat = entity.getGeoPointLat();
		AppSettings settings = ModuleManager.getInstance().getConfiguration()
				.getSettings();

		// Each view is null-checked because findViewById returns null for an id the layout lacks.
		// Both branches set visibility because a recycled row may still be hidden from an earlier
		// entity.
		if (holder.movieIcon != null) {
			if (!StringUtils.isNullOrBlank(videoUrl)) {
				holder.movieIcon.setVisibility(View.VISIBLE);
			} else {
				holder.movieIcon.setVisibility(View.GONE);
			}
		}
		if (holder.audioIcon != null) {
			if (!StringUtils.isNullOrBlank(audioUrl)) {
				holder.audioIcon.setVisibility(View.VISIBLE);
			} else {
				holder.audioIcon.setVisibility(View.GONE);
			}
		}
        if (holder.geoIcon != null) {
            // Only the latitude is tested; an entity with a latitude and no longitude still shows
            // the location icon.
            if (!StringUtils.isNullOrBlank(geoPointLat)) {
                holder.geoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.geoIcon.setVisibility(View.GONE);
            }
        }
		if (holder.entryTitle != null) {
			holder.entryTitle.setText(entity.getTitle());
			holder.entryTitle.setTextColor(settings.getTheme().getRowTitleColor());

		}
		if (holder.description != null) {
			holder.description.setText(entity.getSummary());
			holder.description.setTextColor(settings.getTheme().getRowDescColor());
		}
		if (holder.author != null) {
			// The author line is colored like the title, not like the description.
			if (!StringUtils.isNullOrBlank(entity.getAuthorName())) {
				holder.author.setVisibility(View.VISIBLE);
				holder.author.setTextColor(settings.getTheme().getRowTitleColor());
				holder.author.setText(entity.getAuthorName());
			} else {
				holder.author.setVisibility(View.GONE);
			}
		}
		if (holder.pubDate != null) {
			Date date = entity.getPubdate();
			// A missing pubdate hides the date view instead of showing empty text.
			if (date != null) {
				holder.pubDate.setVisibility(View.VISIBLE);
				holder.pubDate.setText(DateFormats.shortDateFormat.format(date));
			} else {
				holder.pubDate.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final ImageView findImageView(View v) {
		return (ImageView) v.findViewById(R.id.entryIcon);
	}
}
