/*
 * Supplies WebServicesHelper objects for Dagger. get takes a Context from the held provider and
 * hands it to newInstance, which calls the constructor; create wraps a provider, and newInstance
 * suits callers already holding a Context.
 */
package com.milerex.fluidguy.service;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebServicesHelper_Factory implements Factory<WebServicesHelper> {
  private final Provider<Context> contextProvider;

  public WebServicesHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WebServicesHelper get() {
    // A new helper is built on each call.
    return newInstance(contextProvider.get());
  }

  public static WebServicesHelper_Factory create(Provider<Context> contextProvider) {
    return new WebServicesHelper_Factory(contextProvider);
  }

  public static WebServicesHelper newInstance(Context context) {
    return new WebServicesHelper(context);
  }
}
