/*
 * Posts a username and password as a URL-encoded form to the login URL on a background thread and
 * reports back on the UI thread. submitCredentials returns true only when the HTTP status passes
 * AirplaneModeUtils.isSuccessStatus and the JSON body's "authenticated" field is true; every other
 * handled outcome returns false after storing one of the four error constants in errorCode.
 * onPostExecute then calls the listener's onComplete, or onProgress with that code.
 */
package com.cyvotia.app381561.login;

import android.os.AsyncTask;

import com.cyvotia.app381561.Callback;
import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.util.AirplaneModeUtils;
import com.cyvotia.app381561.util.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class LoginTask extends AsyncTask<Void, Void, Boolean> {

    final static int NOT_EXISTING_ACCOUNT_ERROR = 1;
    final static int SERVER_ERROR = 2;
    final static int SECURE_CONNECTION_ERROR = 3;
    final static int NETWORK_ERROR = 4;

    private final String url;

    private final String username;

    private final String password;

    private final Callback listener;

    private HttpClient httpClient = new DefaultHttpClient();

    /**
     * Written on the background thread and read in onPostExecute; AsyncTask makes fields set in
     * doInBackground visible there.
     */
    private int errorCode;

    public LoginTask(String url, String username, String password, Callback listener) {
        // Blank means empty after trimming, so " " is rejected; accepted values are stored and
        // posted untrimmed. The listener may be null.
        if (url == null || url.trim().length() == 0 ||
                username == null || username.trim().length() == 0 ||
                password == null || password.trim().length() == 0) throw new InvalidParameterException();
        this.url = url;
        this.username = username;
        this.password = password;
        this.listener = listener;
    }

    @Override
    protected final Boolean doInBackground(Void[] params) {
        return submitCredentials();
    }

    @Override
    protected final void onPostExecute(Boolean success) {
        // With no listener the outcome is dropped; success is not null here because every
        // returning path of submitCredentials assigns it.
        if (listener != null) {
            if (success) {
                listener.onComplete();
            } else {
                listener.onProgress(errorCode);
            }
        }
    }

    private Boolean submitCredentials() {
        Boolean success;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("username", username));
            nameValuePairs.add(new BasicNameValuePair("password", password));
            // A URL that HttpPost cannot parse throws IllegalArgumentException, which none of
            // these catches handle, so it leaves doInBackground.
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            TrackerModule.getTracker().info(String.format("started submitting login credentials through HTTP POST (URL=%s)", url));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int httpStatus = httpResponse.getStatusLine().getStatusCode();
            boolean isSuccessOccurred = AirplaneModeUtils.isSuccessStatus(httpStatus);
            // A success status with body {"authenticated":false} yields
            // NOT_EXISTING_ACCOUNT_ERROR; a failing status skips the body and yields SERVER_ERROR.
            if (isSuccessOccurred) {
                TrackerModule.getTracker().info(String.format("login credentials were successfully delivered (StatusCode=%s)", httpStatus));
                // Both catches below give SERVER_ERROR and differ only in the log line; a missing
                // or non-boolean "authenticated" makes getBoolean throw JSONException, which lands
                // in the second.
                try {
                    InputStream data = httpResponse.getEntity().getContent();
                    JSONObject credentialsStatus = JsonUtils.parseJson(data);
                    boolean authenticated = credentialsStatus.getBoolean("authenticated");
                    if (authenticated) {
                        success = Boolean.valueOf(true);
                        TrackerModule.getTracker().info("login succeeded");
                    } else {
                        errorCode = NOT_EXISTING_ACCOUNT_ERROR;
                        success = Boolean.valueOf(false);
                        TrackerModule.getTracker().info("login failed due to invalid credentials");
                    }
                }  catch (IOException e) {
                    errorCode = SERVER_ERROR;
                    success = Boolean.valueOf(false);
                    TrackerModule.getTracker().info("login failed because the server response content could not be represented as a stream of data");
                } catch (Exception e) {
                    errorCode = SERVER_ERROR;
                    success = Boolean.valueOf(false);
                    TrackerModule.getTracker().info("login failed because the server response is not in the correct JSON format");
                }
            } else {
                errorCode = SERVER_ERROR;
                success = Boolean.valueOf(false);
                TrackerModule.getTracker().info(String.format("login failed because of a non-success HTTP status code received from the server (StatusCode=%s)", httpStatus));
            }
        } catch (ClientProtocolException e) {
            // ClientProtocolException is a subclass of IOException, so it has to be caught before
            // the general IOException below to keep its own log line.
            errorCode = NETWORK_ERROR;
            success = Boolean.valueOf(false);
            TrackerModule.getTracker().info(String.format("a ClientProtocolException occurred while sending login credentials: %s", e.getMessage()));
        } catch (IOException e) {
            success = Boolean.valueOf(false);
            // SSL failures get their own code so the screen can show the secure-connection message
            // instead of the network one.
            if (e instanceof SSLException) {
                errorCode = SECURE_CONNECTION_ERROR;
                TrackerModule.getTracker().info(String.format("an SSLException occurred while sending login credentials: %s", e.getMessage()));
            } else {
                errorCode = NETWORK_ERROR;
                TrackerModule.getTracker().info(String.format("an IOException occurred while sending login credentials: %s", e.getMessage()));
            }
        }
        return success;
    }

    /**
     * Call before execute, since doInBackground reads httpClient when it runs.
     */
    public final void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }
}
