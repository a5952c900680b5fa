/*
 * Handles taps in the section list. It closes the sliding drawer if the layout has one, redisplays
 * the ad when an ad view was given, then looks up the tapped module and passes it to openSection.
 * The default openSection navigates the BaseActivity to the module's URL and name, with a
 * content-switcher id taken from the module type. Subclasses such as PhoneGapSectionListener
 * override it.
 */
package com.cyvotia.app381561.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.R;
import com.cyvotia.app381561.activity.BaseActivity;
import com.cyvotia.app381561.bootstrap.ContentSwitcherModule;
import com.cyvotia.app381561.config.ModuleInfo;

import java.util.ArrayList;
import java.util.List;

public class SectionClickListener implements AdapterView.OnItemClickListener {

    protected Activity activity;
    private List sections;
    private View adView;
    
    public SectionClickListener(Activity activity, View adView) {
        this.activity = activity;
        // Copied the same way as in SectionAdapter, so a tapped position maps to the module shown
        // in that row.
        sections = new ArrayList(ModuleManager.getInstance().getConfiguration().getSettings().getModules().values());
        this.adView = adView;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        final SlidingDrawer sliding = (SlidingDrawer) activity.findViewById(R.id.slider);
        if (sliding != null) {
            sliding.close();
        }
        if (adView != null) {
            ModuleManager.getInstance().getAds().display(adView, null);
        }
        final ModuleInfo section = (ModuleInfo) sections.get(position);
        openSection(section, position);
    }
    
    protected void openSection(final ModuleInfo section, int position) {
        ModuleManager.getInstance().getContentSwitcher();
        final int switcherId =  ContentSwitcherModule.idForName(section.getType());
        // The cast requires the activity to be a BaseActivity whenever this default version runs.
        ModuleManager.getInstance().getNavigation().navigate(((BaseActivity)activity), section.getUrl(), section.getName(), switcherId);
    }
}
