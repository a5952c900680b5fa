/*
 * Robolectric tests that boot the app from the launcher through the splash to MainActivity and
 * check what that screen sets up: the ad banner, error reporting, sessions sent to BackendServer,
 * and the connection state. Most tests start the backend first, and tearDown resets the app
 * singletons after each test so the next one builds them afresh. Session checks read the lines the
 * backend appended to sessions.log under AppTestSupport.data, filtered by the device id set on the
 * telephony shadow, and count the session_ files left in the app's files directory. Every wait
 * goes through AppTestSupport.waitFor, which idles the main looper while it polls.
 */
package com.cyvotia.app381561;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.a.a.e;
import com.crittercism.app.Crittercism;
import com.cyvotia.app381561.activity.MainActivity;
import com.cyvotia.app381561.bootstrap.ConnectionState;
import com.cyvotia.app381561.callback.ResultListener;
import com.cyvotia.app381561.error.ErrorReporter;
import com.cyvotia.app381561.session.Session;
import com.cyvotia.app381561.util.DensityUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Issue 14: ads on the main screen, analytics (stand-ins in stubs/), the session log sent to the
 * backend replacement, and the connectivity state set by airplane mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsSessionTest {

    @After
    public void tearDown() {
        // Without this, the ModuleManager singletons would outlive this test, still bound to its
        // Application.
        AppTestSupport.resetApp();
    }

    /** From the launcher through the splash to the main screen. */
    private static ActivityController<MainActivity> startMainScreen() {
        AppTestSupport.launchSplash();
        // The splash starts MainActivity itself. Robolectric only records that start, so the test
        // reads the recorded intent and builds the activity from it.
        Intent next = AppTestSupport.nextStartedActivity(10000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the returned controller
        // holds a shown activity.
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Keeps the asset config with this ad type and no splash as the live config. */
    static void keepConfigWithAdType(String adType) throws Exception {
        JSONObject config = StartupTest.assetConfig();
        // With splash_url removed, the kept config names no splash page; ad_type is the only other
        // change.
        config.getJSONObject("application").remove("splash_url");
        config.getJSONObject("configuration").put("ad_type", adType);
        StartupTest.keepConfig(config, 0);
    }

    private static LinearLayout adMarker(MainActivity main) {
        return (LinearLayout) main.findViewById(R.id.ad_marker);
    }

    @Test
    public void debugAdLandsInTheMainScreenAdMarker() throws Exception {
        AppTestSupport.startBackend();
        MainActivity main = startMainScreen().get();
        LinearLayout marker = adMarker(main);
        assertEquals(View.VISIBLE, marker.getVisibility());
        assertEquals(1, marker.getChildCount());
        ImageView ad = (ImageView) marker.getChildAt(0);
        // The banner must be created from the drawable resource itself, checked through the
        // shadow's record of its source id.
        assertEquals(R.drawable.banner, shadowOf(ad.getDrawable()).getCreatedFromResId());
        FrameLayout.LayoutParams flipper = (FrameLayout.LayoutParams) main.findViewById(R.id.main_content_flipper).getLayoutParams();
        // The content flipper's bottom margin must equal 50 dp in pixels, the room left for the
        // banner.
        assertEquals(DensityUtils.dpToPx(50), flipper.bottomMargin);
    }

    @Test
    public void noAdForABlankOrUnknownTypeOrWithoutANetwork() throws Exception {
        AppTestSupport.startBackend();
        // Both an empty and an unrecognised ad type must leave the marker empty and GONE. The type
        // doubles as the assertion message, so a failure names the case.
        for (String type : new String[] {"", "unknown"}) {
            keepConfigWithAdType(type);
            LinearLayout marker = adMarker(startMainScreen().get());
            assertEquals(type, 0, marker.getChildCount());
            assertEquals(type, View.GONE, marker.getVisibility());
            // The reset inside the loop makes the second pass start from its own kept config
            // rather than the first pass's singletons.
            AppTestSupport.resetApp();
        }
        keepConfigWithAdType("debug");
        Context context = RuntimeEnvironment.getApplication();
        // The debug type, which shows a banner in the first test, must add nothing once the shadow
        // reports no active network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("no network", 0, adMarker(startMainScreen().get()).getChildCount());
    }

    @Test
    public void errorsReachAnalyticsWhileTheMainScreenRuns() throws Exception {
        AppTestSupport.startBackend();
        // The flag is cleared first, so the assertion below proves that starting the main screen
        // sets it.
        Crittercism.initialized = false;
        ActivityController<MainActivity> main = startMainScreen();
        assertTrue(Crittercism.initialized);
        assertEquals("381561", Crittercism.appId);
        assertEquals("live-key", Crittercism.key);
        assertTrue("an analytics session is open", e.sessionOpen);
        assertEquals("FLURRY381561", e.apiKey);

        // Earlier entries are cleared so the count below holds only this one report.
        e.errors.clear();
        ErrorReporter.report(new IllegalStateException("while shown"));
        assertEquals(1, e.errors.size());
        // ErrorReporter.report must pass on the message, the trace text cut to exactly 255
        // characters, and the exception's simple name, in that order.
        String[] logged = e.errors.get(0);
        assertEquals("while shown", logged[0]);
        assertTrue(logged[1], logged[1].startsWith("java.lang.IllegalStateException: while shown"));
        assertEquals("the trace is trimmed", 255, logged[1].length());
        assertEquals("IllegalStateException", logged[2]);

        // Pausing and stopping the screen must close the session, after which a report adds
        // nothing and the count stays at 1.
        main.pause().stop();
        assertFalse("the session ends when the main screen stops", e.sessionOpen);
        ErrorReporter.report(new IllegalStateException("while stopped"));
        assertEquals(1, e.errors.size());
    }

    /** The session log lines that the backend replacement recorded for this device. */
    private static List<String> sessionLog(String deviceId) throws IOException {
        List<String> lines = new ArrayList<String>();
        File log = new File(AppTestSupport.data, "sessions.log");
        // A missing log means no session has arrived yet and yields an empty list, which lets
        // waitFor keep polling.
        if (log.exists()) {
            for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
                // The trailing & keeps ha-device-1 from also matching a longer id such as
                // ha-device-10.
                if (line.startsWith("udid=" + deviceId + "&")) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    private static int sessionFiles() {
        // Counts the files named session_ in the app's files directory, where an unsent session
        // stays until its send succeeds.
        return RuntimeEnvironment.getApplication().getFilesDir().list((dir, name) -> name.startsWith("session_")).length;
    }

    @Test
    public void aSessionReachesTheBackendAndItsFileIsGone() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.setDeviceId("ha-device-1");
        startMainScreen();
        // The send runs off the main thread, so the check polls until the log line arrives and the
        // file is gone; an IOException while reading only means not yet.
        assertTrue("the session log arrives and the session's file is deleted", AppTestSupport.waitFor(() -> {
            try {
                return sessionLog("ha-device-1").size() == 1 && sessionFiles() == 0;
            } catch (IOException ex) {
                return false;
            }
        }, 10000));
        // Only the fixed prefix is compared; whatever follows k= is left unchecked.
        assertTrue(sessionLog("ha-device-1").get(0).startsWith("udid=ha-device-1&app=381561&build=1&k="));

        Session next = new Session();
        // markStarted comes before writeTo, and a session written in that order must report true.
        next.markStarted();
        assertTrue("a written session says so", next.writeTo(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anUnsentSessionIsSentAtTheNextStart() throws Exception {
        AppTestSupport.setDeviceId("ha-device-2");
        keepConfigWithAdType("debug");
        // With the backend down before the first start, the send fails and the session file stays
        // behind.
        AppTestSupport.stopBackend();
        try {
            ActivityController<MainActivity> main = startMainScreen();
            // The failure is seen only through the app's log message under the CyvoTia tag.
            assertTrue("the send fails", AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("CyvoTia").stream()
                    .anyMatch(item -> item.msg.startsWith("Failed to record session")), 10000));
            assertEquals("the unsent session is kept", 1, sessionFiles());
            main.pause().stop().destroy();
        } finally {
            // The finally block restarts the backend even when an assertion above fails, so the
            // second start and later tests have it. A restart makes new content and data
            // directories, so sessionLog reads a fresh log.
            AppTestSupport.startBackend();
        }

        // No reset comes between the two starts, so the kept session_ file is still there. Two
        // lines for this device must arrive, the kept session and the new one, and no file may
        // remain.
        startMainScreen();
        assertTrue("the kept session and the new one arrive", AppTestSupport.waitFor(() -> {
            try {
                return sessionLog("ha-device-2").size() == 2 && sessionFiles() == 0;
            } catch (IOException ex) {
                return false;
            }
        }, 10000));
    }

    /**
     * Writes the setting and sends the broadcast the system would send, then idles the main looper
     * so the app's receiver has run before the caller asserts.
     */
    private static void setAirplaneMode(boolean on) {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
        context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Asks the image cache (as the album grid does) for an image and returns the load status. */
    private static int loadImage(String url) {
        // A one-element array lets the anonymous listener hand the status back. Only onSuccess
        // records it, so a load that ends in onError leaves it null and fails the wait.
        final Integer[] status = new Integer[1];
        ModuleManager.getInstance().getImages().getImageCache().loadData(url, new ResultListener() {
            @Override
            public void onSuccess(Object result, Integer code) {
                status[0] = code;
            }

            @Override
            public void onPartial(Object result, Integer code) {
            }

            @Override
            public void onError(Exception error, Integer code) {
            }

            @Override
            public void onMessage(String message) {
            }
        });
        assertTrue(AppTestSupport.waitFor(() -> status[0] != null, 10000));
        return status[0];
    }

    @Test
    public void airplaneModeSetsTheOfflineStateAndSkipsRemoteFetches() throws Exception {
        AppTestSupport.startBackend();
        startMainScreen();
        assertEquals(ConnectionState.CONNECTED, ModuleManager.getInstance().getConnectivity().getState());
        String image = "http://localhost:8381/images/photo2.png";

        setAirplaneMode(true);
        assertEquals(ConnectionState.AIRPLANE_MODE, ModuleManager.getInstance().getConnectivity().getState());
        // In airplane mode the whole status must equal this value, every bit compared.
        assertEquals("offline, nothing fetched", 0x10001110, loadImage(image));

        setAirplaneMode(false);
        assertEquals(ConnectionState.CONNECTED, ModuleManager.getInstance().getConnectivity().getState());
        // Only the bits under 0x11000000 are compared: 0x01000000 must be set and 0x10000000
        // clear, while the lower bits may vary.
        assertEquals("fetched", 0x01000000, loadImage(image) & 0x11000000);
    }
}
