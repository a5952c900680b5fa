/*
 * Opens AlbumImageActivity for a tapped album thumbnail, passing the entity's image URL and title
 * as the "url" and "caption" extras.
 */
package com.cyvotia.app381561.gallery.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app381561.activity.AlbumImageActivity;
import com.cyvotia.app381561.feed.components.Entity;
import com.cyvotia.app381561.gallery.ImageThumbnailAdapter;

public final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    
    private Context context;
    
    public AlbumItemClickListener(Context context) {
        this.context = context;
    }
    
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The list's adapter must be an ImageThumbnailAdapter. The position indexes its entity
        // list directly, so the grid must show those entities in list order.
        ImageThumbnailAdapter adapter = (ImageThumbnailAdapter) parent.getAdapter();
        Entity entity = (Entity) adapter.getEntities().get(position);
        Intent intent = new Intent(context, AlbumImageActivity.class);
        intent.putExtra("url", entity.getImageUrl());
        intent.putExtra("caption", entity.getTitle());
        context.startActivity(intent);
    }
    
}
