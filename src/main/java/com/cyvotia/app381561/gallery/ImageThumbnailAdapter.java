/*
 * Builds grid cells for a feed adapter, each a bare ImageView sized from app configuration.
 * Thumbnail width and height are read from configuration (default 64) as the object is built, then
 * scaled by display density in the constructor, so createView gives every cell the same pixel
 * size. Since the cell is the ImageView itself, findImageView only casts the view, and the binding
 * and holder hooks do nothing.
 */
package com.cyvotia.app381561.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.feed.FeedAdapter;
import com.cyvotia.app381561.feed.components.Entity;
import com.cyvotia.app381561.gallery.callback.ContextMessageCallback;
import com.cyvotia.app381561.ui.ViewHolder;

public final class ImageThumbnailAdapter extends FeedAdapter {

    private int thumbWidth = ModuleManager.getInstance().getConfiguration().getAppConfig().getInt("image.thumbnail.width", 64);
    private int thumbHeight = ModuleManager.getInstance().getConfiguration().getAppConfig().getInt("image.thumbnail.height", 64);
    
    public ImageThumbnailAdapter(Context context, ContextMessageCallback callback) {
        super(context, callback);
        float density = ModuleManager.getInstance().getDisplay().getMetrics().density;
        // Compound assignment casts the float product back to int by truncation: 64 at density 1.5
        // becomes 96, and 50 at density 1.33 becomes 66.
        thumbWidth *= density;
        thumbHeight *= density;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setPadding(5,5,5,5);
        return iv;
    }
    
    @Override
    public void bindEntity(ViewHolder holder, Entity entity) {
        
    }
    
    @Override
    public void initHolder(View view, ViewHolder holder) {
        
    }
    
    @Override
    public ImageView findImageView(View view) {
        // The cast holds because createView returns the ImageView as the whole cell.
        return (ImageView) view;
    }

}
