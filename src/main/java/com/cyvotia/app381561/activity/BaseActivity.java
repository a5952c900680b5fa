package com.cyvotia.app381561.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

/**
 * Base class for activities that receive messages through their Handler.
 * Sub-classes override handleMessage to react to those messages.
 */
public class BaseActivity extends Activity {
	/**
	 * The handler is created with the activity, so getHandler works even before onCreate runs.
	 */
	private Handler handler = new BaseActivityHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before any content is set, so subclasses call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	protected void handleMessage(Message message) {
		// You should override me!
	}
	
	public final Handler getHandler() {
			return handler;
	}
}
