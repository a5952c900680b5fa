/*
 * Chooses where the configuration JSON comes from. It uses a local copy in the app's files
 * directory while that copy is younger than maxAgeMinutes, otherwise a download from the server,
 * and the bundled asset when the download status fails the check or anything throws. prepare must
 * run first because it builds both the local path and the remote URL. Without setDownloader, every
 * download attempt throws and falls back to the asset. After a complete parse, release writes the
 * JSON to the local path for later loads.
 */
package com.cyvotia.app381561.config;

import android.content.Context;

import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.cache.CacheFormatter;
import com.cyvotia.app381561.downloader.Downloader;
import com.cyvotia.app381561.downloader.Response;
import com.cyvotia.app381561.error.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Extends AssetConfigSource to provide a basic remote caching source for the configuration
 * 
 */
public final class CachingConfigSource extends AssetConfigSource {
    private String baseUrl;
    private String buildId;
    private String localPath;
    private String remoteUrl;
    private Downloader downloader;
    /**
     * The default of -1 means the local copy is never used; with 30, the copy is used while it is
     * under 30 * 60 * 1000 = 1,800,000 ms old.
     */
    private long maxAgeMinutes = -1;
    
    public CachingConfigSource(String assetName, String baseUrl, String buildId) {
        super(assetName);
        this.baseUrl = baseUrl;
        this.buildId = buildId;
    }
    
    @Override
    public final void prepare(Context ctx) {
        super.prepare(ctx);
        localPath = ctx.getFilesDir() + System.getProperty("file.separator") + getAssetName();
        // The path comes from the config.url.root property in AppConfig, with the given default,
        // and the build id is appended to it.
        remoteUrl = baseUrl + AppConfig.getInstance().getStringOrDefault("config.url.root", "/app_manager/edit_app/mashup/get_app_config/?build=") + buildId;
    }
    
    @Override
    public final InputStream openStream(Context ctx) throws IOException {
        InputStream is = null;
        try {
            //look for copy of local file
            TrackerModule.getTracker().info("Checking local file path for config: " + localPath);
            File localFile = new File(localPath);
            if(localFile.exists() && maxAgeMinutes > 0 && (System.currentTimeMillis() - localFile.lastModified()) < (maxAgeMinutes * 60 * 1000)) {
                TrackerModule.getTracker().info("Using local file path for config: " + localPath);
                is = new FileInputStream(localFile);
            } else {
                //look for remote file
                TrackerModule.getTracker().info("Checking remote file path for config: " + remoteUrl);

                //try downloading
                Response response = downloader.openResponse(remoteUrl,null);

                // Any masked status other than the expected value sends reading to the bundled
                // asset; the status is only formatted for the log.
                if ((response.status & 0x11000000) != 16777216) {
                    TrackerModule.getTracker().warn("Live config download failed with result [" + CacheFormatter.format(response.status) + "], reverting to default");
                    is = super.openStream(ctx);
                } else {
                    TrackerModule.getTracker().info("Using remote file path for config: " + remoteUrl);
                    is = response.stream;
                }
            }

        } catch(Exception e) {
            // Any exception, including a failed local file open, is reported and the bundled asset
            // is used instead; if that also throws, the IOException reaches the caller.
            ErrorReporter.report(e);
            is = super.openStream(ctx);
        }
        
        return is;
    }
    
    @Override
    public final void release(Context ctx, InputStream is, JSONObject json) throws IOException {
        super.release(ctx, is, json);
        // Each complete load rewrites the file, including loads that came from the local copy, so
        // the file's modification time and therefore its age start over.
        if(json != null) {
            FileOutputStream fos = null;
            try{
                fos = new FileOutputStream(localPath);
                String stringJson = json.toString();
                fos.write(stringJson.getBytes());
                fos.flush();
            }
            finally {
                if(fos != null) {
                    fos.close();
                }
            }
        }
    }

    public final void setDownloader(Downloader downloader) {
        this.downloader = downloader;
    }
    
    public final void setMaxAgeMinutes(long maxAgeMinutes) {
    	this.maxAgeMinutes = maxAgeMinutes;
    }
}
