/*
 * Holds key-value properties read from the bundled app.conf asset in one shared instance and
 * offers typed getters over them. load must run before the getters see any data; until then every
 * lookup misses and each getter returns its fallback.
 */
package com.cyvotia.app381561.config;

import android.content.Context;

import com.cyvotia.app381561.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads and provides access to build-time config properties
 *
 */
public final class AppConfig {
    private static final AppConfig instance = new AppConfig();
    private final Properties properties = new Properties();
    /**
     * Set only after the asset has been read and closed, so a failed open or parse leaves it false
     * and a later load call tries again.
     */
    private boolean loaded = false;

    public static final AppConfig getInstance() {
        return instance;
    }
    
    public final String getStringOrDefault(String key, String defaultValue) {
    	String s = properties.getProperty(key);
    	// Falls back when the value is missing or StringUtils.isEmpty reports it empty.
    	if (StringUtils.isEmpty(s)) s = defaultValue;
    	return s;
    }
    
    public final String getString(String key) {
        return properties.getProperty(key);
    }

    public final float getFloat(String key) {
    	String s = getString(key);
    	// A missing key gives 0; a present non-numeric value throws NumberFormatException.
    	if (s == null) return 0;
    	return Float.parseFloat(s);
    }
    
    public final int getInt(String key, int defaultValue) {
        String s = getString(key);
        if(s != null) {
            return Integer.parseInt(s);
        } else {
            return defaultValue;
        }
	}
    
    public final long getLong(String key, long defaultValue) {
        String s = getString(key);
        if(s != null) {
            return Long.parseLong(s);
        } else {
            return defaultValue;
        }
	}
    
    public final boolean getBoolean(String key) {
    	String s = getString(key);
    	// A missing key reads as true; any present value other than a case-insensitive "true", for
    	// example "yes", reads as false.
    	if (s == null) return true;
    	return Boolean.parseBoolean(s);
    }

    public synchronized final void load(Context ctx) throws IOException {
        if(!loaded) {
            InputStream in = null;
            try{
                in = ctx.getAssets().open("app.conf");
                properties.load(in);
            }
            finally {
                if(in != null) {
                    in.close();
                }
            }
            loaded = true;
        }
    }

}
