/*
 * Broadcast receiver that sets the connectivity module's state on each broadcast it gets: airplane
 * mode if the device reports it on, otherwise connected. The intent itself is not inspected.
 */
package com.cyvotia.app381561.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.bootstrap.ConnectionState;
import com.cyvotia.app381561.bootstrap.ConnectivityModule;
import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.util.AirplaneModeUtils;

/**
 * Detects network state changes and updates the connectivity system.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The module returned by getConnectivity() receives the connectivity state.
        ConnectivityModule connectivity = ModuleManager.getInstance().getConnectivity();
        if (AirplaneModeUtils.isAirplaneModeOn(context)) {
            TrackerModule.getTracker().debug("Airplane mode on");
            connectivity.setState(ConnectionState.AIRPLANE_MODE);
        } else {
            // No other check is made, so any broadcast outside airplane mode reports CONNECTED.
            connectivity.setState(ConnectionState.CONNECTED);
        }
    }


}
