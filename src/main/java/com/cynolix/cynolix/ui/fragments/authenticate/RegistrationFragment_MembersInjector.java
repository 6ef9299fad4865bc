/*
 * Sets the usersManager of a RegistrationFragment from its Provider. injectMembers refuses a null
 * fragment, while the static injectUsersManager performs the same assignment for any Provider
 * given.
 */
package com.cynolix.cynolix.ui.fragments.authenticate;

import com.cynolix.cynolix.data.managers.UsersManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegistrationFragment_MembersInjector implements MembersInjector<RegistrationFragment> {
  private final Provider<UsersManager> usersManagerProvider;

  public RegistrationFragment_MembersInjector(Provider<UsersManager> usersManagerProvider) {
    // Evaluated only when Java assertions are enabled.
    assert usersManagerProvider != null;
    this.usersManagerProvider = usersManagerProvider;
  }

  public static MembersInjector<RegistrationFragment> create(
      Provider<UsersManager> usersManagerProvider) {
    return new RegistrationFragment_MembersInjector(usersManagerProvider);
  }

  @Override
  public void injectMembers(RegistrationFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get again, so which manager instance the fragment holds depends on how
    // the Provider is bound.
    instance.usersManager = usersManagerProvider.get();
  }

  public static void injectUsersManager(
      RegistrationFragment instance, Provider<UsersManager> usersManagerProvider) {
    instance.usersManager = usersManagerProvider.get();
  }
}
