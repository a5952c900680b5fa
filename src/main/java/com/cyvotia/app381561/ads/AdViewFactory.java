package com.cyvotia.app381561.ads;

import android.app.Activity;
import android.view.View;

/* Interface for generating ad views. Implement this interface
 * to create an ad view.
 */
public interface AdViewFactory {

	/* Builds a view from the specified activity.
	 */
	View createView(Activity parent, View lastView);
	
	/* Loads the content within the View for display.
	 */
	void loadAd(View view, AdLoadListener listener);
	
}
