/*
 * Fills the injected fields of a Rating instance from three providers: the preferences manager
 * goes through BaseActivity's own injector, while the users and in-app managers are written
 * straight into Rating's fields. Each injectMembers call asks every provider once. The static
 * inject methods each set one field from one provider.
 */
package com.cynolix.cynolix.utils;

import com.cynolix.cynolix.data.managers.InAppManager;
import com.cynolix.cynolix.data.managers.PreferencesManager;
import com.cynolix.cynolix.data.managers.UsersManager;
import com.cynolix.cynolix.ui.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Rating_MembersInjector implements MembersInjector<Rating> {
  private final Provider<PreferencesManager> prefManagerProvider;

  private final Provider<UsersManager> usersManagerProvider;

  private final Provider<InAppManager> inAppManagerProvider;

  public Rating_MembersInjector(
      Provider<PreferencesManager> prefManagerProvider,
      Provider<UsersManager> usersManagerProvider,
      Provider<InAppManager> inAppManagerProvider) {
    // These checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored as is.
    assert prefManagerProvider != null;
    this.prefManagerProvider = prefManagerProvider;
    assert usersManagerProvider != null;
    this.usersManagerProvider = usersManagerProvider;
    assert inAppManagerProvider != null;
    this.inAppManagerProvider = inAppManagerProvider;
  }

  public static MembersInjector<Rating> create(
      Provider<PreferencesManager> prefManagerProvider,
      Provider<UsersManager> usersManagerProvider,
      Provider<InAppManager> inAppManagerProvider) {
    return new Rating_MembersInjector(
        prefManagerProvider, usersManagerProvider, inAppManagerProvider);
  }

  @Override
  public void injectMembers(Rating instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class field is set first, then Rating's own fields; whether get() hands back a new
    // or a shared object depends on each provider's scope.
    BaseActivity_MembersInjector.injectPrefManager(instance, prefManagerProvider);
    instance.usersManager = usersManagerProvider.get();
    instance.inAppManager = inAppManagerProvider.get();
  }

  public static void injectUsersManager(
      Rating instance, Provider<UsersManager> usersManagerProvider) {
    instance.usersManager = usersManagerProvider.get();
  }

  public static void injectInAppManager(
      Rating instance, Provider<InAppManager> inAppManagerProvider) {
    instance.inAppManager = inAppManagerProvider.get();
  }
}
