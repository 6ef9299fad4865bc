/*
 * Builds a new BaseManager on each get from a Gson pulled from the supplied provider; nothing is
 * cached here, so any sharing depends on how that provider behaves.
 */
package com.cynolix.cynolix.data.managers;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BaseManager_Factory implements Factory<BaseManager> {
  private final Provider<Gson> gsonProvider;

  public BaseManager_Factory(Provider<Gson> gsonProvider) {
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public BaseManager get() {
    return new BaseManager(gsonProvider.get());
  }

  public static Factory<BaseManager> create(Provider<Gson> gsonProvider) {
    return new BaseManager_Factory(gsonProvider);
  }
}
