/*
 * Sets a MainRootFragment's usersManager from one stored Dagger Provider, fetching a fresh value
 * on every injectMembers or static injectUsersManager call.
 */
package com.cynolix.cynolix.ui.fragments.main;

import com.cynolix.cynolix.data.managers.UsersManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainRootFragment_MembersInjector implements MembersInjector<MainRootFragment> {
  private final Provider<UsersManager> usersManagerProvider;

  public MainRootFragment_MembersInjector(Provider<UsersManager> usersManagerProvider) {
    assert usersManagerProvider != null;
    this.usersManagerProvider = usersManagerProvider;
  }

  public static MembersInjector<MainRootFragment> create(
      Provider<UsersManager> usersManagerProvider) {
    return new MainRootFragment_MembersInjector(usersManagerProvider);
  }

  @Override
  public void injectMembers(MainRootFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.usersManager = usersManagerProvider.get();
  }

  /**
   * Has no null check of its own: with a null instance, Java still calls the provider's get()
   * before throwing NullPointerException at the field write.
   */
  public static void injectUsersManager(
      MainRootFragment instance, Provider<UsersManager> usersManagerProvider) {
    instance.usersManager = usersManagerProvider.get();
  }
}
