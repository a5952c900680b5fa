/*
 * Posts a message, with an optional picture, as a multipart HTTP POST on a background thread, and
 * reports the outcome to a Callback on the UI thread. The constructor checks the URL and text.
 * doInBackground builds and sends the request and records an error code on failure. onPostExecute
 * then calls onComplete on success or onProgress with that code. The HTTP client can be replaced
 * before execute, and the device and application fields come from the shared app settings.
 */
package com.cyvotia.app381561.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app381561.Callback;
import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.config.AppSettings;
import com.cyvotia.app381561.util.AirplaneModeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public final class MessageSubmitTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Codes handed to Callback.onProgress; MessagePostageActivity maps each one to its own
     * notification text.
     */
    public static final int ERROR_SERVER = 1;
    public static final int ERROR_SECURE_CONNECTION = 2;
    public static final int ERROR_NETWORK_CONNECTION = 3;
    public static final int ERROR_ATTACHMENT_PICTURE_ABSENSE = 4;
    
    private final String url;
    private final String message;
    private final File attachment;
    private final Callback callback;
    
    /**
     * Default client, used unless setHttpClient replaces it before execute.
     */
    private HttpClient httpClient = new DefaultHttpClient();
    
    /**
     * Written on the background thread in send and read in onPostExecute; it stays 0 after a
     * success.
     */
    private int errorCode;
    
    public MessageSubmitTask(String url, String message, File attachment, Callback callback) {
        // A blank message is rejected here as well as by the disabled submit button; for example "
        // \n" trims to empty and throws.
        if (url == null || url.trim().length() == 0 || message == null || message.trim().length() == 0) {
            throw new InvalidParameterException();
        }
        
        this.url = url;
        this.message = message;
        this.attachment = attachment;
        this.callback = callback;
    }
    
    /**
     * Takes effect only if called before execute, since send reads the field when it runs.
     */
    public final void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }
    
    @Override
    protected final Boolean doInBackground(Void... arg0) {
        return send();
    }
    
    private Boolean send() {
        // Starts as success; every failure path below sets it to false along with an error code.
        boolean result = true;
        
        try {
            AppSettings settings = ModuleManager.getInstance().getConfiguration().getSettings();
            String deviceId = settings.getDeviceId();
            String applicationName = settings.getDisplayName();
            // The numeric pk is sent as its decimal text.
            String applicationId = Integer.toString(settings.getPk());
            
            HttpPost httpPost = new HttpPost(url);
            MultipartEntity multipartEntity = new MultipartEntity();
            multipartEntity.addPart("device_id", new StringBody(deviceId));
            multipartEntity.addPart("application_id", new StringBody(applicationId));
            multipartEntity.addPart("application_name", new StringBody(applicationName));
            multipartEntity.addPart("message", new StringBody(message));
            // Without an attachment, the request carries only the four text parts.
            if (attachment != null) {
                // The file is read while the request is being written, so a missing picture shows
                // up as a FileNotFoundException from execute.
                multipartEntity.addPart("photo", new FileBody(attachment));
            }
            httpPost.setEntity(multipartEntity);
            
            TrackerModule.getTracker().info(String.format("started submitting a message through HTTP POST (URL=%s)", url));
            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            // Success is whatever AirplaneModeUtils.isSuccessStatus accepts; any status it rejects
            // counts as a server error, even though the request was delivered.
            if (AirplaneModeUtils.isSuccessStatus(statusCode)) {
                TrackerModule.getTracker().info(String.format("a message was successfully delivered (StatusCode=%s)", statusCode));
            } else {
                errorCode = ERROR_SERVER;
                TrackerModule.getTracker().info(String.format("message delivery failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
                result = false;
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch (ClientProtocolException e) {
            errorCode = ERROR_NETWORK_CONNECTION;
            TrackerModule.getTracker().info(String.format("a ClientProtocolException occurred while sending a message: %s", e.getMessage()));
            result = false;
        } catch (IOException e) {
            // SSLException and FileNotFoundException are picked out by type inside the one
            // IOException catch; every other I/O failure counts as a network error.
            if (e instanceof SSLException) {
                errorCode = ERROR_SECURE_CONNECTION;
                TrackerModule.getTracker().info(String.format("an SSLException occurred while sending a message: %s", e.getMessage()));
            } else if (e instanceof FileNotFoundException) {
                errorCode = ERROR_ATTACHMENT_PICTURE_ABSENSE;
                TrackerModule.getTracker().info(String.format("a FileNotFoundException occurred while reading an attachment picture from the device during message submission: %s", e.getMessage()));
            } else {
                errorCode = ERROR_NETWORK_CONNECTION;
                TrackerModule.getTracker().info(String.format("an IOException occurred while sending a message: %s", e.getMessage()));
            }
            
            result = false;
        }
        
        return result;
    }
    
    @Override
    protected final void onPostExecute(Boolean result) {
        // A null callback is allowed, and the outcome is then dropped.
        if (callback != null) {
            if (result) {
                callback.onComplete();
            } else {
                // Failures go through onProgress, which here carries the error code rather than
                // progress.
                callback.onProgress(errorCode);
            }
        }
    }
}
