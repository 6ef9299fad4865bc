/*
 * Sets the prefManager field of a BaseActivity from a Provider. injectMembers serves a
 * BaseActivity injected directly, while the static injectPrefManager is what the activity subclass
 * injectors call to fill the same field before their own.
 */
package com.cynolix.cynolix.ui.base;

import com.cynolix.cynolix.data.managers.PreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<PreferencesManager> prefManagerProvider;

  public BaseActivity_MembersInjector(Provider<PreferencesManager> prefManagerProvider) {
    assert prefManagerProvider != null;
    this.prefManagerProvider = prefManagerProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<PreferencesManager> prefManagerProvider) {
    return new BaseActivity_MembersInjector(prefManagerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.prefManager = prefManagerProvider.get();
  }

  public static void injectPrefManager(
      BaseActivity instance, Provider<PreferencesManager> prefManagerProvider) {
    // Calls get on each use, so the field holds whatever instance the Provider yields at that
    // moment.
    instance.prefManager = prefManagerProvider.get();
  }
}
