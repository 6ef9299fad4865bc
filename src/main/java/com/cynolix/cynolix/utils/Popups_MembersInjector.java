/*
 * Fills a Popups object's preference manager and usersManager from two Dagger Providers.
 * injectMembers rejects null, then writes the preference manager through
 * BaseActivity_MembersInjector's static helper, which receives the Popups instance. It then sets
 * usersManager directly. The static injectUsersManager sets only usersManager.
 */
package com.cynolix.cynolix.utils;

import com.cynolix.cynolix.data.managers.PreferencesManager;
import com.cynolix.cynolix.data.managers.UsersManager;
import com.cynolix.cynolix.ui.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Popups_MembersInjector implements MembersInjector<Popups> {
  private final Provider<PreferencesManager> prefManagerProvider;

  private final Provider<UsersManager> usersManagerProvider;

  public Popups_MembersInjector(
      Provider<PreferencesManager> prefManagerProvider,
      Provider<UsersManager> usersManagerProvider) {
    assert prefManagerProvider != null;
    this.prefManagerProvider = prefManagerProvider;
    assert usersManagerProvider != null;
    this.usersManagerProvider = usersManagerProvider;
  }

  public static MembersInjector<Popups> create(
      Provider<PreferencesManager> prefManagerProvider,
      Provider<UsersManager> usersManagerProvider) {
    return new Popups_MembersInjector(prefManagerProvider, usersManagerProvider);
  }

  @Override
  public void injectMembers(Popups instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectPrefManager(instance, prefManagerProvider);
    instance.usersManager = usersManagerProvider.get();
  }

  /**
   * No helper for the preference manager is defined here, so setting that field alone goes through
   * BaseActivity_MembersInjector.injectPrefManager, as injectMembers does.
   */
  public static void injectUsersManager(
      Popups instance, Provider<UsersManager> usersManagerProvider) {
    instance.usersManager = usersManagerProvider.get();
  }
}
