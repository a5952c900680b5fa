/*
 * Drives the html section from the main screen's drawer under Robolectric. A tap on About starts
 * the tab activity for a result, and the test launches it. The test then starts by hand the
 * activity group its current tab names, and checks the URL and JavaScript setting of the hosted
 * page's WebView. The other tests check that a section picked in the section's own drawer comes
 * back as a result the main screen switches to, and that the section can be torn down while its ad
 * page never finishes loading. The app is reset after every test.
 */
package com.cyvotia.app381561;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app381561.activity.MainActivity;
import com.cyvotia.app381561.phonegap.PhoneGapActivity;
import com.cyvotia.app381561.phonegap.PhoneGapActivityGroup;
import com.cyvotia.app381561.phonegap.PhoneGapTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The html section (About in the shipped live config): PhoneGapTabActivity hosting
 * PhoneGapActivityGroup hosting PhoneGapActivity's WebView, and its own sections drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HtmlSectionTest.NoSdkSandbox.class)
public class HtmlSectionTest {

    /**
     * Robolectric's package manager cannot answer Android 15's SDK-sandbox check, which
     * LocalActivityManager's launch of a hosted activity asks; an app's own activity is never one.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Returning false for every intent sends each hosted launch down the ordinary activity
            // path.
            return false;
        }
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so state left behind by one test's section does not
        // carry into the next.
        AppTestSupport.resetApp();
    }

    @Test
    public void htmlSectionShowsItsPage() throws Exception {
        MainActivity main = AppTestSupport.openMainScreen();
        // The intent that MainActivity started for a result is kept, because the second test later
        // feeds the section's result back against it.
        ShadowActivity.IntentForResult started = openAbout(main);
        assertEquals(PhoneGapTabActivity.class.getName(), started.intent.getComponent().getClassName());
        // The intent's component was checked above, so launching it yields the tab activity
        // itself.
        TabActivity section = AppTestSupport.launch(started.intent);
        assertEquals("About", ((TextView) section.findViewById(R.id.slider_text)).getText().toString());

        // Robolectric's TabHost keeps a tab's intent without starting it: start it as Android would.
        Intent tab = shadowOf(shadowOf(section.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(PhoneGapActivityGroup.class.getName(), tab.getComponent().getClassName());
        // setup() takes the group through its lifecycle, after which its LocalActivityManager
        // holds the hosted PhoneGapActivity as its current activity, as the next line expects.
        ActivityGroup group = Robolectric.buildActivity(PhoneGapActivityGroup.class, tab).setup().get();
        PhoneGapActivity page = (PhoneGapActivity) group.getLocalActivityManager().getCurrentActivity();
        // The WebView is expected as the first child of the content frame, so the page must set it
        // directly as its content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The shadow reports the last URL passed to loadUrl, so this checks what the page asked
        // for, not what it rendered.
        assertEquals("http://localhost:8381/html/page.html", shadowOf(web).getLastLoadedUrl());
        assertTrue("JavaScript is on", web.getSettings().getJavaScriptEnabled());

        // Back on the tab activity finishes it with RESULT_CANCELED, so the main screen gets no
        // section to switch to.
        section.onBackPressed();
        assertTrue("Back closes the section", section.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(section).getResultCode());
    }

    @Test
    public void sectionPickedInItsDrawerOpensOnMainScreen() throws Exception {
        MainActivity main = AppTestSupport.openMainScreen();
        ShadowActivity.IntentForResult started = openAbout(main);
        Activity section = AppTestSupport.launch(started.intent);

        // Picking a section in the section's own drawer finishes the section and hands the pick
        // back in its result intent.
        AppTestSupport.tapSection(section, "Updates");
        assertTrue(section.isFinishing());

        // Robolectric does not pass results between activities by itself, so the section's result
        // code and intent are delivered to main by hand, under the intent that started the
        // section.
        shadowOf(main).receiveResult(started.intent, shadowOf(section).getResultCode(), shadowOf(section).getResultIntent());
        ListView list = (ListView) main.findViewById(R.id.feedview);
        // The main list fills asynchronously from the backend, so this polls for up to 10000 ms
        // for an entry of the picked feed.
        assertTrue("the main screen lists the picked section's entries", AppTestSupport.waitFor(
                () -> AppTestSupport.describe(list).contains("Service restored"), 10000));
        // The navigation's current item being Updates shows that the result switched sections and
        // did not merely refresh the list.
        assertEquals("Updates", ModuleManager.getInstance().getNavigation().getCurrent().title);
    }

    @Test
    public void sectionWhoseAdHasNotLoadedCloses() throws Exception {
        // startToMainScreen goes through the splash with the kept config, so the backend has to be
        // up before it.
        AppTestSupport.startBackend();
        // The custom ad is a web page, which Robolectric's WebView never finishes loading
        AdsSessionTest.keepConfigWithAdType("custom");
        MainActivity main = StartupTest.startToMainScreen(10000);
        ActivityController<PhoneGapTabActivity> section = Robolectric.buildActivity(PhoneGapTabActivity.class,
                openAbout(main).intent).setup();
        // Back is pressed while the ad page has never loaded; the test passes if the teardown that
        // follows completes without throwing.
        section.get().onBackPressed();
        section.pause().stop().destroy();
        assertTrue(section.get().isDestroyed());
    }

    /** Taps About in the main screen's drawer; returns what that started for a result. */
    private static ShadowActivity.IntentForResult openAbout(MainActivity main) {
        AppTestSupport.tapSection(main, "About");
        // The section is read from Robolectric's queue of activities started for a result, which
        // keeps the request code with the intent.
        return shadowOf(main).getNextStartedActivityForResult();
    }
}
