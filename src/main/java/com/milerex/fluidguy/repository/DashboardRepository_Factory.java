/*
 * Builds DashboardRepository objects for Dagger injection. get pulls a WebServicesHelper from the
 * held provider and passes it to newInstance, which calls the constructor. create only wraps a
 * provider, and newInstance skips the provider for callers that already hold a helper.
 */
package com.milerex.fluidguy.repository;

import com.milerex.fluidguy.service.WebServicesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DashboardRepository_Factory implements Factory<DashboardRepository> {
  private final Provider<WebServicesHelper> webServicesHelperProvider;

  public DashboardRepository_Factory(Provider<WebServicesHelper> webServicesHelperProvider) {
    this.webServicesHelperProvider = webServicesHelperProvider;
  }

  @Override
  public DashboardRepository get() {
    // A new repository is built on every call, even if the provider returns the same helper each
    // time.
    return newInstance(webServicesHelperProvider.get());
  }

  public static DashboardRepository_Factory create(
      Provider<WebServicesHelper> webServicesHelperProvider) {
    return new DashboardRepository_Factory(webServicesHelperProvider);
  }

  public static DashboardRepository newInstance(WebServicesHelper webServicesHelper) {
    return new DashboardRepository(webServicesHelper);
  }
}
