/*
 * Declares the injection method through which SnapSupportApp receives its dependencies.
 */
package com.milerex.fluidguy.application;

public interface SnapSupportApp_GeneratedInjector {
  void injectSnapSupportApp(SnapSupportApp snapSupportApp);
}
