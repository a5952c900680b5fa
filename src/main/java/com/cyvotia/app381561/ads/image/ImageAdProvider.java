/*
 * Supplies a fixed banner image as an ad: the view shows its drawable as soon as it is built, so
 * loading only has to report completion.
 */
package com.cyvotia.app381561.ads.image;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app381561.R;
import com.cyvotia.app381561.ads.AdLoadListener;
import com.cyvotia.app381561.ads.AdViewFactory;

/* View manager for images
 */
public final class ImageAdProvider implements AdViewFactory {
	
	@Override
	public final View createView(Activity parent, View lastView) {
		ImageView image = new ImageView(parent);
		image.setImageResource(R.drawable.banner);
		
		return image;
	}
	
	@Override
	public final void loadAd(View view, AdLoadListener listener) {
		// There is nothing to fetch, so a non-null listener is told at once.
		if (listener != null)
			listener.onLoaded();
	}
}
