/*
 * Ignores the URL passed to handle. It starts VideoViewActivityNew with the entity's playable
 * video URL in the "url" extra; the stored context builds the intent and the WebViewActivity
 * launches it.
 */
package com.cyvotia.app381561.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app381561.feed.components.Entity;
import com.cyvotia.app381561.web.UrlHandler;

final class VideoLaunchCallback implements UrlHandler {
	private WebViewActivity activity;
	private Entity entity;
	private Context context;

	public VideoLaunchCallback(WebViewActivity activity, Context context,
			Entity entity) {
		this.activity = activity;
		this.entity = entity;
		this.context = context;
	}

	public final void handle(String url) {
		Intent intent = new Intent(context, VideoViewActivityNew.class);
		intent.putExtra("url", entity
				.getPlayableVideoUrl());
		activity.startActivity(intent);
	}
}
