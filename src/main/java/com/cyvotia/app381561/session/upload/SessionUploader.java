/*
 * Reports a session by sending an HTTP GET whose query carries the device id, app id, build id and
 * a verification hash. buildUrl reads settings and app config and must run before send, which uses
 * the URL it stored. When sessions are disabled in config or no host is set, send makes no request
 * and returns true.
 */
package com.cyvotia.app381561.session.upload;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.config.AppSettings;
import com.cyvotia.app381561.session.Uploadable;
import com.cyvotia.app381561.util.HexDigest;
import com.cyvotia.app381561.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;

public final class SessionUploader implements Uploadable {

    private boolean enabled = true;
    private String url;

    public final void buildUrl() {
        AppSettings settings = ModuleManager.getInstance().getConfiguration().getSettings();
        if (!ModuleManager.getInstance().getConfiguration().getAppConfig().getBoolean("session.enabled") || StringUtils.isNullOrBlank(settings.getHost())) {
            enabled = false;
            return;
        }
        String udid = settings.getDeviceId();
        int pk = settings.getPk();
        String build = settings.getBuildId();
        // The hash is the upper-cased MD5 hex of the fixed salt followed by device id and app id;
        // device id abc with app 7 hashes the string SESSION_KEY_SALTabc7.
        String verification = HexDigest.md5Hex("SESSION_KEY_SALT" + udid + pk).toUpperCase();
        // The path defaults to /analytics/log_application_download when session.url.root is not
        // configured.
        url = settings.getHost() + ModuleManager.getInstance().getConfiguration().getAppConfig().getStringOrDefault("session.url.root", "/analytics/log_application_download") + "?udid=" + udid + "&app=" + pk + "&build=" + build + "&k=" + verification;
    }

    @Override
    public final boolean send() throws IOException {
        if (enabled) {
            DefaultHttpClient httpclient = null;
            int status = -1;
            try {
                // create httpclient
                httpclient = new DefaultHttpClient();

                HttpGet httpGet = new HttpGet(url);

                TrackerModule.getTracker().debug("Calling session api [" + url + "]");
                HttpResponse response = httpclient.execute(httpGet);
                status = response.getStatusLine().getStatusCode();
                // Only status 200 counts as success; any other code returns false, and the log
                // line says the session will be queued.
                if (status == HttpStatus.SC_OK) {
                    return true;
                } else {
                    TrackerModule.getTracker().error("Session api responded with [" + status + "].  Session will be queued");
                    return false;
                }
            } finally {
                // close connection
                httpclient.getConnectionManager().shutdown();
            }
        } else {
            // Returning true while disabled makes the session count as sent.
            return true;
        }
    }
}
