/*
 * Holds one module entry from the configuration: its name, URL, type, icon and CSS and JavaScript
 * snippets, with no checks in the setters. ConfigSource fills it, storing only the icon's file
 * name, and keys it by URL in the modules map.
 */
package com.cyvotia.app381561.config;

public final class ModuleInfo {

    private String name;
    /**
     * Holds only the last path segment of the configured icon when set by ConfigSource.
     */
    private String icon;
    private String url;
    private String type;
    private String cssSnippet;
    private String jsSnippet;


    public final String getName() {
        return name;
    }
    public final String getIcon() {
        return icon;
    }
    public final void setName(String name) {
        this.name = name;
    }
    public final void setIcon(String icon) {
        this.icon = icon;
    }
    public final String getUrl() {
        return url;
    }
    public final void setUrl(String url) {
        this.url = url;
    }
    public final String getType() {
        return type;
    }
    public final void setType(String type) {
        this.type = type;
    }
    public final String getCssSnippet() {
        return cssSnippet;
    }
    public final void setCssSnippet(String cssSnippet) {
        this.cssSnippet = cssSnippet;
    }
    public final String getJsSnippet() {
        return jsSnippet;
    }
    public final void setJsSnippet(String jsSnippet) {
        this.jsSnippet = jsSnippet;
    }
}
