package com.cyvotia.app381561.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app381561.config.ModuleInfo;
import com.cyvotia.app381561.section.SectionClickListener;

public final class PhoneGapSectionListener extends SectionClickListener {
	
    public PhoneGapSectionListener(Activity activity, View adView) {
		super(activity, adView);
	}
    
    @Override
    protected final void openSection(final ModuleInfo section, int position) {
        // Instead of opening the section, passes the tapped position back as the result code and
        // closes with no animation. The code is offset by RESULT_FIRST_USER so that position 0 is
        // not RESULT_CANCELED (what Back gives). activity is the PhoneGapTabActivity itself, the
        // activity its caller started, so the result reaches the caller's onActivityResult.
        activity.setResult(Activity.RESULT_FIRST_USER + position);
        activity.finish();
		activity.overridePendingTransition(0, 0);
    }
}
