/*
 * Switches the main content area between child views by id, through a ViewFlipper found in the
 * Activity given to init and set to fade in and out. Init succeeds only when the context is an
 * Activity and the flipper is found. idForName maps a section name to a view id, giving the feed
 * view for a null or unknown name, e.g. "album" gives R.id.albumview and "video" gives
 * R.id.feedview.
 */
package com.cyvotia.app381561.bootstrap;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app381561.R;

import java.util.Map;
import java.util.TreeMap;

public final class ContentSwitcherModule extends Module {
  private static final Map viewIds;
  
  static {
    viewIds = new TreeMap();
    viewIds.put("album", R.id.albumview);
    viewIds.put("rss", R.id.feedview);
    viewIds.put("message", -101);
    viewIds.put("html", -100);
  }
  
  private ViewFlipper flipper;
  private Activity activity;

  @Override
  protected boolean onInit(Context context) {
    boolean started = false;
    
    if (context instanceof Activity) {
      activity = (Activity)context;
      flipper = (ViewFlipper) activity.findViewById(R.id.main_content_flipper);
      
      if (flipper != null) {
        flipper.setInAnimation(context, android.R.anim.fade_in);
        flipper.setOutAnimation(context, android.R.anim.fade_out);
      }
      
      started = (flipper != null);
    }
    
    return started;
  }
  
  public View showView(int view) {
    return showView(view, null);
  }
  
  public View showView(int view, Object ...tags) {
    ensureFlipper();

    int index;
    
    View child = flipper.findViewById(view);
    
    // showView(int) passes a null array, which leaves the child's old tag alone; a call with no
    // extra arguments passes an empty array and overwrites the tag with it.
    if (tags != null) {
      child.setTag(tags);
    }
    
    index = flipper.indexOfChild(child);

    
    TrackerModule.getTracker().info("Showing view " + view + " at index " + index);
    
    flipper.setDisplayedChild(index);
    
    return child;
  }
  
  public static int idForName(String name) {
    int id = R.id.feedview;
    
    if (name != null && viewIds.containsKey(name)) {
      id = ((Integer)viewIds.get(name)).intValue();
    }
    
    return id;
  }
  
  private void ensureFlipper() {
    if (flipper == null) {
      if (activity != null) {
        flipper = (ViewFlipper) activity.findViewById(R.id.main_content_flipper);
      }
    }
  }

}
