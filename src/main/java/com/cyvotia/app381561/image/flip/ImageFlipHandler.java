package com.cyvotia.app381561.image.flip;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.activity.BaseActivity;
import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.callback.MessageCallback;
import com.cyvotia.app381561.image.cache.ImageCacheRef;
import com.cyvotia.app381561.ui.SafeBitmapDrawable;

/**
 * Fills a flipper slot once its image has loaded, then flips to the image view or to the failure
 * view.
 */
public final class ImageFlipHandler implements MessageCallback {

    private ViewFlipper flipper;
    private ImageView imageView;
    private TextView caption;

    private String imageKey;
    private String captionText;
    /**
     * Static, so every handler shares it; recycleCachedDrawable() recycles the bitmap of whichever image was
     * loaded last.
     */
    private static SafeBitmapDrawable cachedDrawable;

    public ImageFlipHandler(ViewFlipper flipper, ImageView imageView, TextView caption, String imageKey, String captionText) {
        this.flipper = flipper;
        this.imageView = imageView;
        this.caption = caption;
        this.imageKey = imageKey;
        this.captionText = captionText;
    }

    @Override
    public final void handle(BaseActivity context, Message msg) {
        int displayed;
        TrackerModule.getTracker().debug("Image [" + imageKey + "] loaded");
        ImageCacheRef ref = (ImageCacheRef) ModuleManager.getInstance().getImages().getImageCache().get(imageKey);
        // Without an entry nothing is shown, not the image an earlier handler loaded.
        cachedDrawable = ref != null ? ref.loadDrawable(context) : null;
        // recycleCachedDrawable() may already have recycled this bitmap, so check that before showing it.
        if (cachedDrawable != null && !cachedDrawable.isRecycled()) {
            imageView.setImageDrawable(cachedDrawable);
            if (caption != null) {
                caption.setText(captionText);
            }
            // child 1 shows the image
            displayed = 1;
        } else {
            TrackerModule.getTracker().warn("No valid reference for image [" + imageKey + "]");
            // child 2 shows the failure view
            displayed = 2;
        }
        // Only children 1 and 2 are selected here; the flipper layout must keep that order.
        flipper.setDisplayedChild(displayed);
    }
    
    public static void recycleCachedDrawable(){
    	if(cachedDrawable != null){
			cachedDrawable.getBitmap().recycle();
			System.gc();
    	}
    }
}
