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
		// With no parent given, the inflater does not apply the row root's layout params.
		return inflater.inflate(R.layout.feed_entry, null);
	}

	@Override
	public final void initHolder(View v, ViewHolder holder) {
		// A layout lacking one of these ids leaves that holder field null, which bindEntity checks
		// before use.
		holder.a = (ViewGroup) v.findViewById(R.id.list_row);
		holder.b = (TextView) v.findViewById(R.id.entryTitle);
		holder.c = (TextView) v.findViewById(R.id.entryDescription);
		holder.e = (TextView) v.findViewById(R.id.authorName);
		holder.d = (TextView) v.findViewById(R.id.pubDate);
		holder.g = (ImageView) v.findViewById(R.id.entryAudioIcon);
        holder.i = (ImageView) v.findViewById(R.id.entryGeoIcon);
		holder.h = (ImageView) v.findViewById(R.id.entryMovieIcon);
		holder.c.setTextColor(ModuleManager.getInstance().getConfiguration()
				.getSettings().getTheme().getRowDescColor());
		holder.b.setTextColor(ModuleManager.getInstance().getConfiguration()
				.getSettings().getTheme().getRowTitleColor());
		holder.d.setTextColor(v.getContext().getResources()
				.getColor(R.color.lightgray));
	}

	@Override
	public final void bindEntity(ViewHolder holder, Entity entity) {
		// Every visibility change sets both states, because a reused row keeps whatever state the
		// previous entity left.
		String audioUrl = entity.getPlayableAudioUrl();
		String videoUrl = entity.getPlayableVideoUrl();
		// Only the latitude decides whether the geo icon shows.
		String geoPointLat = entity.getGeoPointLat();
		AppSettings settings = ModuleManager.getInstance().getConfiguration()
				.getSettings();

		if (holder.h != null) {
			if (!StringUtils.isNullOrBlank(videoUrl)) {
				holder.h.setVisibility(View.VISIBLE);
			} else {
				holder.h.setVisibility(View.GONE);
			}
		}
		if (holder.g != null) {
			if (!StringUtils.isNullOrBlank(audioUrl)) {
				holder.g.setVisibility(View.VISIBLE);
			} else {
				holder.g.setVisibility(View.GONE);
			}
		}
        if (holder.i != null) {
            if (!StringUtils.isNullOrBlank(geoPointLat)) {
                holder.i.setVisibility(View.VISIBLE);
            } else {
                holder.i.setVisibility(View.GONE);
            }
        }
		if (holder.b != null) {
			holder.b.setText(entity.getTitle());
			// Colors are reapplied on each bind from the current settings, not only when the
			// holder is created.
			holder.b.setTextColor(settings.getTheme().getRowTitleColor());

		}
		if (holder.c != null) {
			holder.c.setText(entity.getSummary());
			holder.c.setTextColor(settings.getTheme().getRowDescColor());
		}
		if (holder.e != null) {
			if (!StringUtils.isNullOrBlank(entity.getAuthorName())) {
				holder.e.setVisibility(View.VISIBLE);
				// The author line uses the title color and is hidden when the name is blank.
				holder.e.setTextColor(settings.getTheme().getRowTitleColor());
				holder.e.setText(entity.getAuthorName());
			} else {
				holder.e.setVisibility(View.GONE);
			}
		}
		if (holder.d != null) {
			Date date = entity.getPubdate();
			if (date != null) {
				holder.d.setVisibility(View.VISIBLE);
				// A missing pubdate hides the date view instead of showing empty text.
				holder.d.setText(DateFormats.shortDateFormat.format(date));
			} else {
				holder.d.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final ImageView findImageView(View v) {
		return (ImageView) v.findViewById(R.id.entryIcon);
	}
}
