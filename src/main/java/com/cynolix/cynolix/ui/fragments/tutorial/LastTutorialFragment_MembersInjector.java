/*
 * Sets a LastTutorialFragment's prefManager, a PreferencesManager, from a Dagger Provider stored
 * once at construction. injectMembers throws NullPointerException for a null fragment before
 * touching the provider, and otherwise writes a fresh get() into the field. The static
 * injectPrefManager does the same write for any provider passed in, with no null check.
 */
package com.cynolix.cynolix.ui.fragments.tutorial;

import com.cynolix.cynolix.data.managers.PreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LastTutorialFragment_MembersInjector implements MembersInjector<LastTutorialFragment> {
  private final Provider<PreferencesManager> prefManagerProvider;

  public LastTutorialFragment_MembersInjector(Provider<PreferencesManager> prefManagerProvider) {
    assert prefManagerProvider != null;
    this.prefManagerProvider = prefManagerProvider;
  }

  public static MembersInjector<LastTutorialFragment> create(
      Provider<PreferencesManager> prefManagerProvider) {
    return new LastTutorialFragment_MembersInjector(prefManagerProvider);
  }

  @Override
  public void injectMembers(LastTutorialFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.prefManager = prefManagerProvider.get();
  }

  public static void injectPrefManager(
      LastTutorialFragment instance, Provider<PreferencesManager> prefManagerProvider) {
    instance.prefManager = prefManagerProvider.get();
  }
}
