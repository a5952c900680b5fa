/*
 * Shows a fixed test layout on top of the base activity setup, and does nothing else.
 */
package com.cyvotia.app381561.activity;

import android.os.Bundle;

import com.cyvotia.app381561.R;

public class EmptyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fortestsonly);
		
	}
}
