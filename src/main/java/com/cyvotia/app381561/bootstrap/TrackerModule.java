/*
 * Holds the app logger. getTracker finds this module through ModuleManager by loggerId, so it
 * needs that module registered first. The logger is created in the constructor, so it can log
 * before start, and init only resets it.
 */
package com.cyvotia.app381561.bootstrap;

import android.content.Context;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.log.AndroidLogger;
import com.cyvotia.app381561.log.BaseLogger;

public final class TrackerModule extends Module {
  private AndroidLogger tracker;
  
  public TrackerModule() {
    super();
    this.tracker = new AndroidLogger();
  }

  public static BaseLogger getTracker() {
    TrackerModule module = (TrackerModule) 
      ModuleManager.getInstance().getModule(ModuleManager.loggerId);
    return module.tracker;
  }
  
  @Override
  protected boolean onInit(Context context) {
    // init
    if (tracker != null) {
      tracker.reset();
    }

    return true;
  }
}
