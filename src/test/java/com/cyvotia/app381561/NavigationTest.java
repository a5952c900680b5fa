/*
 * Drives the main screen under Robolectric against the local backend, mostly through
 * AppTestSupport helpers. Most tests reach the screen through openMain, then open sections by
 * drawer index and poll with waitFor, because feeds and albums load asynchronously. One test
 * instead starts from a changed config that it keeps with StartupTest's helpers. Another checks
 * HistoryStack alone, without any screen. resetApp runs after every test.
 */
package com.cyvotia.app381561;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app381561.activity.MainActivity;
import com.cyvotia.app381561.feed.components.Entity;
import com.cyvotia.app381561.history.HistoryStack;
import com.cyvotia.app381561.messagepostage.MessagePostageActivity;
import com.cyvotia.app381561.phonegap.PhoneGapTabActivity;

import java.time.Duration;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 5: the sections drawer, opening a section by its type, and Back through the history, with
 * the shipped settings (live config: Latest News, Updates, Photos, Contact, About).
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @After
    public void tearDown() {
        // JUnit runs this after each test, passing or failing, so every test here starts from
        // whatever state resetApp leaves.
        AppTestSupport.resetApp();
    }

    @Test
    public void drawerListsTheSettingsModules() throws Exception {
        MainActivity main = openMain();
        AppTestSupport.openDrawer(main);

        // Rows are built through the adapter directly rather than read from the laid-out list, so
        // every section is checked whether or not it is on screen; names are joined with commas so
        // that one assertion compares them all.
        ListView sections = (ListView) main.findViewById(R.id.section_list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < sections.getAdapter().getCount(); i++) {
            View row = sections.getAdapter().getView(i, null, sections);
            names.append(i > 0 ? "," : "").append(((TextView) row.findViewById(R.id.sectionName)).getText());
            // Every shipped section must carry some icon drawable; the next test covers a section
            // whose icon file is absent.
            assertNotNull("icon of row " + i, ((ImageView) row.findViewById(R.id.sectionIcon)).getDrawable());
        }
        assertEquals("Latest News,Updates,Photos,Contact,About", names.toString());
    }

    @Test
    public void recycledDrawerRowDropsTheIconOfItsFormerSection() throws Exception {
        // Starts from the shipped asset config and drops splash_url so that no splash screen
        // waits. It points the second module's icon at a file the assertion treats as absent.
        // Keeping the config with age 0 makes the app use it.
        JSONObject config = StartupTest.assetConfig();
        config.getJSONObject("application").remove("splash_url");
        config.getJSONArray("modules").getJSONObject(1).getJSONObject("fields").put("icon", "img/tab/none.png");
        StartupTest.keepConfig(config, 0);
        ListView sections = (ListView) StartupTest.startToMainScreen(10000).findViewById(R.id.section_list);

        // Row 0 is built first and then handed back as the convertView for row 1, the way a
        // ListView recycles rows, so the adapter must clear the first section's icon rather than
        // leave it in the reused ImageView.
        View row = sections.getAdapter().getView(0, null, sections);
        row = sections.getAdapter().getView(1, row, sections);
        Drawable icon = ((ImageView) row.findViewById(R.id.sectionIcon)).getDrawable();
        // Either no drawable or a drawable with no bitmap counts as showing no icon.
        assertTrue("a section whose icon is not there shows none", icon == null || ((BitmapDrawable) icon).getBitmap() == null);
    }

    @Test
    public void tapOpensTheSectionOfItsType() throws Exception {
        MainActivity main = openMain();

        // Indexes follow the drawer order checked above: 1 Updates, 2 Photos, 3 Contact, 4 About.
        AppTestSupport.openSection(main, 1);
        assertFalse("the tap closes the drawer", ((SlidingDrawer) main.findViewById(R.id.slider)).isOpened());
        // openMain already waited for the first section's first title, so a different first title
        // proves the feed switched to Updates.
        assertTrue(AppTestSupport.waitFor(() -> "Service restored".equals(firstTitle(main)), 10000));
        assertEquals(R.id.feedview, AppTestSupport.shownContent(main));
        AppTestSupport.openSection(main, 2);
        GridView grid = (GridView) main.findViewById(R.id.albumview);
        // The grid must be shown and hold three items; the adapter is checked for null first
        // because it may not yet be set while polling.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.shownContent(main) == R.id.albumview
                && grid.getAdapter() != null && grid.getAdapter().getCount() == 3, 10000));

        AppTestSupport.openSection(main, 3);
        // Contact and About start other activities instead of changing the main content, so their
        // intents are taken, in start order, from the application's record of started activities.
        Intent message = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessagePostageActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("http://localhost:8381/messages", message.getStringExtra("com.cyvotia.app381561.UiExtra.URL"));
        AppTestSupport.openSection(main, 4);
        Intent html = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhoneGapTabActivity.class.getName(), html.getComponent().getClassName());
        assertEquals("About", html.getStringExtra("section"));
        assertEquals("http://localhost:8381/html/page.html", html.getStringExtra("url"));
        // Because sections 3 and 4 opened separate activities, the main screen's content switcher
        // still shows the album.
        assertEquals("the album stays shown under the other screens", R.id.albumview, AppTestSupport.shownContent(main));
    }

    @Test
    public void backReturnsToThePreviousSectionsThenLeaves() throws Exception {
        MainActivity main = openMain();
        AppTestSupport.openSection(main, 1);
        assertTrue(AppTestSupport.waitFor(() -> "Service restored".equals(firstTitle(main)), 10000));
        AppTestSupport.openSection(main, 2);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.shownContent(main) == R.id.albumview, 10000));
        AppTestSupport.openSection(main, 3);

        // With the drawer open, one Back is expected both to close it and to go back one section.
        // Idling the main looper for a second lets queued work run first.
        AppTestSupport.openDrawer(main);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("Back closes the open drawer", ((SlidingDrawer) main.findViewById(R.id.slider)).isOpened());
        // Back skips Contact, which opened another screen, and goes from Photos to Updates.
        assertTrue("the message form was not a section of the history", AppTestSupport.waitFor(() ->
                AppTestSupport.shownContent(main) == R.id.feedview && "Service restored".equals(firstTitle(main)), 10000));
        // slider_text names the section now shown.
        assertEquals("Updates", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());
        main.onBackPressed();
        assertTrue(AppTestSupport.waitFor(() -> "Morning podcast".equals(firstTitle(main)), 10000));
        // Latest News is the oldest section in the history, so the next Back finishes the activity
        // instead of going back.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue("Back on the first section leaves the app", main.isFinishing());
    }

    /** Ten sections deep: the current one and nine to go back to; older ones are dropped. */
    @Test
    public void historyKeepsTheLastTenSections() {
        // pop returns the section to go back to, not the current one. After twelve pushes S12 is
        // current and the pops give S11 down to S3, nine in all. S1 and S2 were dropped, so the
        // tenth pop is null.
        HistoryStack history = new HistoryStack();
        for (int i = 1; i <= 12; i++) {
            history.push("http://localhost:8381/" + i, "S" + i, R.id.feedview);
        }
        for (int i = 11; i >= 3; i--) {
            assertEquals("S" + i, history.pop().title);
        }
        assertNull(history.pop());
    }

    // --- helpers

    /** The launcher's start: splash, then the main screen listing the first section. */
    private static MainActivity openMain() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.launchSplash();
        // Waits up to ten seconds for the splash to start its next screen, then launches that
        // intent as MainActivity.
        MainActivity main = AppTestSupport.launch(AppTestSupport.nextStartedActivity(10000));
        // The first section's first entry appearing marks the main screen as loaded and ready for
        // the tests.
        assertTrue(AppTestSupport.waitFor(() -> "Morning podcast".equals(firstTitle(main)), 10000));
        return main;
    }

    /**
     * Gives null while the feed list has no adapter or no items, so waitFor conditions can compare
     * the result without failing on an empty list.
     */
    private static String firstTitle(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.feedview);
        return list.getAdapter() == null || list.getAdapter().getCount() == 0 ? null
                : ((Entity) list.getAdapter().getItem(0)).getTitle();
    }
}
