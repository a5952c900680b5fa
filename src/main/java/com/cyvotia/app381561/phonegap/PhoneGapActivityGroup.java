/*
 * Hosts PhoneGapActivity inside a tab. It starts the child through the local activity manager with
 * this group's own extras and CLEAR_TOP, then uses the child window's decor view as its whole
 * content.
 */
package com.cyvotia.app381561.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class PhoneGapActivityGroup extends ActivityGroup {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Intent intent = new Intent(this, PhoneGapActivity.class);
		intent.putExtras(getIntent().getExtras());
		Window window = getLocalActivityManager().startActivity("PhoneGapActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		View decorView = window.getDecorView();
		setContentView(decorView);
	}
}
