/*
 * Records at init whether airplane mode is on, as AIRPLANE_MODE or CONNECTED; the value then stays
 * as set until setState changes it or init runs again.
 */
package com.cyvotia.app381561.bootstrap;

import android.content.Context;

import com.cyvotia.app381561.util.AirplaneModeUtils;

public final class ConnectivityModule extends Module {
  private ConnectionState state = ConnectionState.CONNECTED;
  
  @Override
  protected boolean onInit(Context context) {
    if (AirplaneModeUtils.isAirplaneModeOn(context)) {
      state = ConnectionState.AIRPLANE_MODE;
    } else {
      state = ConnectionState.CONNECTED;
    }
    
    return true;
  }

  public ConnectionState getState() {
    return state;
  }
  
  public void setState(ConnectionState state) {
    this.state = state;
  }
  
}
