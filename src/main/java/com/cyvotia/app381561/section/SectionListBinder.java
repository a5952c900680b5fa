/*
 * Binds the activity's section_list view to a new SectionAdapter and the given click listener. The
 * adapter is kept in a static field that each call replaces.
 */
package com.cyvotia.app381561.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app381561.R;

public final class SectionListBinder {

    private static SectionAdapter sectionAdapter;
    
    public static final void setupSectionList(Activity activity, SectionClickListener clickListener) {
        final ListView sectionList = (ListView) activity.findViewById(R.id.section_list);
        
        sectionAdapter = new SectionAdapter(activity);
        
        sectionList.setAdapter(sectionAdapter);
        sectionList.setOnItemClickListener(clickListener);
    }
    
}
