/*
 * Keeps one cached image as a full-size file on disk plus a scaled thumbnail, and the thumbnail is
 * the only bitmap held in memory. The cache calls checkCache to rebuild the thumbnail from disk
 * and fetchFromProvider to download through the provider's BitmapDecoder. A fetch saves the full
 * image, scales it and writes the thumbnail file beside it with a "_thumb" suffix. Full-size
 * bitmaps are recycled right after use, while onRemove recycles the thumbnail and, when clearing
 * all, deletes its file. The provider must be set before a fetch, which ImageCache.loadData and
 * the factory both do.
 */
package com.cyvotia.app381561.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.callback.ResultListener;
import com.cyvotia.app381561.error.ErrorReporter;
import com.cyvotia.app381561.image.decode.BitmapResult;
import com.cyvotia.app381561.util.Pair;
import com.cyvotia.app381561.util.BitmapUtils;
import com.cyvotia.app381561.cache.remote.RemoteCachePersistable;
import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.ui.SafeBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The item that represents data for this cache. It provides an easy way to
 * manage the state of this data.
 *
 */
public final class ImageCacheRef extends RemoteCachePersistable {

    private static final int DEFAULT_THUMBNAIL_WIDTH = 100;
    private static final int DEFAULT_THUMBNAIL_HEIGHT = 100;

    /**
     * A null or recycled thumbnail means the ref is not loaded; getDrawable wraps it and onRemove
     * frees it.
     */
    private Bitmap thumbnail;
    private SafeBitmapDrawable drawable;

    private ImageCache provider;
    private Pair dimensions;
    /**
     * The target size passed to BitmapUtils.scaleBitmap. It only affects thumbnails built after it
     * is set, because an existing thumbnail file is reused as is.
     */
    private int thumbnailWidth, thumbnailHeight;

    public ImageCacheRef() {
        super();
        thumbnailWidth = DEFAULT_THUMBNAIL_WIDTH;
        thumbnailHeight = DEFAULT_THUMBNAIL_HEIGHT;
    }

    /**
     * Decodes the full-size file on every call instead of caching it, so each call returns a new
     * drawable. Returns null when the file is absent or when decoding failed and was reported.
     */
    public final SafeBitmapDrawable loadDrawable(Context context) {
        Bitmap b = loadFromDisk(context);
        if (b != null) {
            return new SafeBitmapDrawable(ModuleManager.getInstance().getDisplay()
                .getResources(), b);
        } else {
            return null;
        }

    }

    /**
     * Built lazily from the thumbnail and reused. Stays null until a thumbnail exists; onRemove
     * resets it.
     */
    public final SafeBitmapDrawable getDrawable() {
        if (drawable == null && thumbnail != null) {
            drawable = new SafeBitmapDrawable(ModuleManager.getInstance()
                .getDisplay()
                .getResources(), thumbnail);
        }
        return drawable;
    }

    /**
     * I/O and out-of-memory failures are reported and swallowed, so null means either no file or a
     * failed decode. A successful decode also records the image's width and height.
     */
    private final Bitmap loadFromDisk(Context context) {
        Bitmap bitmap = null;
        File dest = resolveFile(context);
        if (dest.exists()) {
            try {
                TrackerModule.getTracker().info("Loading image from disk");
                bitmap = BitmapUtils.loadBitmap(dest);
                updateDimensions(bitmap);
            } catch (IOException e) {
                ErrorReporter.report(e);
            } catch (OutOfMemoryError e) {
                ErrorReporter.report(e);
            }
        }
        return bitmap;
    }

    /**
     * Persists only the thumbnail and returns false when none is in memory. Synchronized with
     * onRemove so the two never interleave on this ref.
     */
    @Override
    public synchronized final boolean writeTo(Context context) throws IOException {
        return writeThumbnail(context);
    }

    private File getThumbnailFile(Context context) {
        File f = resolveFile(context);
        return new File(f.getAbsolutePath() + "_thumb");
    }

    /**
     * Returns true whenever a thumbnail is in memory, even when the file already existed and
     * nothing was written. An existing file is never overwritten, so a resized thumbnail reaches
     * disk only after onRemove with clearAll deletes the old one.
     */
    private boolean writeThumbnail(Context context) throws IOException {
        if (thumbnail != null) {
            File thumbFile = getThumbnailFile(context);
            if (!thumbFile.exists()) {
                OutputStream os = null;
                try {
                    if (thumbnail == null) {
                        TrackerModule.getTracker().error(
                            "Thumbnail is null, but CANNOT BE!");
                        return false;
                    }

                    os = new FileOutputStream(thumbFile);
                    thumbnail.compress(Bitmap.CompressFormat.PNG, 90, os);
                } finally {
                    if (os != null) {
                        os.close();
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the full-size bitmap only when no file exists yet. It returns false only when there
     * is no file and the bitmap is null, and fetchFromProvider does not check the result.
     */
    private boolean saveToDisk(Context context, Bitmap bitmap)
        throws IOException {
        boolean success = true;
        File dest = resolveFile(context);

        if (!dest.exists()) {
            if (bitmap != null) {
                OutputStream os = null;
                try {
                    os = new FileOutputStream(dest);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
                } finally {
                    if (os != null) {
                        os.close();
                    }
                }
            } else {
                success = false;
            }
        }
        return success;
    }

    @Override
    public final boolean isLoaded() {
        // A thumbnail that was recycled elsewhere counts as not loaded.
        return thumbnail != null && !thumbnail.isRecycled();
    }

    @Override
    public synchronized final boolean onRemove(Context context, boolean clearAll) {
        // Recycle the memory
        if (thumbnail != null) {
            thumbnail.recycle();
            thumbnail = null;
        }

        drawable = null;

        // Only the thumbnail file is deleted here; the full-size file and any other state are left
        // to the superclass.
        if (clearAll) {
            File thumbFile = getThumbnailFile(context);
            if (thumbFile.exists()) {
                thumbFile.delete();
            }
        }

        return super.onRemove(context, clearAll);
    }

    @Override
    protected final int checkCache(Context context) {
        // Stays at this initial value unless the image is missing or one of the errors below
        // replaces it.
        int status = 16777233; // success

        // Try to load the thumbnail from disk
        File thumbFile = getThumbnailFile(context);
        try {
            // When loading from disk, we return a bitmap but we don't keep it
            // around in memory.
            Bitmap bitmap = loadFromDisk(context);
            try {
                // Example: with no _thumb file and an 800x600 full image, the dimensions become
                // 800x600, and a thumbnail is scaled with the default 100 by 100 target and
                // written to disk.
                if (thumbFile.exists()) {
                    thumbnail = BitmapUtils.loadBitmap(thumbFile);
                } else {
                    if (bitmap == null) {
                        status = 268435457; // image not found
                    } else {
                        thumbnail = BitmapUtils.scaleBitmap(bitmap,
                            thumbnailWidth, thumbnailHeight);
                        writeThumbnail(context);
                    }
                }
            } finally {
                // The finally block frees the full bitmap even when loading or scaling the
                // thumbnail throws.
                if (bitmap != null) {
                    // If we leave this around it will potentially cause a
                    // native memory leak.
                    bitmap.recycle();
                }
            }
        } catch (IOException e) {
            // loadFromDisk catches its own IOExceptions, so this one comes from reading or writing
            // the thumbnail file.
            status = 268435473; // disk error
            ErrorReporter.report(e);
        } catch (OutOfMemoryError e) {
            status = 268435472; // out of memory
            ErrorReporter.report(e);
        }

        return status;
    }

    @Override
    protected final int fetchFromProvider(Context context, ResultListener listener) {
        int status;

        // The provider must have been set first; a null provider throws here.
        if (provider.getBitmapDecoder() != null) {
            TrackerModule.getTracker().info("Loading image from provider");
            // Passes this ref as the text source, whose URL text the decoder lowercases to pick
            // the decoding path, and forwards the listener.
            BitmapResult result = (BitmapResult) provider.getBitmapDecoder()
                .load(this, listener);
            // The decoder's status is returned unless saving to disk fails and overrides it.
            status = result.getStatus();
            if (result.getBitmap() != null) {
                Bitmap bitmap = null;
                try {
                    bitmap = result.getBitmap();

                    if (bitmap != null) {
                        updateDimensions(bitmap);
                        try {
                            // Order matters: the full image is saved and the thumbnail is scaled
                            // before the finally block recycles the source bitmap.
                            saveToDisk(context, result.getBitmap());
                            thumbnail = BitmapUtils.scaleBitmap(
                                result.getBitmap(), thumbnailWidth,
                                thumbnailHeight);
                            writeThumbnail(context);
                        } catch (IOException e) {
                            status = 268435473; // disk error
                            ErrorReporter.report(e);
                        }
                    }
                } finally {
                    if (bitmap != null) {
                        // Recycle the raw non-thumb nail bitmap.
                        bitmap.recycle();
                    }
                }
            }
        } else {
            status = 268435713; // no decoder available
        }
        return status;
    }

    protected final void setProvider(ImageCache provider) {
        this.provider = provider;
    }

    public final void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public final void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    /**
     * Before any decode this returns a new Pair whose x and y have not been set by
     * updateDimensions.
     */
    public final Pair getDimensions() {
        if (dimensions == null) {
            dimensions = new Pair();
        }

        return dimensions;
    }

    /**
     * A null bitmap leaves the previous dimensions untouched.
     */
    private final void updateDimensions(Bitmap bitmap) {
        if (bitmap != null) {
            if (dimensions == null) {
                dimensions = new Pair();
            }

            dimensions.x = bitmap.getWidth();
            dimensions.y = bitmap.getHeight();
        }
    }
}
