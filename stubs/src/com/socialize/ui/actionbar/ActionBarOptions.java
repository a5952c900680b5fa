package com.socialize.ui.actionbar;

/**
 * Plain stand-in for Socialize's action bar options (no registry serves that SDK): whether the
 * wrapped content is put in a ScrollView.
 */
public class ActionBarOptions {
	private boolean addScrollView = true;

	public void setAddScrollView(boolean addScrollView) {
		this.addScrollView = addScrollView;
	}

	public boolean isAddScrollView() {
		return addScrollView;
	}
}
