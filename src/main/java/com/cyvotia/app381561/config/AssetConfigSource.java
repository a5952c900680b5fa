/*
 * Reads the configuration from a named file in the app's assets. release only closes the stream
 * and ignores the parsed JSON, so nothing is written back.
 */
package com.cyvotia.app381561.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Loads configuration from a simple asset configuration file
 */
public class AssetConfigSource extends ConfigSource {
    
    private String assetName;
        
    public AssetConfigSource(String assetName) {
        super();
        this.assetName = assetName;
    }
    
    @Override
    public InputStream openStream(Context ctx) throws IOException {
        // Throws IOException when no asset has this name.
        return ctx.getAssets().open(assetName);
    }

    @Override
    public void release(Context ctx, InputStream is, JSONObject json) throws IOException {
        if(is != null) {
            is.close();
        }
    }
    
    protected final String getAssetName() {
        return assetName;
    }
}
