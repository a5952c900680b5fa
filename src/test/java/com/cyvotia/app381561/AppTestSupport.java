/*
 * Static helpers shared by the Robolectric tests. The static server field holds at most one
 * BackendServer, running on a temporary copy of stubs/backend/content with its own data directory
 * for what it records, and the content and data fields point tests at those copies. The other
 * helpers drive the app on the main looper: waitFor polls while idling it, nextStartedActivity and
 * launch turn an intent the app started into a running activity, and the tap, open and describe
 * helpers act on or read the screens. resetApp stops the database and the ModuleManager between
 * tests.
 */
package com.cyvotia.app381561;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app381561.activity.MainActivity;
import com.cyvotia.app381561.activity.SplashActivity;
import com.cyvotia.app381561.activity.WebViewActivity;
import com.cyvotia.app381561.config.ModuleInfo;
import com.cyvotia.app381561.media.audio.AudioService;
import com.cyvotia.backend.BackendServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Shared test plumbing: the backend replacement on the port the shipped settings name, serving a
 * private copy of the sample content, and helpers that drive the main looper and read screens.
 */
public final class AppTestSupport {
    /**
     * Tests build their image urls on localhost with this same port.
     */
    public static final int PORT = 8381;
    /**
     * Null while stopped; startBackend and stopBackend are synchronized on the class so they never
     * race over it.
     */
    private static BackendServer server;
    public static File content;
    public static File data;

    private AppTestSupport() {
    }

    /** Starts the backend (once per JVM) on a fresh copy of stubs/backend/content. */
    public static synchronized void startBackend() throws IOException {
        // A start while a server runs does nothing and keeps the current directories. A start
        // after stopBackend makes new content and data directories, so lines recorded before the
        // stop are no longer under data.
        if (server == null) {
            content = Files.createTempDirectory("content").toFile();
            data = Files.createTempDirectory("data").toFile();
            copyTree(new File("stubs/backend/content").toPath(), content.toPath());
            server = BackendServer.start(PORT, content, data);
        }
    }

    public static synchronized void stopBackend() {
        if (server != null) {
            // Clearing the field lets a later startBackend start a new server.
            server.stop();
            server = null;
        }
    }

    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk lists a directory before its entries, so each target directory exists
            // before files are copied into it.
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    // Existing files are overwritten, so copying into a non-empty directory does
                    // not fail.
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Drops the app's module singletons (database included), so that the next test starts them
     * afresh against its own Application.
     */
    public static void resetApp() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        try {
            // An IOException from stopping the database fails the test as an unchecked
            // IllegalStateException, so the @After methods need not declare it.
            ModuleManager.getInstance().getDatabase().stop(context);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ModuleManager.getInstance().stop(context);
    }

    /** Runs the main looper until the condition holds or the time runs out. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        // Wall-clock deadline. The looper is idled and the condition checked about every 20 ms, so
        // a 10000 ms wait makes at most about 500 checks. Work that background threads post to the
        // main looper runs during these idles.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with false.
                return false;
            }
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // counts.
        return condition.getAsBoolean();
    }

    /** Waits for the next activity that the app starts and returns its intent. */
    public static Intent nextStartedActivity(long timeoutMs) {
        final Intent[] next = new Intent[1];
        // Each polled intent is stored in next[0], so it holds the intent once one is found, or
        // null on timeout. getNextStartedActivity also removes the intent from the queue, so each
        // started activity is returned once.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the component name, so the intent must be explicit. The cast is
        // unchecked, so a wrong T fails only where the result is used.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Launches SplashActivity as Android's launcher does. */
    public static SplashActivity launchSplash() {
        // An ACTION_MAIN intent in the LAUNCHER category, the same one the home screen sends.
        return Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** The launcher's start against the backend: the splash, then the main screen with the first section listed. */
    public static MainActivity openMainScreen() throws Exception {
        startBackend();
        return reachMainScreen(3);
    }

    /** Follows the splash to the main screen and waits until its list has the rows; the backend is left as it is. */
    public static MainActivity reachMainScreen(int rows) throws Exception {
        launchSplash();
        MainActivity main = launch(nextStartedActivity(10000));
        ListView list = (ListView) main.findViewById(R.id.feedview);
        // Rows are counted through the adapter, so the wait ends once the data is bound, even
        // before the list lays out.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 10000));
        return main;
    }

    /** Taps the row of the main screen's list; returns the intent of the screen that the tap starts. */
    public static Intent tapRow(MainActivity main, int row) {
        ListView list = (ListView) main.findViewById(R.id.feedview);
        // The row's view is built from the adapter and passed as the clicked view, so listeners
        // that read the view get a real row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return nextStartedActivity(2000);
    }

    /** Taps the row of the main screen's list: the entry page that WebViewActivity builds. */
    public static WebViewActivity openRow(MainActivity main, int row) throws ClassNotFoundException {
        return launch(tapRow(main, row));
    }

    /** A link of the entry page (playaudio://, showmap:// ...), routed as the WebView routes a tap on it. */
    public static void tapLink(WebViewActivity page, String link) {
        WebView web = (WebView) page.findViewById(R.id.feed_entry_webview);
        // Calls the WebViewClient directly, so the app's own link routing runs without the WebView
        // loading anything.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
    }

    /** Taps the section of that name in the screen's sections drawer. */
    public static void tapSection(Activity screen, String name) {
        ListView sections = (ListView) screen.findViewById(R.id.section_list);
        int position = 0;
        // There is no bound check, so the name must be listed; each adapter item must be a
        // ModuleInfo.
        while (!name.equals(((ModuleInfo) sections.getAdapter().getItem(position)).getName())) {
            position++;
        }
        // Unlike openSection, this taps the list without opening the drawer and passes no view.
        sections.performItemClick(null, position, position);
    }

    /** Menu "Sections", as the user opens the drawer, and the time its slide takes. */
    public static void openDrawer(MainActivity main) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_sections));
        // One second of idle time lets the drawer's slide finish before isOpened is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((SlidingDrawer) main.findViewById(R.id.slider)).isOpened());
    }

    /** Opens the drawer and taps the section at the position. */
    public static void openSection(MainActivity main, int position) {
        openDrawer(main);
        // Taps by position, so the caller must know the order of the sections.
        shadowOf((ListView) main.findViewById(R.id.section_list)).performItemClick(position);
    }

    /** The id of the view that the main screen's content flipper shows. */
    public static int shownContent(MainActivity main) {
        // Returns the shown child's view id, which tests compare with R.id values.
        return ((ViewFlipper) main.findViewById(R.id.main_content_flipper)).getCurrentView().getId();
    }

    /** Creates AudioService and hands its binder to bindService, as Android would on bindService. */
    public static AudioService bindAudioService() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created for real, so the binder from its onBind is the one the app
        // receives.
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        // Registered before the app binds, so Robolectric hands this binder to the connection for
        // that component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), service.onBind(null));
        return service;
    }

    public static void setDeviceId(String deviceId) {
        Context context = RuntimeEnvironment.getApplication();
        // Sets the id the telephony shadow reports; session tests use it to pick their lines out
        // of the backend log.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
    }

    /** The text of every shown TextView under the view, one per line, and the rows of lists. */
    public static String describe(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, out, "");
        return out.toString();
    }

    private static void describe(View view, StringBuilder out, String indent) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so a blank TextView adds no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        }
        // Adapter views are read through their adapters, not their children, so rows not yet laid
        // out are included. Each row is built fresh and indented four more spaces; two rows titled
        // A and B give "- row 0", "    A", "- row 1", "    B".
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            for (int i = 0; i < count; i++) {
                out.append(indent).append("- row ").append(i).append('\n');
                describe(adapter.getView(i, null, (ViewGroup) view), out, indent + "    ");
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out, indent);
            }
        }
    }
}
