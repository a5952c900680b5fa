/*
 * Tests the login screen that the launcher opens when the kept config turns login on. loginIntent
 * edits the asset config, keeps it, runs the splash and takes the intent the splash starts.
 * openLogin launches that intent, and submit fills both fields and clicks. Outcomes are read
 * either as the next started activity (MainActivity on success) or, through awaitNotification, as
 * the first alert dialog that is not a progress dialog. Two tests run their own local servers: one
 * that holds back its answer until released, to cover a screen recreated mid-request, and an HTTPS
 * one with a self-signed certificate.
 */
package com.cyvotia.app381561;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app381561.activity.MainActivity;
import com.cyvotia.app381561.login.LoginActivity;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 11: with configuration.login on, the launcher opens LoginActivity, which posts the
 * credentials to login_url (the backend replacement, users from content/users.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void tearDown() {
        // The reset runs even after a failed assertion, so config and dialogs from one test do not
        // reach the next.
        AppTestSupport.resetApp();
    }

    /** Starts from the launcher with login on (kept live config, no splash) and opens the login screen. */
    private static LoginActivity openLogin(String loginUrl, boolean allowUntrustedSsl) throws Exception {
        return AppTestSupport.launch(loginIntent(loginUrl, allowUntrustedSsl));
    }

    /** Starts from the launcher with login on; the intent of the login screen that the splash opens. */
    private static Intent loginIntent(String loginUrl, boolean allowUntrustedSsl) throws Exception {
        // Starting from the shipped asset config means only the keys set below differ from it.
        JSONObject config = StartupTest.assetConfig();
        config.getJSONObject("application").remove("splash_url");
        config.getJSONObject("application").put("allow_untrusted_ssl_certificates", allowUntrustedSsl);
        config.getJSONObject("configuration").put("login", true).put("login_url", loginUrl);
        // The config has to be kept before the splash runs, since what the splash opens next
        // depends on the login setting in it.
        StartupTest.keepConfig(config, 0);
        AppTestSupport.launchSplash();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static LoginActivity openLogin() throws Exception {
        // Every test using this overload, except the form-state one that never submits, starts the
        // backend on this port first.
        return openLogin("http://localhost:8381/login", false);
    }

    private static EditText field(LoginActivity login, int id) {
        return (EditText) login.findViewById(id);
    }

    /**
     * Both fields are set before the click because the button stays disabled until both hold
     * non-blank text.
     */
    private static Button submit(LoginActivity login, String username, String password) {
        field(login, R.id.login_activity_username_field).setText(username);
        field(login, R.id.login_activity_password_field).setText(password);
        Button button = (Button) login.findViewById(R.id.login_activity_submission_button);
        button.performClick();
        return button;
    }

    /** Waits for the notification that replaces the progress dialog and returns its text. */
    private static String awaitNotification() {
        // ProgressDialog is a subclass of AlertDialog, so it is excluded to keep the wait from
        // ending on the progress shown while the request is out; the wait gives up after 15000 ms.
        assertTrue("a notification is shown", AppTestSupport.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && !(dialog instanceof ProgressDialog);
        }, 15000));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void rightCredentialsOpenTheMainScreen() throws Exception {
        AppTestSupport.startBackend();
        LoginActivity login = openLogin();
        submit(login, "demo", "secret");
        // The progress dialog must already be showing right after the click, before any answer
        // arrives.
        assertTrue("progress is shown", ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing());

        // The wait lasts up to 15000 ms, and the assertNotNull catches a timeout.
        Intent next = AppTestSupport.nextStartedActivity(15000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The login screen finishes itself once it has started the main screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsInvalidCredentialsAndClearsThePassword() throws Exception {
        AppTestSupport.startBackend();
        LoginActivity login = openLogin();
        submit(login, "demo", "wrong");
        assertEquals(login.getString(R.string.login_activity_invalid_credentials_error_notification), awaitNotification());
        // On invalid credentials only the password is cleared, while the username stays for the
        // next try.
        assertEquals("", field(login, R.id.login_activity_password_field).getText().toString());
        assertEquals("demo", field(login, R.id.login_activity_username_field).getText().toString());
        // A rejected login starts no activity at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A second failure of another kind shows its own text, not the first one's
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // With the backend down, the next post fails to connect; finally restarts it for tearDown
        // and later tests.
        AppTestSupport.stopBackend();
        try {
            submit(login, "demo", "secret");
            assertEquals(login.getString(R.string.login_activity_network_error_notification), awaitNotification());
        } finally {
            AppTestSupport.startBackend();
        }
    }

    @Test
    public void loginUnderWayReportsToTheScreenRecreatedMeanwhile() throws Exception {
        // A login server that answers "not authenticated" once the test lets it
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, and binding to loopback keeps the server local;
        // a backlog of 0 means the default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/login", exchange -> {
            try {
                // The handler blocks on the latch, so the answer cannot arrive before the screen
                // has been recreated; if the waiting thread is interrupted, the exchange gets no
                // answer.
                answer.await();
            } catch (InterruptedException e) {
                return;
            }
            byte[] body = "{\"authenticated\": false}".getBytes(StandardCharsets.UTF_8);
            // The content length is the body's byte count, 24 for this body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class,
                    loginIntent("http://localhost:" + server.getAddress().getPort() + "/login", false)).setup();
            submit(screen.get(), "demo", "wrong");
            // The device turns while the request is out
            screen.recreate();
            // The answer is released only now, so it reaches the app after the recreation.
            answer.countDown();
            assertEquals(screen.get().getString(R.string.login_activity_invalid_credentials_error_notification), awaitNotification());
            // The dialog's owner activity shows which instance displayed the notification: it must
            // be the new one.
            assertEquals("the new screen shows it", screen.get(), ShadowAlertDialog.getLatestAlertDialog().getOwnerActivity());
            assertEquals("", field(screen.get(), R.id.login_activity_password_field).getText().toString());
        } finally {
            // Releasing again in finally frees the handler thread if an assertion failed earlier;
            // a countDown on a count already at zero does nothing.
            answer.countDown();
            server.stop(0);
        }
    }

    @Test
    public void networkFailureShowsItsNotificationAndKeepsThePassword() throws Exception {
        // The backend is down from the start, so the very first post fails to connect.
        AppTestSupport.stopBackend();
        try {
            LoginActivity login = openLogin();
            submit(login, "demo", "secret");
            assertEquals(login.getString(R.string.login_activity_network_error_notification), awaitNotification());
            // Unlike the invalid-credentials case, a network failure leaves the password in place.
            assertEquals("secret", field(login, R.id.login_activity_password_field).getText().toString());
        } finally {
            AppTestSupport.startBackend();
        }
    }

    @Test
    public void submitIsEnabledOnlyWhileBothFieldsAreFilled() throws Exception {
        LoginActivity login = openLogin();
        EditText username = field(login, R.id.login_activity_username_field);
        EditText password = field(login, R.id.login_activity_password_field);
        Button button = (Button) login.findViewById(R.id.login_activity_submission_button);
        assertFalse("empty form", button.isEnabled());
        username.setText("demo");
        assertFalse("no password", button.isEnabled());
        // A password of spaces counts as empty.
        password.setText("   ");
        assertFalse("blank password", button.isEnabled());
        password.setText("secret");
        assertTrue(button.isEnabled());
        // Emptying a field disables the button again, so the state is re-evaluated on every
        // change.
        username.setText("");
        assertFalse("no username", button.isEnabled());
    }

    @Test
    public void untrustedCertificateIsRefusedUnlessAllowed() throws Exception {
        HttpsServer server = selfSignedLoginServer();
        try {
            // The URL takes the port the HTTPS server bound, and its host matches the
            // certificate's CN.
            String url = "https://localhost:" + server.getAddress().getPort() + "/login";
            LoginActivity login = openLogin(url, false);
            submit(login, "demo", "secret");
            // With allow_untrusted_ssl_certificates off, the TLS handshake fails on the unsigned
            // certificate, which gives the secure-connection notification rather than the network
            // one.
            assertEquals(login.getString(R.string.login_activity_secure_connection_error_notification), awaitNotification());

            // The reset clears the first screen and config before the second launch with the flag
            // on, while the server keeps running.
            AppTestSupport.resetApp();
            login = openLogin(url, true);
            submit(login, "demo", "secret");
            Intent next = AppTestSupport.nextStartedActivity(15000);
            assertNotNull("the untrusted-SSL client accepts the certificate", next);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            server.stop(0);
        }
    }

    /** A login server on a free port whose certificate no one signed (made by the JDK's keytool). */
    private static HttpsServer selfSignedLoginServer() throws Exception {
        File store = File.createTempFile("login", ".p12");
        // createTempFile only reserves a unique name; the empty file is removed so keytool creates
        // the keystore itself rather than trying to load an empty file.
        store.delete();
        char[] pass = "changeit".toCharArray();
        try {
            // keytool comes from the JDK running the tests and makes a 2048-bit RSA pair for
            // CN=localhost, valid for 2 days, in a PKCS12 store.
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "login", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
                    "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
            // The merged output is drained before waitFor so keytool cannot block on a full pipe.
            keytool.getInputStream().readAllBytes();
            assertEquals("keytool", 0, keytool.waitFor());
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, pass);
            }
            // The key manager offers the generated key and its self-signed certificate to
            // connecting clients.
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(keys, pass);
            SSLContext tls = SSLContext.getInstance("TLS");
            // Null trust managers and a null random source take the defaults, and the server asks
            // for no client certificate.
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext("/login", exchange -> {
                // The server always answers authenticated, so reaching the main screen shows that
                // the handshake itself succeeded.
                byte[] body = "{\"authenticated\": true}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            return server;
        } finally {
            // The keystore file is deleted in every case; the key is already held by the loaded
            // KeyStore and the SSLContext.
            Files.deleteIfExists(store.toPath());
        }
    }
}
