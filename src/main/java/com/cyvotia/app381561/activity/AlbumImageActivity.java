/*
 * Shows one album image full screen with its caption. onCreate reads the url and caption extras
 * and builds the layout through the action bar helper. It then makes an ImageFlipHandler over the
 * flipper, image and caption views, and asks the image cache to load the url with a callback tied
 * to this activity. Results come back through the base handler as messages, and those with what
 * 10002 go to the flip handler. onDestroy recycles the cached drawable.
 */
package com.cyvotia.app381561.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.R;
import com.cyvotia.app381561.share.ActionBarHelper;
import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.gallery.callback.ActivityMessageCallback;
import com.cyvotia.app381561.image.flip.ImageFlipHandler;

public class AlbumImageActivity extends BaseActivity {
	private ImageFlipHandler imageController;
	private ActivityMessageCallback imageListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		String url = getIntent().getExtras().getString("url");
		String caption = getIntent().getExtras().getString("caption");
		
		/*
		 * Create the action bar
		 */
		View entry = ActionBarHelper.createActionBar(this, R.layout.album_image_view, url);
		setContentView(entry);
		
		/*
		 * Set up the image proxy to receive images, and the ImageFlipHandler to
		 * take them from there.
		 */
		ViewFlipper contentFlipper = (ViewFlipper)findViewById(R.id.album_content_flipper);
		ImageView image = (ImageView)findViewById(R.id.album_image);
		TextView imageCaption = (TextView)findViewById(R.id.album_caption);
		// The flipper starts at its first child each time the screen is built, before the flip
		// handler takes over.
		contentFlipper.setDisplayedChild(0);
		if (imageController != null) {
			TrackerModule.getTracker().debug("Disposing image");
			ImageFlipHandler.recycleCachedDrawable();
		}
		// Both extras are handed over as read, so a missing extra reaches the flip handler as
		// null.
		imageController = new ImageFlipHandler(contentFlipper, image, imageCaption, url, caption);
		imageListener = new ActivityMessageCallback(this);
		
		// Loading starts only after imageController is assigned, because the loaded image comes
		// back through handleMessage, which calls it.
		ModuleManager.getInstance().getImages().getImageCache().loadData(url, imageListener);
	}

	@Override
	protected final void handleMessage(Message message) {
		if (message.what == 10002) {
			// Every other message code is ignored by this screen.
			imageController.handle(this, message);
		}
	}

	@Override
	protected void onDestroy() {
		if (imageController != null) {
			TrackerModule.getTracker().debug("Disposing image");
			// recycleCachedDrawable is static, so it acts on the drawable held by the class rather
			// than by this instance.
			ImageFlipHandler.recycleCachedDrawable();
		}
		super.onDestroy();
	}		
}
