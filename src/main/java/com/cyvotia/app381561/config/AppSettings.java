/*
 * Holds the settings read from the JSON app configuration, as a new object on each load.
 * ConfigSource.loadSettings, in the same package, creates it and fills it through the protected
 * setters, which only this package and subclasses can reach; the social and third-party setters
 * are public. Values never set keep the field defaults: null for strings and the map, 0 for pk,
 * false for the flags, an empty buildId and socializeEnabled true.
 */
package com.cyvotia.app381561.config;

import java.util.Map;

/**
 * Settings loaded from the app configuration
 *
 */
public final class AppSettings {
    
    private ThemeStyle theme;
    /**
     * First entry of the modules map, or null when the configuration listed no module that parsed.
     */
    private ModuleInfo firstModule;
    private String displayName;
    private int pk;
    /**
     * Starts empty rather than null until loadSettings sets it from build.pk.
     */
    private String buildId = "";
    /**
     * Filled from the device's TelephonyManager before the configuration stream is opened.
     */
    private String deviceId;
    private String host;
    private String adType;
    private String adTag;
    /**
     * Stays false when the configuration has no boolean login value.
     */
    private boolean login;
    private String loginUrl;
    private boolean allowUntrustedSsl;
    private String splashUrl;
    private String appUrl;
    
    // Social
    private String socialConsumerKey;
    private String socialConsumerSecret;
    private String thirdPartyKey;
    /**
     * Only an explicit, non-null socialize_enabled in the application object changes this.
     */
    private boolean socializeEnabled = true;
    
    /**
     * Maps module URL to ModuleInfo in the order the configuration listed them.
     */
    private Map modules;
    
    public final ThemeStyle getTheme() {
        return theme;
    }
    protected final void setTheme(ThemeStyle theme) {
        this.theme = theme;
    }
    public final ModuleInfo getFirstModule() {
        return firstModule;
    }
    protected final void setFirstModule(ModuleInfo firstModule) {
        this.firstModule = firstModule;
    }
    public final String getDisplayName() {
        return displayName;
    }
    protected final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    public final int getPk() {
        return pk;
    }
    protected final void setPk(int pk) {
        this.pk = pk;
    }
    public final String getBuildId() {
        return buildId;
    }
    protected final void setBuildId(String buildId) {
        this.buildId = buildId;
    }
    public final String getDeviceId() {
        return deviceId;
    }
    protected final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public final String getHost() {
        return host;
    }
    protected final void setHost(String host) {
        this.host = host;
    }
    public final String getAdType() {
        return adType;
    }
    protected final void setAdType(String adType) {
        this.adType = adType;
    }
    public final String getAdTag() {
        return adTag;
    }
    protected final void setAdTag(String adTag) {
        this.adTag = adTag;
    }
    /**
     * Returns the primitive boxed, so the result is never null.
     */
    public final Boolean isLogin() {
        return login;
    }
    protected final void setLogin(boolean login) {
        this.login = login;
    }
	public final String getLoginUrl() {
		return loginUrl;
	}
	protected final void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}
    public final Boolean isAllowUntrustedSsl() {
        return allowUntrustedSsl;
    }
    protected final void setAllowUntrustedSsl(boolean allowUntrustedSsl) {
        this.allowUntrustedSsl = allowUntrustedSsl;
    }
    public final Map getModules() {
        // Returns the stored map itself, so a caller's changes are seen by every other holder of
        // this object.
        return modules;
    }
    protected final void setModules(Map modules) {
        this.modules = modules;
    }
    public final String getSplashUrl() {
    	return splashUrl;
    }
    protected final void setSplashUrl(String splashUrl) {
    	this.splashUrl = splashUrl;
    }

    /**
     * The app's own address, given in the share text.
     */
    public final String getAppUrl() {
    	return appUrl;
    }
    protected final void setAppUrl(String appUrl) {
    	this.appUrl = appUrl;
    }


    public final String getSocialConsumerKey() {
        return socialConsumerKey;
    }

    public final void setSocialConsumerKey(String socialConsumerKey) {
        this.socialConsumerKey = socialConsumerKey;
    }

    public final String getSocialConsumerSecret() {
        return socialConsumerSecret;
    }

    public final void setSocialConsumerSecret(String socialConsumerSecret) {
        this.socialConsumerSecret = socialConsumerSecret;
    }

    public final String getThirdPartyKey() {
        return thirdPartyKey;
    }

    public final void setThirdPartyKey(String thirdPartyKey) {
        this.thirdPartyKey = thirdPartyKey;
    }

    public final boolean isSocializeEnabled() {
        return socializeEnabled;
    }

    public final void setSocializeEnabled(boolean socializeEnabled) {
        this.socializeEnabled = socializeEnabled;
    }

}
