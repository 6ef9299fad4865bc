/*
 * Sets a TutorialFragment's prefManager from a stored Dagger Provider of PreferencesManager. The
 * constructor and create only keep the provider; the value is fetched later, on each injectMembers
 * or injectPrefManager call. A provider that builds new objects therefore gives each call its own
 * PreferencesManager.
 */
package com.cynolix.cynolix.ui.fragments.tutorial;

import com.cynolix.cynolix.data.managers.PreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TutorialFragment_MembersInjector implements MembersInjector<TutorialFragment> {
  private final Provider<PreferencesManager> prefManagerProvider;

  public TutorialFragment_MembersInjector(Provider<PreferencesManager> prefManagerProvider) {
    assert prefManagerProvider != null;
    this.prefManagerProvider = prefManagerProvider;
  }

  public static MembersInjector<TutorialFragment> create(
      Provider<PreferencesManager> prefManagerProvider) {
    return new TutorialFragment_MembersInjector(prefManagerProvider);
  }

  @Override
  public void injectMembers(TutorialFragment instance) {
    // Failing here keeps the provider from being called for a null target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.prefManager = prefManagerProvider.get();
  }

  public static void injectPrefManager(
      TutorialFragment instance, Provider<PreferencesManager> prefManagerProvider) {
    instance.prefManager = prefManagerProvider.get();
  }
}
