/*
 * Returns a new PreferencesManager built around the Context obtained from the provider on each
 * get, so every call constructs a separate manager while the Context comes from whatever binding
 * supplies it.
 */
package com.cynolix.cynolix.data.managers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferencesManager_Factory implements Factory<PreferencesManager> {
  private final Provider<Context> contextProvider;

  public PreferencesManager_Factory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferencesManager get() {
    return new PreferencesManager(contextProvider.get());
  }

  public static Factory<PreferencesManager> create(Provider<Context> contextProvider) {
    return new PreferencesManager_Factory(contextProvider);
  }
}
