/*
 * Steers start-up either by writing a config with a chosen age into the app's files directory,
 * which the app reads as its kept live config, or by stopping the backend or editing what it
 * serves. Each test then follows the splash to the screen it starts and checks the title and the
 * drawer sections. assetConfig, keepConfig and startToMainScreen are package-visible so
 * NavigationTest can reuse them. Changes to served files and to backend state are undone in
 * finally blocks, and resetApp runs after each test.
 */
package com.cyvotia.app381561;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app381561.activity.MainActivity;
import com.cyvotia.app381561.activity.SplashActivity;
import com.cyvotia.app381561.config.AppConfig;
import com.cyvotia.app381561.config.ModuleInfo;
import com.cyvotia.app381561.login.LoginActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 3: the launcher's start-up with splash and login on or off, and the live config's fetch,
 * keep and fallback. Settings variants are served the way the app itself reads them: as the kept
 * copy of the live config (files/config.json), which the app uses while it is younger than
 * config.max.life minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @After
    public void tearDown() {
        AppTestSupport.resetApp();
    }

    /** The shipped asset config.json, to be changed and kept. */
    static JSONObject assetConfig() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("config.json")) {
            // The \A delimiter matches only at the start of input, so Scanner returns the whole
            // stream as one token.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Writes the config as the app's kept copy of the live config, last fetched minutesAgo. */
    static void keepConfig(JSONObject config, long minutesAgo) throws Exception {
        File kept = keptConfigFile();
        Files.write(kept.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        // The age is set through the file's last-modified time, minutesAgo × 60,000 ms before now;
        // for example, 5 gives 300,000 ms ago. The assert fails the test if the file system
        // refuses the time.
        assertTrue(kept.setLastModified(System.currentTimeMillis() - minutesAgo * 60 * 1000));
    }

    static File keptConfigFile() {
        // The same path is read back to check that a fetched config was kept and checked for
        // absence when it must not be.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "config.json");
    }

    /** Follows the splash to the main screen. */
    static MainActivity startToMainScreen(long timeoutMs) throws Exception {
        AppTestSupport.launchSplash();
        Intent next = AppTestSupport.nextStartedActivity(timeoutMs);
        assertNotNull("the splash opens the next screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return AppTestSupport.launch(next);
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.titletext)).getText().toString();
    }

    private static List<String> sections(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.section_list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The section adapter's items are ModuleInfo objects; their names are collected in
            // drawer order.
            names.add(((ModuleInfo) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void splashShowsAndMainScreenListsTheLiveConfigWhichIsKept() throws Exception {
        AppTestSupport.startBackend();
        SplashActivity splash = AppTestSupport.launchSplash();
        // One child under the content view means a splash view was set; the login test expects
        // zero children when splash_url is absent.
        assertEquals("the splash screen is shown", 1,
                ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());

        Intent next = AppTestSupport.nextStartedActivity(10000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = AppTestSupport.launch(next);
        assertEquals("Cyvotia Live", title(main));
        assertEquals(Arrays.asList("Latest News", "Updates", "Photos", "Contact", "About"), sections(main));
        // The kept file must contain the live config's display name, which differs from the asset
        // config's, so this proves the backend's copy was written.
        assertTrue("the fetched config is kept",
                new String(Files.readAllBytes(keptConfigFile().toPath()), StandardCharsets.UTF_8).contains("Cyvotia Live"));
    }

    @Test
    public void withoutSplashUrlAndWithLoginTheLoginScreenOpensAtOnce() throws Exception {
        JSONObject config = assetConfig();
        // With no splash_url and login on, the splash is expected to show nothing, finish at once
        // and start LoginActivity carrying the login URL. All of this happens before any waiting,
        // so the started intent is read directly.
        config.getJSONObject("application").remove("splash_url");
        config.getJSONObject("configuration").put("login", true);
        keepConfig(config, 0);

        SplashActivity splash = AppTestSupport.launchSplash();
        assertEquals("no splash screen", 0, ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://localhost:8381/login", next.getStringExtra("com.cyvotia.app381561.UiExtra.URL"));
    }

    @Test
    public void withTheBackendDownTheAssetConfigShowsAfterTheLongestSplash() throws Exception {
        // With the backend stopped, the live fetch fails, so the shipped asset config, with its
        // own title and four sections, must show. finally restarts the backend even on failure so
        // later tests find it running.
        AppTestSupport.stopBackend();
        try {
            // The preload fails too, so the wait thread ends the splash at splash.max.ms.
            MainActivity main = startToMainScreen(15000);
            assertEquals("Cyvotia News", title(main));
            assertEquals(Arrays.asList("News", "Photos", "Contact", "About"), sections(main));
        } finally {
            AppTestSupport.startBackend();
        }
    }

    @Test
    public void liveConfigLackingARequiredKeyIsNotKept() throws Exception {
        AppTestSupport.startBackend();
        // The backend serves config/1.json from its content directory as the live config; its
        // original bytes are saved first so finally can restore them exactly.
        File live = new File(AppTestSupport.content, "config/1.json");
        byte[] served = Files.readAllBytes(live.toPath());
        JSONObject broken = new JSONObject(new String(served, StandardCharsets.UTF_8));
        // Removing modules leaves the fetched config without a required key. The app must then
        // fall back to the asset config and write no kept copy.
        broken.remove("modules");
        Files.write(live.toPath(), broken.toString().getBytes(StandardCharsets.UTF_8));
        try {
            assertEquals("the asset config shows", "Cyvotia News", title(startToMainScreen(10000)));
            assertFalse("nothing is kept to be reused", keptConfigFile().exists());
        } finally {
            Files.write(live.toPath(), served);
        }
    }

    @Test
    public void keptConfigIsUsedWithinMaxLifeAndFetchedAgainAfter() throws Exception {
        AppTestSupport.startBackend();
        JSONObject config = assetConfig();
        // The changed display_name shows in the title which config was used. Removing splash_url
        // skips the splash screen, and the first start gets only five seconds.
        config.getJSONObject("application").put("display_name", "Kept Copy");
        config.getJSONObject("application").remove("splash_url");
        keepConfig(config, 0);
        assertEquals("the kept copy, not the backend's", "Kept Copy", title(startToMainScreen(5000)));

        AppTestSupport.resetApp();
        // The copy is rewritten one minute older than config.max.life, which is read from
        // AppConfig with 0 as the default. For example, a life of 60 gives an age of 61 minutes,
        // so the copy has expired and the backend's config is fetched.
        keepConfig(config, AppConfig.getInstance().getLong("config.max.life", 0) + 1);
        assertEquals("an expired copy is fetched again", "Cyvotia Live", title(startToMainScreen(10000)));
    }
}
