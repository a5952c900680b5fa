/*
 * Two connectivity states, set by ConnectivityModule from the airplane-mode check.
 */
package com.cyvotia.app381561.bootstrap;

public enum ConnectionState {
  CONNECTED, AIRPLANE_MODE;
}
