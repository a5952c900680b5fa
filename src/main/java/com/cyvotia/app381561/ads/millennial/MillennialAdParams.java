/*
 * Holds the values MillennialAdProvider passes to the MMAdView constructor: ad unit id, ad type,
 * refresh interval and a metadata table of string values.
 */
package com.cyvotia.app381561.ads.millennial;

import java.util.Hashtable;

/* Parameters for Millennial Ads
 */
public final class MillennialAdParams {

	private String apid;
	private String adType;
	/**
	 * Stays -1 because only a getter exists for it, and the provider passes it to MMAdView
	 * unchanged.
	 */
	private int refreshInterval = -1;
	private Hashtable metadata;
	
	private boolean enabled = false;
	
	public final String getApid() {
		return apid;
	}
	
	public final void setApid(String apid) {
		this.apid = apid;
	}
	
	public final String getAdType() {
		return adType;
	}
	
	public final void setAdType(String adType) {
		this.adType = adType;
	}
	
	public final int getRefreshInterval() {
		return refreshInterval;
	}
	
	public final Hashtable getMetadata() {
		return metadata;
	}
	
	public final void setMetadata(Hashtable metadata) {
		this.metadata = metadata;
	}
	
	public final void enable() {
		enabled = true;
	}
	
}
