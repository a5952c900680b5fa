package com.cyvotia.app381561.ads;

/* Listener interface for listening to ad load event.
 * Allows the async load event to begin before the view
 * fully loads the ad.
 */
public interface AdLoadListener {

	/* Callback method triggered when load is complete.
	 */
	void onLoaded();
	
}
