package com.cyvotia.app381561.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.cache.CacheFormatter;
import com.cyvotia.app381561.callback.ResultListener;
import com.cyvotia.app381561.error.ErrorReporter;
import com.cyvotia.app381561.feed.components.Entity;
import com.cyvotia.app381561.feed.components.Feed;
import com.cyvotia.app381561.image.cache.ImageCacheRef;
import com.cyvotia.app381561.ui.ViewHolder;
import com.cyvotia.app381561.util.Pair;
import com.cyvotia.app381561.util.StringUtils;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Displays the entries in a feed.
 */
public abstract class FeedAdapter extends BaseAdapter {

	private List entities;
    private LayoutInflater inflater;
    private ResultListener listener;
    private boolean enabled = true;
    private boolean paused = false;
    private Feed feed;
    private String title; // optional title
    protected Context context;

    /**
     * Holds URLs already requested from the image cache, so that binding a row again does not
     * request them again. clearMissingImages empties it, and a URL is dropped once a loaded
     * drawable is found.
     */
    private Set missingImages = null;


    public FeedAdapter(final Context context, final ResultListener listener) {
        super();

        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.missingImages = new TreeSet();
        this.context = context;
    }

    /**
     * Returns the Entries held in the underlying adapter.
     * @return the entries
     */
    public final List getEntities() {
        return entities;
    }

    /**
     * Sets the Entries in the adapter.
     * @param entities
     */
    public final void setEntities(final List entities) {
        this.entities = entities;
    }    

    /**
     * @see android.widget.Adapter#getCount()
     * @return the number of entities in the feed.
     */
    @Override
    public int getCount() {
        // With no list the count is 0, so the list asks for no rows and getView never sees a null
        // list.
        return this.entities == null ? 0 : this.entities.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     * @return the entity at the given position in the feed.
     */
    @Override
    public Object getItem(final int position) {
        // Elements must be Entity instances, or the cast throws.
        return this.entities == null ? null : (Entity) this.entities.get(position);
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     * @return the id of the given entity.
     */
    @Override
    public long getItemId(final int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Clears the set of image URLs that have already been requested, so that
     * missing images get requested again.
     * */
    public final void clearMissingImages() {
        TrackerModule.getTracker().info("Adapter reset");
        if (this.missingImages != null) {
            this.missingImages.clear();
        }
    }

    /**
     * @return the view for the given position.
     */
    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        Entity entry = (Entity) this.entities.get(position);

        ViewHolder holder;
        View rowView = view;

        // New rows get a holder stored as the tag, and recycled rows reuse it, so bind code must
        // overwrite every field it shows.
        if (rowView == null) {
            // This calls a derived class so that the view can
			// have different layouts for different implementations.
            rowView = createView(this.inflater);

			holder = new ViewHolder();

			initHolder(rowView, holder);

            holder.imageView = findImageView(rowView);
            holder.imageView.setVisibility(View.GONE);

            rowView.setTag(holder);
        } else {
        	holder = (ViewHolder) rowView.getTag();
        }

        holder.entity = entry;

        // A bind failure is reported and the row is still returned, with its image handled below.
        try {
			bindEntity(holder, entry);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}

        // The thumbnail is preferred. The full image URL is the fallback when the thumbnail is
        // null or blank.
        String url = entry.getThumbnailUrl();
        

        if (StringUtils.isNullOrBlank(url)) {
            url = entry.getImageUrl();
        }

        if (!StringUtils.isNullOrBlank(url)) {
            TrackerModule.getTracker().debug("Feed entry has image [" + url + "]");
            // The cache is expected to return a record for every URL. A null record is only logged
            // below.
            ImageCacheRef ref = (ImageCacheRef) ModuleManager.getInstance().getImages().getImageCache().get(url);

            boolean success = false;

            if (ref != null && ref.getDrawable() != null) {
            	if (ref.getDrawable().isRecycled()) {
            		this.missingImages.remove(url);
            	} else {
            		success = true;
            	}
            }

            // skip images that are too small
            if (success) {
            	Pair dims = ref.getDimensions();
                // Width plus height must reach 100. For example, 40 by 50 gives 90 and stays
                // hidden, while 60 by 60 gives 120 and shows.
                int size = dims.x +  dims.y;

                if (size >= 100) { // we have an image
                    success = true;
                } else {
                    success = false;
                	TrackerModule.getTracker().debug("image is too small [" + size + "], ");
                }
            }

            // The image is cleared first so a recycled row never shows the previous entry's image.
            holder.imageView.setImageBitmap(null);
            holder.imageView.setVisibility(View.GONE);

            if (success) {
                holder.imageView.setImageDrawable(ref.getDrawable());
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
	            // Each URL is requested once until clearMissingImages runs. The listener is passed
	            // to the cache along with the request.
	            if (ref != null && !this.missingImages.contains(url)) {
	                TrackerModule.getTracker().debug("No image for [" + url + "], last result was [" +
	                CacheFormatter.format(ref.getResult()) + "]. Requesting...");
	
	                this.missingImages.add(url);
	                ModuleManager.getInstance().getImages().getImageCache().loadData(url, listener);
	
	            } else if (ref == null) {
	            	TrackerModule.getTracker().error("No cache record for [" + url + 
	            			"].  This should not happen. Check the cache factory " + 
	            			"for this type.");	
	            }     
            }
        } else {
            TrackerModule.getTracker().debug("Feed entry has NO image");
            // Same reset as above, since a recycled row may still carry an image.
            holder.imageView.setImageBitmap(null);
            holder.imageView.setVisibility(View.GONE);
        }

        return rowView;
    }


    /**
     * Method that should be overridden so that the actual view can have different layouts
     * for different adapter types.
     * @return the row view
     */
    public abstract View createView(LayoutInflater inflater);


    /**
     * Method that can be set to find the Image for the listitem.
     * @return the image view of the row
     */
    public abstract ImageView findImageView(View rowView);

    /**
     * Allows derived classes to initialize the view holder data.
     * @param rowView
     * @param holder
     */
    public abstract void initHolder(View rowView, ViewHolder holder);

    /**
     * Allows derived classes to bind the row fields from the given entity
     * settings.
     * @param holder
     */
    public abstract void bindEntity(ViewHolder holder, Entity entry);

    /**
     * Check if this adapter is enabled.
     * @return enabled or not
     */
    public final synchronized boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Sets if this adapter is enabled.
     * @param enabled
     */
    protected final synchronized void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Marks this feed adapter as paused.
     */
    public final synchronized void pause() {
        this.paused = true;
    }

    /**
     * Marks this feed adapter as no longer paused.
     */
    public final synchronized void resume() {
        this.paused = false;
    }

    /**
     * Tells the caller if the current feed is paused.
     * @return If paused or not.
     */
    public final boolean isPaused() {
        return this.paused;
    }


    /**
     * Returns the feed tied to this adapter.
     * @return the feed
     */
    public final Feed getFeed() {
        return this.feed;
    }


    /**
     * Sets the feed tied to this adapter.
     * @param feed the feed
     */
    public final void setFeed(final Feed feed) {
        this.feed = feed;
    }


    /**
     * Returns the optional title for this adapter
     * @return the title
     */
	public final String getTitle() {
		return this.title;
	}
	

	/**
	 * Allows the user to set an overriding title on a feed adapter
	 * @param title the title
	 */
	public final void setTitle(final String title) {
		this.title = title;
	}
}
