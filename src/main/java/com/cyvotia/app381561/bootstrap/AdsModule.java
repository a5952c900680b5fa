/*
 * Picks an ad provider by the ad type in the current settings and hands ad loading and view
 * creation to it. onInit registers three providers under fixed keys and decides once whether ads
 * are enabled. display and createView look the type up again on each call, so a changed setting
 * takes effect without a new init. An unset or unknown type finds no provider: display then does
 * nothing and createView returns an empty View.
 */
package com.cyvotia.app381561.bootstrap;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.ads.AdLoadListener;
import com.cyvotia.app381561.ads.AdViewFactory;
import com.cyvotia.app381561.ads.image.ImageAdProvider;
import com.cyvotia.app381561.ads.millennial.MillennialAdProvider;
import com.cyvotia.app381561.ads.webview.WebAdProvider;
import com.cyvotia.app381561.util.AirplaneModeUtils;
import com.cyvotia.app381561.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

public final class AdsModule extends Module {
  private final Map adapters;
  private boolean enabled;
  
  public AdsModule() {
    super();
    adapters = new TreeMap();
    enabled = true;
  }

  @Override
  protected boolean onInit(Context context) {
    // init
    adapters.put("debug", new ImageAdProvider());
    adapters.put("millennial", new MillennialAdProvider());
    adapters.put("custom", new WebAdProvider());
    
    // Ads count as enabled only when the app config allows them, an ad type is set and a network
    // is available at init time; the flag is not recomputed, so isEnabled reports what onInit saw.
    enabled = ModuleManager.getInstance().getConfiguration().getAppConfig().getBoolean("ads.enabled") &&
              StringUtils.isNullOrBlank(ModuleManager.getInstance().getConfiguration().getSettings().getAdType()) == false &&
              AirplaneModeUtils.isNetworkAvailable(context);

    return true;
  }

  private AdViewFactory getAdapter(String type) {
    // An unset network has no provider; TreeMap cannot look up a null key.
    return type == null ? null : (AdViewFactory) adapters.get(type);
  }
  
  public void display(View view, AdLoadListener listener) {
    AdViewFactory adapter = getAdapter(ModuleManager.getInstance()
          .getConfiguration().getSettings().getAdType());
    if (adapter != null) {
      adapter.loadAd(view, listener);
    }
  }

  public View createView(Activity activity, View lastView) {
    AdViewFactory adapter = getAdapter(ModuleManager.getInstance()
          .getConfiguration().getSettings().getAdType());
    return (adapter != null) ? adapter.createView(activity, lastView) : new View(activity);
  }

  public boolean isEnabled() {
    return enabled;
  }
  
}
