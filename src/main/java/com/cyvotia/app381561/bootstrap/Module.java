/*
 * Base lifecycle for the app's modules. start runs onInit only while the module is not
 * initialized, and onInit's result becomes the flag, so an init that returns false or throws is
 * tried again on the next start. stop clears the flag before calling onRelease, so a repeated
 * stop, or a stop after a release that threw, does not release twice. The activity hooks do
 * nothing unless overridden.
 */
package com.cyvotia.app381561.bootstrap;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public abstract class Module implements Component {
  private boolean initialized = false;
  
  @Override
  public boolean isStarted() {
    return true;
  }
  
  @Override
  public final void start(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException {
    if (initialized == false) {
      initialized = onInit(context);
    }
  }
  
  @Override
  public final void stop(Context context) throws IOException  {
    if (initialized) {
      initialized = false;
      onRelease(context);
    }
  }
  
  @Override
  public void onCreate(Context context) {}
  
  @Override
  public void onDestroy(Context context) {}
  
  @Override
  public void onResume(Context context) {}
  
  @Override
  public void onPause(Context context) {}
  
  protected abstract boolean onInit(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;
  
  protected void onRelease(Context context) throws IOException {}
}
