package com.cyvotia.app381561;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.TextView;

import com.cyvotia.backend.BackendServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared test plumbing: the backend replacement on the port the shipped settings name, serving a
 * private copy of the sample content, and helpers that drive the main looper and read screens.
 */
public final class AppTestSupport {
    public static final int PORT = 8381;
    private static BackendServer server;
    public static File content;
    public static File data;

    private AppTestSupport() {
    }

    /** Starts the backend (once per JVM) on a fresh copy of stubs/backend/content. */
    public static synchronized void startBackend() throws IOException {
        if (server == null) {
            content = Files.createTempDirectory("content").toFile();
            data = Files.createTempDirectory("data").toFile();
            copyTree(new File("stubs/backend/content").toPath(), content.toPath());
            server = BackendServer.start(PORT, content, data);
        }
    }

    public static synchronized void stopBackend() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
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
            ModuleManager.getInstance().getMenu().stop(context);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ModuleManager.getInstance().stop(context);
    }

    /** Runs the main looper until the condition holds or the time runs out. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Waits for the next activity that the app starts and returns its intent. */
    public static Intent nextStartedActivity(long timeoutMs) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of every shown TextView under the view, one per line, and the rows of lists. */
    public static String describe(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, out, "");
        return out.toString();
    }

    private static void describe(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        }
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
