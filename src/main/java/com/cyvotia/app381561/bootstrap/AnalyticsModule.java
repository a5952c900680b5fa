/*
 * Starts Crittercism at init with the id, key and secret from the app config. When the config flag
 * flurry.enabled is set, onCreate logs "Flurry start session", calls com.a.a.e.a with the context
 * and the Flurry id and sets sessionActive, and onDestroy undoes this. sessionActive ties the
 * methods together: logError forwards errors only while it is set, and onDestroy acts only after
 * onCreate did. isFlurryEnabled reads the config on every call and treats a null app config as
 * disabled.
 */
package com.cyvotia.app381561.bootstrap;

import android.content.Context;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.config.AppConfig;
import com.cyvotia.app381561.util.StackTraces;
import com.crittercism.app.Crittercism;

public final class AnalyticsModule extends Module {
  private final static AnalyticsModule INSTANCE = new AnalyticsModule();
 
  private String flurryId = null;

  private boolean sessionActive = false;
  
  @Override
  protected boolean onInit(Context context) {
    // start crittercism
    getFlurryId();
    String crittercismId = ModuleManager.getInstance().getConfiguration().getAppConfig().getString("crittercism.id");
    String crittercismKey = ModuleManager.getInstance().getConfiguration().getAppConfig().getString("crittercism.key");
    String crittercismSecret = ModuleManager.getInstance().getConfiguration().getAppConfig().getString("crittercism.secret");
    Crittercism.init(context.getApplicationContext(), crittercismId, crittercismKey, crittercismSecret);
    
    return true;
  }
  
  public void logError(Throwable error) {
    if (isFlurryEnabled() && sessionActive) {
      String errorName = error.getMessage();

      // A throwable with no message is named by its simple class name instead, e.g. "IOException".
      if (errorName == null) {
        errorName = error.getClass().getSimpleName();
      }

      // Get the stack trace and trim it if it's too long
      String stackTrace = StackTraces.stackTraceToString(error);
      // Traces longer than 255 characters keep only their first 255; a null trace is passed on as
      // null.
      if (stackTrace != null && stackTrace.length() > 255) {
    	  stackTrace = stackTrace.substring(0, 255);
      }
      
      com.a.a.e.a(errorName, stackTrace, error.getClass().getSimpleName());
    }
  }
  
  @Override
  public void onCreate(Context context) {
    super.onCreate(context);

    // init
    if (isFlurryEnabled()) {
      TrackerModule.getTracker().info("Flurry start session");
      com.a.a.e.a(context, getFlurryId());
      sessionActive = true;
    }
  }
  
  @Override
  public void onDestroy(Context context) {
    super.onDestroy(context);

    // release
    if (isFlurryEnabled() && sessionActive) {
      TrackerModule.getTracker().info("Flurry end session");
      com.a.a.e.a(context);
      sessionActive = false;
    }
  }
  
  private String getFlurryId() {
    // While flurryId is still null, each call reads the config again.
    if (flurryId == null) {
      flurryId = ModuleManager.getInstance().getConfiguration().getAppConfig().getString("flurry.id");
    }
    
    return flurryId;
  }
  
  private static boolean isFlurryEnabled() {
    AppConfig config = ModuleManager.getInstance().getConfiguration().getAppConfig();
    return (config != null) ? config.getBoolean("flurry.enabled") : false;
  }
 
}
