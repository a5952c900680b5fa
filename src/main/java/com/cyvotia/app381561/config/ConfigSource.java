/*
 * Turns a JSON configuration into an AppSettings object, leaving subclasses to say where the JSON
 * is read from. loadSettings opens the stream with openStream, parses it and copies the required
 * and optional keys into a new AppSettings. It always finishes with release, which receives the
 * parsed root only when every step succeeded. parseTheme builds colours from per-channel strings,
 * and parseModules builds an ordered map of ModuleInfo keyed by URL, skipping any module entry
 * that fails. prepare does nothing here and loadSettings does not call it, so a subclass that sets
 * state there needs the caller to invoke it first.
 */
package com.cyvotia.app381561.config;

import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;

import com.cyvotia.app381561.error.ErrorReporter;
import com.cyvotia.app381561.util.JsonUtils;
import com.cyvotia.app381561.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles loading the json configuration from somewhere.
 *
 */
public abstract class ConfigSource {
    
    /**
     * Implementations return the stream to parse; loadSettings later hands that same stream to
     * release.
     */
    public abstract InputStream openStream(Context ctx) throws IOException;
    
    public abstract void release(Context ctx, InputStream is, JSONObject json) throws IOException;
    
    public void prepare(Context ctx) {}
    
    /**
     * Missing required keys throw out of this method as JSONException or NumberFormatException.
     * Those keys are application, cyvotia_host, pk, display_name, configuration with every colour
     * channel, build.pk and modules. Optional keys leave their AppSettings defaults.
     */
    public final AppSettings loadSettings(Context ctx) throws IOException, JSONException {

        JSONObject root = null;
        AppSettings settings = new AppSettings();
        
        TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Runs outside the try below, so an exception here leaves loadSettings before openStream,
        // and release is not called.
        settings.setDeviceId(tm.getDeviceId());
        
        // Stays null if openStream throws; release then still runs, with a null stream and null
        // JSON.
        InputStream is = null;
        boolean complete = false;

        try {
            is = openStream(ctx);
            root = JsonUtils.parseJson(is);

            //the application definition
            JSONObject appdef = root.getJSONObject("application");

            //the host of the server
            settings.setHost(root.getString("cyvotia_host").trim());

            //app definition id
            settings.setPk(Integer.parseInt(appdef.getString("pk").trim()));

            //display-friendly name
            settings.setDisplayName(appdef.getString("display_name").trim());

            //socialize enabled
            if(appdef.has("socialize_enabled") && !appdef.isNull("socialize_enabled")) {
                settings.setSocializeEnabled(appdef.getBoolean("socialize_enabled"));
            }

            //consumer key and secret
            settings.setSocialConsumerKey(optStringOrNull(appdef, "socialize_consumer_key"));
            settings.setSocialConsumerSecret(optStringOrNull(appdef, "socialize_consumer_secret"));

            // Entries are walked in order, and only those whose fields.company parses to 1 set the
            // key, so a later such entry overwrites an earlier one. For example
            // [{fields:{company:'2',key:'a'}}, {fields:{company:'1',key:'b'}}] leaves the key as
            // 'b'. A non-numeric company throws NumberFormatException out of loadSettings.
            if(root.has("third_party_auths") && !root.isNull("third_party_auths")) {
                JSONArray authArray = root.getJSONArray("third_party_auths");
                if(authArray.length() > 0) {
                    for(int i=0;i<authArray.length();i++) {
                        JSONObject auth = authArray.getJSONObject(i);
                        if(auth.has("fields") && !auth.isNull("fields")) {
                            JSONObject fields = auth.getJSONObject("fields");

                            if(fields.has("company") && !fields.isNull("company")) {
                                String cId = fields.getString("company").trim();
                                if(cId.length() > 0) {
                                    int companyId = Integer.parseInt(cId);
                                    switch(companyId) {
                                        case 1:
                                            settings.setThirdPartyKey(optStringOrNull(fields, "key"));
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }


            //app configuration information (basic theme info)
            JSONObject appconfig = root.getJSONObject("configuration");
            // parseTheme throws on any missing or non-numeric colour channel, which ends the load.
            settings.setTheme(parseTheme(appconfig));

            try {
                // Each optional key sits in its own try, so a missing one keeps the AppSettings
                // default and the remaining keys are still read.
                settings.setSplashUrl(appdef.getString("splash_url"));
            	} catch (JSONException e) {
                //do nothing, we'll just not set a splash url
            	}

            try {
                settings.setAppUrl(appdef.getString("app_url"));
            } catch (JSONException e) {
            }

            try {
                settings.setAdTag(appconfig.getString("ad_tag"));
            } catch (JSONException e) {
            }

            try {
                settings.setAdType(appconfig.getString("ad_type"));
            } catch (JSONException e) {
            }
            
            try {
                settings.setLogin(appconfig.getBoolean("login"));
            } catch (JSONException e) {
            }
            
            try {
                settings.setLoginUrl(appconfig.getString("login_url"));
            } catch (JSONException e) {
            }

            try {
                settings.setAllowUntrustedSsl(appdef.getBoolean("allow_untrusted_ssl_certificates"));
            } catch (JSONException e) {
            }
            

            // The build id is kept as trimmed text, while the application pk above is parsed to an
            // int.
            JSONObject build = root.getJSONObject("build");
            settings.setBuildId(build.getString("pk").trim());

            Map modules = parseModules(root);
            settings.setModules(modules);

            // The map keeps insertion order, so this is the first module in the configuration's
            // array that parsed; with no modules, firstModule stays null.
            if(modules.size() > 0) {
                ModuleInfo firstModule = (ModuleInfo) modules.values().iterator().next();
                settings.setFirstModule(firstModule);
            }
            complete = true;

        } finally {
            // Runs on both success and failure. Only a config whose every required key loaded is
            // handed on; otherwise null goes, and CachingConfigSource then skips writing its local
            // copy.
            release(ctx, is, complete ? root : null);
        }
        return settings;
    }

    /**
     * Treats an absent key and an explicit JSON null alike, returning null for both.
     */
    private static String optStringOrNull(JSONObject json, String key) throws JSONException {
        if(json.has(key) && !json.isNull(key)) {
            return json.getString(key);
        } else {
            return null;
        }
    }
    
    private static ThemeStyle parseTheme (JSONObject appconfig) throws JSONException {
        ThemeStyle theme = new ThemeStyle();
	    // Color.rgb packs the channels into an opaque ARGB int: header_bg values '255', ' 128 '
	    // and '0' trim and parse to 0xFFFF8000.
	    theme.setHeaderBgColor(
	            Color.rgb(Integer.parseInt(appconfig.getString("header_bg_red").trim()),
	                      Integer.parseInt(appconfig.getString("header_bg_green").trim()),
	                      Integer.parseInt(appconfig.getString("header_bg_blue").trim()))
	        );
        theme.setHeaderTitleBgColor(
            Color.rgb(Integer.parseInt(appconfig.getString("header_title_bg_red").trim()),
                      Integer.parseInt(appconfig.getString("header_title_bg_green").trim()),
                      Integer.parseInt(appconfig.getString("header_title_bg_blue").trim()))
        );
        theme.setSectionHeaderBgColor(
            Color.rgb(Integer.parseInt(appconfig.getString("section_header_bg_red").trim()),
                      Integer.parseInt(appconfig.getString("section_header_bg_green").trim()),
                      Integer.parseInt(appconfig.getString("section_header_bg_blue").trim()))
        );
        theme.setRowDescColor(
            Color.rgb(Integer.parseInt(appconfig.getString("row_desc_red").trim()),
                      Integer.parseInt(appconfig.getString("row_desc_green").trim()),
                      Integer.parseInt(appconfig.getString("row_desc_blue").trim()))
        );

        // Kept in locals because they feed both the packed colour and the CSS string; for example
        // 10, 20 and 30 give 'rgb(10,20,30)'.
        int rr = Integer.parseInt(appconfig.getString("row_title_red").trim());
        int rg = Integer.parseInt(appconfig.getString("row_title_green").trim());
        int rb = Integer.parseInt(appconfig.getString("row_title_blue").trim());

        theme.setRowTitleColor(Color.rgb(rr, rg, rb));
        theme.setRowTitleColorCss("rgb(" + rr + "," + rg + "," + rb + ")");

        //header image
        boolean hasHeaderImage = false;
        String headerImageUrl = null; 
        try
        {
            headerImageUrl = appconfig.getString("header_image");
        } catch (JSONException e) {
            //if there is a JSONException thrown, then there is no header image defined.  We accept this.
        }

        //make sure we have an image
        if (!StringUtils.isNullOrBlank(headerImageUrl)) {

            //specify that there is a header image
            hasHeaderImage = true;

            //the image name
            theme.setHeaderImage(headerImageUrl);
        
        }

        // A missing key and a value that StringUtils.isNullOrBlank rejects both leave this false
        // and headerImage unset.
        theme.setHasHeaderImage(hasHeaderImage);
       
        return theme;

    }
    
    private static Map parseModules (JSONObject rootJson) throws JSONException {
    	
		// A missing modules array throws JSONException out of loadSettings; problems inside one
		// entry are caught per entry below.
		JSONArray modulesJson = rootJson.getJSONArray("modules");
	    int nModules = modulesJson.length();

		// LinkedHashMap keeps array order; a repeated url replaces the earlier ModuleInfo but
		// keeps the earlier position.
		Map moduleInfoMap = new LinkedHashMap();

        //for each module
        for (int i=0; i<nModules; i++) {
            // Any exception in an entry, such as a missing fields object or a missing icon key
            // whose null value is then dereferenced, is reported and drops just that module.
            try {
                //the module's fields
                JSONObject rowJson = modulesJson.getJSONObject(i).getJSONObject("fields");

                //get the details
                String name = getValueAsString(rowJson,"name");
                String url = getValueAsString(rowJson,"url");
                String type = getValueAsString(rowJson,"type");
                String csssnippet = getValueAsString(rowJson,"css_snippet");
                String jssnippet = getValueAsString(rowJson,"js_snippet");

                //icon is just a url, so get the last part of the url, which is the file name, by splitting on "/"
                String iconTokens[] = getValueAsString(rowJson, "icon").toString().split("/");
                String iconName = null;
                // The last path segment becomes the icon name: 'img/icons/home.png' gives
                // 'home.png', and because split drops trailing empty strings, 'img/icons/' gives
                // 'icons'.
                if(iconTokens.length > 0) {
                    String lastToken = iconTokens[iconTokens.length - 1];
                    iconName = lastToken.substring(0, lastToken.length());
                }
                

                //store module info w/in the ModuleInfo instance
                ModuleInfo m = new ModuleInfo();
                m.setIcon(iconName);
                m.setUrl(url);
                m.setName(name);
                m.setType(type);
                m.setCssSnippet(csssnippet);
                m.setJsSnippet(jssnippet);
                
                // The url is null when the key is missing; LinkedHashMap accepts that as a key.
                moduleInfoMap.put(url,m);
            }
           catch (Exception e) { ErrorReporter.report(e); }
        }
        return moduleInfoMap;
    }

    /**
     * Returns null for a null object or a missing key; a JSON null value comes back as the string
     * "null".
     */
    private static String getValueAsString(JSONObject src, String key) {
        String ret=null;
        try {
            if(src != null) {
                Object val = src.get(key);
                if(val != null){
                    ret = val.toString();
                }
            }
        } catch(JSONException e) {
        }

        return ret;
    }
}
