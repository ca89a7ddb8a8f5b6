/*
 * Declares the single method that injects dependencies into a HomeActivity.
 */
package com.milerex.fluidguy.activity;

public interface HomeActivity_GeneratedInjector {
  void injectHomeActivity(HomeActivity homeActivity);
}
