/*
 * Map handler given to UrlRouter: whatever link it receives, it opens MapViewActivity with the
 * entry's latitude, longitude and title. It starts the activity without a request code, so
 * returning from the map leaves the entry page open, unlike the direct map jump in
 * WebViewActivity.onCreate.
 */
package com.cyvotia.app381561.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app381561.feed.components.Entity;
import com.cyvotia.app381561.web.UrlHandler;

final class WebViewMapLinkListener implements UrlHandler {
	private Context ctx;
   private WebViewActivity activity;
   private Entity entry;

   public WebViewMapLinkListener(WebViewActivity activity, Context ctx, Entity entry) {
      this.activity = activity;
      this.entry = entry;
      this.ctx = ctx;
   }

   @Override
   public final void handle(String link) {
      Intent mapIntent = new Intent(ctx, MapViewActivity.class);
      mapIntent.putExtra("lat", this.entry.getGeoPointLat());
      mapIntent.putExtra("long", this.entry.getGeoPointLong());
      mapIntent.putExtra("caption", this.entry.getTitle());
      this.activity.startActivity(mapIntent);
   }
}
