/*
 * Robolectric tests for the Photos section. Each opens the main screen against BackendServer, taps
 * the section in the drawer, and checks the grid thumbnails, the AlbumImageActivity viewer or the
 * image cache on disk. The cache index is shown to be written and read back in two ways: across an
 * app reset with the backend stopped, and directly through a FileStore and BaseCache. The helpers
 * build grid cells through the adapter's getView rather than reading laid-out children, and judge
 * a viewer by the flipper child it settles on.
 */
package com.cyvotia.app381561;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app381561.activity.AlbumImageActivity;
import com.cyvotia.app381561.activity.MainActivity;
import com.cyvotia.app381561.cache.BaseCache;
import com.cyvotia.app381561.cache.Cacheable;
import com.cyvotia.app381561.cache.store.FileStore;
import com.cyvotia.app381561.cache.store.MapSerializable;
import com.cyvotia.app381561.image.cache.ImageCacheRef;
import com.cyvotia.app381561.util.BitmapUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The album section (Photos in the shipped live config): its grid of thumbnails, the image viewer
 * and the image cache kept across a restart, against the backend replacement's album feed (two
 * served images and one that answers 404).
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    private static final String PHOTO1 = "http://localhost:8381/images/photo1.png";
    private static final String PHOTO2 = "http://localhost:8381/images/photo2.png";

    @After
    public void tearDown() {
        AppTestSupport.resetApp();
    }

    @Test
    public void gridFillsWithThumbnailsOfServedAlbum() throws Exception {
        MainActivity main = AppTestSupport.openMainScreen();
        GridView grid = openAlbum(main);

        assertTrue("the served images show as thumbnails",
                AppTestSupport.waitFor(() -> shown(thumbnail(grid, 0)) && shown(thumbnail(grid, 1)), 10000));
        // Position 2 is the failing image; its cell must hide the view rather than leave a blank.
        assertEquals("the missing image shows no thumbnail", View.GONE, thumbnail(grid, 2).getVisibility());
        // The cache entry for the url resolves to a file under the app's cache directory, and the
        // thumbnail sits beside it with _thumb appended to the path.
        File image = ((ImageCacheRef) ModuleManager.getInstance().getImages().getImageCache().get(PHOTO1)).resolveFile(main);
        assertTrue("the image is kept in the cache directory", image.isFile());
        assertTrue("and its thumbnail beside it", new File(image.getPath() + "_thumb").isFile());
    }

    @Test
    public void viewerShowsServedImageAndFailureForMissingOne() throws Exception {
        GridView grid = openAlbum(AppTestSupport.openMainScreen());

        AlbumImageActivity viewer = openImage(grid, 0);
        // In the viewer's flipper, child 1 is the image and child 2 the failure view; child 0 is
        // loading, which shownChild waits out.
        assertEquals("the image child", 1, shownChild(viewer));
        assertEquals("Red square", ((TextView) viewer.findViewById(R.id.album_caption)).getText().toString());
        assertTrue(((ImageView) viewer.findViewById(R.id.album_image)).getDrawable() != null);

        // Opened twice, as each try of a missing image must end (and free its connection).
        assertEquals("the failure child", 2, shownChild(openImage(grid, 2)));
        assertEquals("the failure child again", 2, shownChild(openImage(grid, 2)));
    }

    @Test
    public void cacheIndexSurvivesRestartWithBackendDown() throws Exception {
        GridView grid = openAlbum(AppTestSupport.openMainScreen());
        assertTrue(AppTestSupport.waitFor(() -> shown(thumbnail(grid, 0)) && shown(thumbnail(grid, 1)), 10000));

        // The reset drops the singletons but not the files, so the next start must rebuild the
        // cache index from disk. With the backend stopped, nothing can be fetched again.
        AppTestSupport.resetApp();
        AppTestSupport.stopBackend();
        try {
            // 3 is the number of rows the first section lists; reachMainScreen leaves the stopped
            // backend as it is.
            MainActivity main = AppTestSupport.reachMainScreen(3);
            assertTrue("the index is restored at start",
                    ModuleManager.getInstance().getImages().getImageCache().keys().containsAll(Arrays.asList(PHOTO1, PHOTO2)));
            GridView again = openAlbum(main);
            assertTrue("the kept thumbnails show",
                    AppTestSupport.waitFor(() -> shown(thumbnail(again, 0)) && shown(thumbnail(again, 1)), 10000));
            // Position 1 must open from the cached file alone, with the backend still down.
            assertEquals("the kept image shows in the viewer", 1, shownChild(openImage(again, 1)));
        } finally {
            AppTestSupport.startBackend();
        }
    }

    @Test
    public void thumbnailScalingKeepsTheImageRatio() {
        // A 200x100 image fitted into 100x40 must stay twice as wide as tall. Integer division
        // allows a pixel of rounding: 80/40 and 81/40 both give 2.
        Bitmap wide = BitmapUtils.scaleBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 100, 40);
        assertEquals(2, wide.getWidth() / wide.getHeight());
        Bitmap tall = BitmapUtils.scaleBitmap(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888), 40, 100);
        assertEquals(2, tall.getHeight() / tall.getWidth());
    }

    /** A cache entry of plain values, one of them empty. */
    public static class Note implements Cacheable, MapSerializable {
        /**
         * A raw HashMap holds every value, the key included; fromMap replaces it with a copy, and
         * toMap hands out the live map the test fills.
         */
        private Map map = new HashMap();

        public Comparable getKey() {
            // The key comes from the map's key entry, so it must be put before the note enters a
            // cache.
            return (Comparable) map.get("key");
        }

        /**
         * No file backs a note: it reports size 0, and removal, save and restore always succeed,
         * so only the index round trip is exercised.
         */
        public long getFileSize(Context ctx) {
            return 0;
        }

        public boolean onRemove(Context ctx, boolean forceRemove) {
            return true;
        }

        public boolean save(Context ctx) {
            return true;
        }

        public boolean restore(Context ctx) {
            return true;
        }

        public void fromMap(Map map) {
            this.map = new HashMap(map);
        }

        public Map toMap() {
            return map;
        }
    }

    @Test
    public void cacheIndexKeepsAnEntryWithAnEmptyValue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ModuleManager.getInstance().getLogger().start(context);
        FileStore store = new FileStore("notes.cache") {
            // The anonymous subclass points the store at the test application's cache directory.
            @Override
            public File getDirectory(Context ctx) {
                return ctx.getCacheDir();
            }
        };
        BaseCache cache = new BaseCache(context, 4, 4);
        Note note = new Note();
        note.toMap().put("key", "k");
        note.toMap().put("caption", "");
        cache.put("k", note);
        store.saveCache(context, cache);

        // Loading back into the same cache must keep the empty caption as an empty string rather
        // than dropping it or turning it into null.
        store.loadCache(context, cache);
        assertEquals("", ((Note) cache.get("k")).toMap().get("caption"));
    }

    /** Taps Photos in the sections drawer and waits for its three entries in the grid. */
    private static GridView openAlbum(MainActivity main) {
        AppTestSupport.tapSection(main, "Photos");
        GridView grid = (GridView) main.findViewById(R.id.albumview);
        // The grid must have its adapter, exactly three entries and be on screen, so the check
        // polls until the tap's work is done.
        assertTrue(AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3
                && grid.isShown(), 10000));
        return grid;
    }

    private static ImageView thumbnail(GridView grid, int position) {
        // Each cell is built fresh with no view to recycle, so it shows the adapter's current
        // state.
        return (ImageView) grid.getAdapter().getView(position, null, grid);
    }

    private static boolean shown(ImageView view) {
        // Being visible is not enough: a drawable must have been set.
        return view.getVisibility() == View.VISIBLE && view.getDrawable() != null;
    }

    /** Taps a thumbnail and opens the viewer that the tap starts. */
    private static AlbumImageActivity openImage(GridView grid, int position) throws Exception {
        // With a null view, performItemClick still reaches the grid's item listener, which starts
        // the viewer; that intent is then launched by hand.
        grid.performItemClick(null, position, position);
        return AppTestSupport.launch(AppTestSupport.nextStartedActivity(5000));
    }

    /** The flipper's child once loading (child 0) has ended. */
    private static int shownChild(AlbumImageActivity viewer) {
        ViewFlipper flipper = (ViewFlipper) viewer.findViewById(R.id.album_content_flipper);
        // The wait's result is ignored: after the timeout the caller gets 0, and its own assertion
        // fails.
        AppTestSupport.waitFor(() -> flipper.getDisplayedChild() != 0, 10000);
        return flipper.getDisplayedChild();
    }
}
