/*
 * Injects a TutorialActivity whose only injected field is the inherited prefManager. After
 * rejecting null, injectMembers delegates to BaseActivity_MembersInjector with the stored
 * Provider, so this class needs no static helpers of its own.
 */
package com.cynolix.cynolix.ui.activities;

import com.cynolix.cynolix.data.managers.PreferencesManager;
import com.cynolix.cynolix.ui.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TutorialActivity_MembersInjector implements MembersInjector<TutorialActivity> {
  private final Provider<PreferencesManager> prefManagerProvider;

  public TutorialActivity_MembersInjector(Provider<PreferencesManager> prefManagerProvider) {
    assert prefManagerProvider != null;
    this.prefManagerProvider = prefManagerProvider;
  }

  public static MembersInjector<TutorialActivity> create(
      Provider<PreferencesManager> prefManagerProvider) {
    return new TutorialActivity_MembersInjector(prefManagerProvider);
  }

  @Override
  public void injectMembers(TutorialActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Reuses the base injector, so prefManager is set exactly as for any BaseActivity.
    BaseActivity_MembersInjector.injectPrefManager(instance, prefManagerProvider);
  }
}
