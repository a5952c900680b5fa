/*
 * Exercises the feed section of the main screen and the code behind it. It covers the list rows
 * built from the sample feed, refresh against a feed file the test rewrites, and the no-network
 * and error views. It also tests the feed parser on RDF and Atom input, the entry pruner and the
 * fallback downloader's timeout. Tests that need their own sections write a live config with
 * keepLiveConfig before the main screen is reached. Feed files written into the served folder are
 * deleted in tearDown. Stored entries are checked through the same ORMLite DAO the app uses, and
 * asynchronous results are polled with waitFor rather than asserted at once.
 */
package com.cyvotia.app381561;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app381561.activity.MainActivity;
import com.cyvotia.app381561.downloader.Response;
import com.cyvotia.app381561.downloader.UrlDownloader;
import com.cyvotia.app381561.feed.EntryPruner;
import com.cyvotia.app381561.feed.components.Entity;
import com.cyvotia.app381561.feed.components.Feed;
import com.cyvotia.app381561.feed.source.FeedSource;
import com.cyvotia.app381561.feedsync.DbHelperHolder;
import com.j256.ormlite.dao.Dao;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Issue 4: the RSS section on the main screen, from the launcher with the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedListTest {
    /**
     * Root of the local backend; URLs inside the written feeds and expected values are built from
     * it.
     */
    private static final String HOST = "http://localhost:8381/";
    /**
     * The one feed file a test writes; deleted after the test so other tests see only the sample
     * content.
     */
    private File served;

    @After
    public void tearDown() {
        AppTestSupport.resetApp();
        if (served != null) {
            served.delete();
        }
    }

    @Test
    public void firstSectionListsTheServedFeed() throws Exception {
        MainActivity main = AppTestSupport.openMainScreen();
        ListView list = (ListView) main.findViewById(R.id.feedview);

        assertEquals("Cyvotia Live", text(main, R.id.titletext));
        assertEquals("the drawer handle names the section once it is shown", "Latest News", text(main, R.id.slider_text));
        assertEquals(R.id.feedview, AppTestSupport.shownContent(main));
        // getView is called on the adapter with no convert view, so each row is freshly inflated
        // and bound, whatever the ListView has laid out.
        View podcast = list.getAdapter().getView(0, null, list);
        assertEquals("Morning podcast", text(podcast, R.id.entryTitle));
        assertEquals("audio@example.com (Anna Audio)", text(podcast, R.id.authorName));
        // The title colour comes from the module's style config, the same colour the entry page
        // header uses.
        assertEquals(Color.rgb(20, 40, 120), ((TextView) podcast.findViewById(R.id.entryTitle)).getCurrentTextColor());
        assertEquals(View.VISIBLE, podcast.findViewById(R.id.entryAudioIcon).getVisibility());
        assertEquals(View.GONE, podcast.findViewById(R.id.entryMovieIcon).getVisibility());
        View video = list.getAdapter().getView(1, null, list);
        assertEquals("Video of the week", text(video, R.id.entryTitle));
        assertEquals(View.VISIBLE, video.findViewById(R.id.entryMovieIcon).getVisibility());
        View office = list.getAdapter().getView(2, null, list);
        assertEquals("the description's markup is dropped",
                "Our new office opened in the old harbour building.", text(office, R.id.entryDescription));
        assertEquals(View.VISIBLE, office.findViewById(R.id.entryGeoIcon).getVisibility());
        assertEquals(View.GONE, office.findViewById(R.id.entryAudioIcon).getVisibility());
    }

    @Test
    public void refreshShowsNewEntriesAndHidesThoseGone() throws Exception {
        AppTestSupport.startBackend();
        // The file goes into the served folder, so the module URL below reaches it.
        served = new File(AppTestSupport.content, "feeds/hb-refresh.rss");
        // The first version of the feed holds items 1 and 2.
        serveFeed(item("1", null), item("2", null));
        // A config with this single module makes it the section the main screen opens with.
        keepLiveConfig(module("Refreshing", HOST + "feeds/hb-refresh.rss", "rss"));
        MainActivity main = AppTestSupport.reachMainScreen(2);

        // Second version: item 3, with a thumbnail, is new, item 2 is gone and item 1 stays.
        serveFeed(item("3", HOST + "images/photo1.png"), item("1", null));
        // Refresh is triggered by a tap on the drawer's refresh control, not through the options
        // menu.
        touch(main, R.id.slider_refresh);
        ListView list = (ListView) main.findViewById(R.id.feedview);
        // Polled because the refresh completes asynchronously; the list must hold exactly the two
        // current items, with item 2 hidden.
        assertTrue(AppTestSupport.waitFor(() -> titles(list).equals("Item 3,Item 1"), 10000));
        assertEquals("Refreshing", text(main, R.id.slider_text));
        // Item 2 is not deleted from the database: its row stays with status 1, the value the
        // pruner later treats as stale.
        assertEquals("the entry gone from the feed is kept, with status 1", 1,
                entityDao().query(entityDao().queryBuilder().where().eq("url", HOST + "html/page.html#2")
                        .and().eq("status", 1).prepare()).size());
        assertTrue("the new entry's thumbnail comes through the image cache", AppTestSupport.waitFor(() ->
                list.getAdapter().getView(0, null, list).findViewById(R.id.entryIcon).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void withoutNetworkRefreshAndNewSectionsSaySo() throws Exception {
        MainActivity main = AppTestSupport.openMainScreen();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        main.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_refresh));
        assertTrue(AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000));
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The failed refresh leaves the three stored rows in the list.
        assertEquals(3, ((ListView) main.findViewById(R.id.feedview)).getAdapter().getCount());

        // Section 1 has never been fetched, so nothing stored can stand in for it.
        AppTestSupport.openSection(main, 1);
        assertTrue("a section never stored cannot be shown offline",
                AppTestSupport.waitFor(() -> AppTestSupport.shownContent(main) == R.id.errorview, 10000));
        assertEquals("No Internet Connection", text(main, R.id.error_text));
        assertEquals("No Internet Connection", text(main, R.id.slider_text));
    }

    @Test
    public void sectionWhoseFeedFailsShowsTheErrorView() throws Exception {
        AppTestSupport.startBackend();
        served = new File(AppTestSupport.content, "feeds/hb-broken.rss");
        // An HTML body served as a feed downloads fine but makes the parser fail.
        Files.write(served.toPath(), "<html><body>Moved</body></html>".getBytes(StandardCharsets.UTF_8));
        // Three sections, in this order: the working sample, a URL the backend does not serve, and
        // the broken file.
        keepLiveConfig(module("Latest News", HOST + "feeds/news.rss", "rss"),
                module("Missing", HOST + "feeds/hb-missing.rss", "rss"),
                module("Broken", HOST + "feeds/hb-broken.rss", "rss"));
        MainActivity main = AppTestSupport.openMainScreen();

        AppTestSupport.openSection(main, 1);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.shownContent(main) == R.id.errorview, 10000));
        // A missing feed shows the not-found text in the error view, while the drawer handle shows
        // a general error title.
        assertEquals("Not found", text(main, R.id.error_text));
        assertEquals("Aw Snap!", text(main, R.id.slider_text));
        AppTestSupport.openSection(main, 2);
        // The text is polled because the error view is already on screen from section 1; waiting
        // only for the view would pass before section 2 has loaded.
        assertTrue(AppTestSupport.waitFor(() -> "Could not parse the content".equals(text(main, R.id.error_text)), 10000));
        assertEquals(R.id.errorview, AppTestSupport.shownContent(main));
    }

    /** RDF and Atom, which the sample feeds do not cover in full: keys, text, dates, media, geo. */
    @Test
    public void parserReadsRdfAndAtomItems() throws Exception {
        // The RDF item has no link element; its title entity must be decoded and the bold tag
        // stripped from the summary.
        Feed rdf = parse("http://x/rdf", "<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'"
                + " xmlns='http://purl.org/rss/1.0/' xmlns:dc='http://purl.org/dc/elements/1.1/'"
                + " xmlns:geo='http://www.w3.org/2003/01/geo/wgs84_pos#'><channel rdf:about='http://x/'>"
                + "<link>http://x/home</link></channel><item rdf:about='http://x/1'><title>One &amp; two</title>"
                + "<description>Desc <b>bold</b></description><dc:date>2024-06-05T10:15:30.123+02:00</dc:date>"
                + "<dc:creator>Carl</dc:creator><geo:lat>1.5</geo:lat><geo:long>-2.5</geo:long></item></rdf:RDF>");
        assertEquals("http://x/rdf", rdf.getUrl());
        Entity one = rdf.findByUrl("http://x/1");
        assertEquals("an RDF item without link is keyed by rdf:about", "One & two", one.getTitle());
        assertEquals("Desc bold", one.getSummary());
        assertEquals("Carl", one.getAuthorName());
        // The +02:00 offset is applied and the .123 fractional seconds are dropped, which is why
        // the expected millisecond value ends in 000.
        assertEquals(1717575330000L, one.getPubdate().getTime());
        assertEquals("-2.5", one.getGeoPointLong());

        Feed atom = parse("http://a/atom", "<feed xmlns='http://www.w3.org/2005/Atom'"
                + " xmlns:media='http://search.yahoo.com/mrss/' xmlns:georss='http://www.georss.org/georss'>"
                + "<entry><title>A</title><id>urn:1</id><link rel='enclosure' type='audio/mpeg' href='http://a/1.mp3'/>"
                + "<link href='http://a/1'/><updated>2024-06-01T00:00:00Z</updated><author><name>Ann</name></author>"
                + "<summary>Sum</summary><media:content url='http://a/v.mp4' type='video/mp4'/>"
                + "<media:content url='http://a/i.jpg' medium='image'/><georss:point>3 4</georss:point></entry>"
                + "<entry><title>B</title><id>urn:2</id></entry></feed>");
        // Of the two links, the one with rel enclosure becomes the playable audio and the plain
        // one the entry's URL; the two media:content elements are told apart by the video type and
        // the image medium.
        Entity a = atom.findByUrl("http://a/1");
        assertEquals("Ann", a.getAuthorName());
        assertEquals("Sum", a.getSummary());
        assertEquals(1717200000000L, a.getPubdate().getTime());
        assertEquals("http://a/1.mp3", a.getPlayableAudioUrl());
        assertEquals("http://a/v.mp4", a.getPlayableVideoUrl());
        assertEquals("http://a/i.jpg", a.getImageUrl());
        // The georss point "3 4" is split with latitude first.
        assertEquals("3", a.getGeoPointLat());
        assertNotNull("an entry without link is keyed by its id", atom.findByUrl("urn:2"));
    }

    /** PruneOldEntriesTask's rule: stale (status 1) rows beyond the first max.entries - 1 are purged. */
    @Test
    public void prunerKeepsFewerThanMaxStaleEntries() throws Exception {
        // Opening the main screen stores the three sample entries as live rows before the stale
        // ones are added.
        MainActivity main = AppTestSupport.openMainScreen();
        Dao<Entity, String> dao = entityDao();
        // Four stale rows, with status 1, beside the three live ones.
        for (int i = 0; i < 4; i++) {
            Entity e = new Entity();
            e.setUrl("http://stale/" + i);
            e.setStatus(1);
            dao.create(e);
        }
        EntryPruner pruner = new EntryPruner(main);
        // With max 4, the pruner keeps 3 of the 4 stale rows and purges 1; with max 1 it keeps
        // none and purges the remaining 3.
        assertEquals("of exactly max stale rows, max - 1 are kept", 1, pruner.pruneEntries(4));
        assertEquals(3, pruner.pruneEntries(1));
        // Afterwards no stale row is left and the three live rows are untouched.
        assertEquals(0, dao.query(dao.queryBuilder().where().eq("status", 1).prepare()).size());
        assertEquals("the live entries stay", 3, dao.queryForAll().size());
    }

    /** The fallback downloader, which feeds reach when the HTTP client fails, gives up on a silent server. */
    @Test
    public void urlDownloaderTimesOutOnAServerThatNeverAnswers() throws Exception {
        ModuleManager.getInstance().getLogger().start(RuntimeEnvironment.getApplication());
        // Port 0 picks a free port and the backlog of 1 lets the connection be queued; the socket
        // never accepts or writes, so the request can only end by timing out.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // One-element array so the lambda on the fetch thread can hand back its result.
            Response[] response = new Response[1];
            Thread fetch = new Thread(() -> response[0] = new UrlDownloader(RuntimeEnvironment.getApplication())
                    .openResponse("http://localhost:" + silent.getLocalPort() + "/feed.rss", null));
            // A daemon thread and a 40000 ms join keep the test from hanging if the downloader
            // never returns; response then stays null and the assertion fails instead.
            fetch.setDaemon(true);
            fetch.start();
            fetch.join(40000);
            assertNotNull("the request ends", response[0]);
            assertEquals("as a timeout", 0x10001000, response[0].status);
        }
    }

    // --- helpers

    /** The live config as the app keeps it after a fetch, with these modules. */
    private static void keepLiveConfig(JSONObject... modules) throws Exception {
        // Starts from the sample config/1.json so every other setting stays as served, then
        // replaces its modules; the result is written as config.json in the app's files dir.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(
                new File(AppTestSupport.content, "config/1.json").toPath()), StandardCharsets.UTF_8));
        // A fresh array drops the sample's modules, and the argument order becomes the section
        // order.
        config.put("modules", new JSONArray());
        for (JSONObject m : modules) {
            config.getJSONArray("modules").put(m);
        }
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "config.json").toPath(),
                config.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject module(String name, String url, String type) throws Exception {
        // Each module is a fields object with a name, a URL, a type and a tab icon path.
        return new JSONObject().put("fields", new JSONObject().put("name", name).put("url", url)
                .put("type", type).put("icon", "img/tab/news.png"));
    }

    private static String item(String n, String thumbnail) {
        // The day is written as "0" plus n, so n must be a single digit to give a valid RSS date;
        // a null thumbnail leaves out the media:thumbnail element.
        return "<item><title>Item " + n + "</title><link>" + HOST + "html/page.html#" + n + "</link>"
                + "<description>About " + n + "</description><pubDate>Mon, 0" + n + " Jun 2024 08:00:00 GMT</pubDate>"
                + (thumbnail == null ? "" : "<media:thumbnail url='" + thumbnail + "'/>") + "</item>";
    }

    private void serveFeed(String... items) throws Exception {
        // Declares the media namespace that the thumbnail element from item() needs.
        Files.write(served.toPath(), ("<rss version='2.0' xmlns:media='http://search.yahoo.com/mrss/'><channel>"
                + "<title>Refreshing</title><link>" + HOST + "</link>" + String.join("", items) + "</channel></rss>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static Feed parse(String url, String xml) throws Exception {
        // Parses straight from bytes, with no download or database, so the parser is tested alone.
        return new FeedSource().parseFeed(url, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static Dao<Entity, String> entityDao() throws Exception {
        // The entity DAO from the app's shared helper, so the test reads the same database the app
        // writes.
        return DbHelperHolder.getInstance().getHelper(RuntimeEnvironment.getApplication()).getDao(Entity.class);
    }

    /** A tap at the centre of the view, dispatched to the drawer that holds it, as a finger does. */
    private static void touch(MainActivity main, int id) {
        // Advances the main looper 100 ms first, so pending layout and drawer work runs before the
        // view's position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Rect r = new Rect();
        // Screen coordinates of the target, since the event goes to the drawer rather than to the
        // view itself.
        main.findViewById(id).getGlobalVisibleRect(r);
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN is sent; the test expects the drawer to act on that alone.
        main.findViewById(R.id.slider).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String titles(ListView list) {
        // Joins titles with commas and no spaces, matching the exact strings the tests compare
        // against.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(i > 0 ? "," : "").append(((Entity) list.getAdapter().getItem(i)).getTitle());
        }
        return out.toString();
    }
}
