/*
 * Checks the entry page that WebViewActivity builds from a feed entry: the HTML it loads into its
 * WebView, its share and open-link menu items, back navigation, and entries it hands to another
 * activity instead of showing. A page is reached in one of two ways. Tapping a row of the served
 * news feed through the main screen is one. The other writes a private feed file that
 * FeedLaunchActivity loads by URL with an entry key, the way the app reopens entries. Page content
 * is read back from the shadow WebView's last loadDataWithBaseURL call, so a page that built
 * nothing yields null.
 */
package com.cyvotia.app381561;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.cyvotia.app381561.activity.FeedLaunchActivity;
import com.cyvotia.app381561.activity.MainActivity;
import com.cyvotia.app381561.activity.MapViewActivity;
import com.cyvotia.app381561.activity.WebViewActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** Issue 6: the entry page that a tapped row of the news list opens. */
@RunWith(RobolectricTestRunner.class)
public class EntryPageTest {
    private static final String FEED = "http://localhost:8381/feeds/entry-page-test.rss";
    /**
     * Set only when a test writes the private feed; tearDown deletes it, so the served folder
     * holds only its sample files again.
     */
    private File feedFile;

    @After
    public void tearDown() {
        AppTestSupport.resetApp();
        // Null when the test used only the sample feeds, so there is nothing to delete.
        if (feedFile != null) {
            feedFile.delete();
        }
    }

    /** Splash, main screen, tap on the row: the page that WebViewActivity builds. */
    private static WebViewActivity openRow(int row) throws Exception {
        return AppTestSupport.openRow(AppTestSupport.openMainScreen(), row);
    }

    /**
     * Null when the activity never called loadDataWithBaseURL; the hand-off test relies on this to
     * prove no page was built.
     */
    private static ShadowWebView.LoadDataWithBaseURL page(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL();
    }

    /** Reaches an entry of a feed served under a new name the way the app reopens entries. */
    private Intent entryOfTestFeed(String entryUrl) throws Exception {
        // The backend is started before the file is written and launched, since the feed is
        // fetched by URL from the folder it serves.
        AppTestSupport.startBackend();
        feedFile = new File(AppTestSupport.content, "feeds/entry-page-test.rss");
        // Three items, one per case: a video link, an item whose only content is a georss point,
        // and an item without a link, keyed by its guid and with a bare URL in its description.
        Files.write(feedFile.toPath(), ("<?xml version='1.0'?><rss version='2.0' xmlns:georss='http://www.georss.org/georss'>"
                + "<channel><title>Test</title><link>http://localhost:8381/html/page.html</link>"
                + "<item><title>Clip</title><link>http://www.youtube.com/watch?v=abc</link><description>A clip</description></item>"
                + "<item><title>Harbour</title><link>http://localhost:8381/html/page.html#harbour</link>"
                + "<georss:point>51.5 -0.12</georss:point></item>"
                + "<item><title>Notice</title><guid>urn:test:notice</guid><description>Read more at http://example.com/more</description></item>"
                + "</channel></rss>").getBytes(StandardCharsets.UTF_8));
        // Launching FeedLaunchActivity with the feed URL and the entry's key must load the feed
        // and start the entry page; that started intent is returned for the caller to launch.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), FeedLaunchActivity.class)
                .putExtra("url", FEED).putExtra("entry_url", entryUrl);
        AppTestSupport.launch(launch);
        Intent web = AppTestSupport.nextStartedActivity(10000);
        assertNotNull("the feed is loaded and the entry opened", web);
        return web;
    }

    @Test
    public void tappedRowShowsItsEntryWithTitleContentAndMapButton() throws Exception {
        // Row 2 is the office entry, which has a geo point but no audio or video, so the page gets
        // a map button and neither media button.
        WebViewActivity entry = openRow(2);

        ShadowWebView.LoadDataWithBaseURL page = page(entry);
        // The content is loaded with the site page as base URL, so relative references in it
        // resolve against that page.
        assertEquals("http://localhost:8381/html/page.html", page.baseUrl);
        assertTrue(page.data, page.data.contains("<p id='cyvotia-header-title'>New office opens</p>"));
        assertTrue(page.data, page.data.contains("<p id='cyvotia-header-author'>news@example.com (Nora News)</p>"));
        // The header styles come from the module config; the title colour matches the one the list
        // rows use.
        assertTrue(page.data, page.data.contains("#cyvotia-header-title {font-size:16pt;color:rgb(20,40,120)}"));
        assertTrue(page.data, page.data.contains("<p>Our new office opened in the old harbour building.</p>"));
        assertTrue(page.data, page.data.contains("href='showmap://"));
        assertFalse(page.data, page.data.contains("playaudio://") || page.data.contains("playvideo://"));
        assertTrue("main.css is in the page", page.data.contains(".UIButton-geo"));
        assertTrue("the module's CSS snippet styles the page", page.data.contains("<style>h1 { font-size: 1.4em; }</style>"));
        LinearLayout ad = (LinearLayout) entry.findViewById(R.id.web_ad_marker);
        // The ad marker must be visible and hold exactly one child view.
        assertTrue("the ad is shown", ad.getVisibility() == View.VISIBLE && ad.getChildCount() == 1);

        // Back does more than finish: the page also starts MainActivity.
        entry.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void shareCarriesTitleAndEntryUrlAndOpenLinkReportsWhenNothingOpensIt() throws Exception {
        // Row 0 is the podcast entry.
        WebViewActivity entry = openRow(0);

        assertTrue(entry.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_share)));
        // Share goes through a chooser that wraps an ACTION_SEND intent; its text must carry the
        // title, the entry URL and the app's own link.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Morning podcast", share.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Morning podcast") && text.contains("http://localhost:8381/html/page.html#podcast")
                && text.contains("http://localhost:8381/app"));

        // No browser here: Open link reports it
        entry.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_link));
        // The message is checked with contains, so the dialog may add text around the string
        // resource.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(shadowOf(dialog).getMessage().toString().contains(entry.getString(R.string.url_link_error_message)));
    }

    @Test
    public void entryWithoutLinkDisablesShareAndOpenLinkAndMakesItsUrlsLive() throws Exception {
        // This entry has no link, so it is reached by its guid.
        WebViewActivity entry = AppTestSupport.launch(entryOfTestFeed("urn:test:notice"));

        // The bare URL in the description must become an anchor in the page.
        assertTrue(page(entry).data, page(entry).data.contains("<a href=\"http://example.com/more\">http://example.com/more</a>"));
        // The options menu is built by hand with RoboMenu and passed to onCreateOptionsMenu; share
        // and open link are expected to be disabled because the entry has no link.
        Menu menu = new RoboMenu(entry);
        entry.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.mnu_share).isEnabled());
        assertFalse(menu.findItem(R.id.mnu_link).isEnabled());
    }

    @Test
    public void youTubeAndGeoOnlyEntriesOpenElsewhereAndThePageClosesOnReturn() throws Exception {
        // The device's YouTube app stands ready to view the link
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=abc"));
        // The resolve entry is registered for an intent equal to the one the page will build, so
        // only that exact view intent finds an activity.
        ResolveInfo youTube = new ResolveInfo();
        youTube.activityInfo = new android.content.pm.ActivityInfo();
        youTube.activityInfo.packageName = "com.google.android.youtube";
        youTube.activityInfo.name = "com.google.android.youtube.WatchActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, youTube);

        WebViewActivity clip = AppTestSupport.launch(entryOfTestFeed("http://www.youtube.com/watch?v=abc"));
        // The page hands the link on with startActivityForResult, so it can close when that
        // activity returns.
        ShadowActivity.IntentForResult opened = shadowOf(clip).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, opened.intent.getAction());
        assertEquals("http://www.youtube.com/watch?v=abc", opened.intent.getDataString());
        assertNull("no page is built", page(clip));
        // Returning from the other activity, even with RESULT_CANCELED, must finish the page.
        shadowOf(clip).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertTrue(clip.isFinishing());

        // The harbour item has nothing besides its georss point, so the page opens the map
        // directly.
        WebViewActivity harbour = AppTestSupport.launch(entryOfTestFeed("http://localhost:8381/html/page.html#harbour"));
        opened = shadowOf(harbour).getNextStartedActivityForResult();
        assertEquals(MapViewActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The point's two numbers are split into lat and long strings as written, and the item
        // title becomes the caption.
        assertEquals("51.5", opened.intent.getStringExtra("lat"));
        assertEquals("-0.12", opened.intent.getStringExtra("long"));
        assertEquals("Harbour", opened.intent.getStringExtra("caption"));
        shadowOf(harbour).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertTrue(harbour.isFinishing());
    }
}
