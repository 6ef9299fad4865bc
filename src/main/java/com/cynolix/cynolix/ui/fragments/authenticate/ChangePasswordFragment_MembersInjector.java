/*
 * Fills the usersManager field of a ChangePasswordFragment from a single Provider and throws on a
 * null fragment. injectMembers and the static helper assign the same field, with the helper taking
 * its Provider as an argument.
 */
package com.cynolix.cynolix.ui.fragments.authenticate;

import com.cynolix.cynolix.data.managers.UsersManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangePasswordFragment_MembersInjector implements MembersInjector<ChangePasswordFragment> {
  private final Provider<UsersManager> usersManagerProvider;

  public ChangePasswordFragment_MembersInjector(Provider<UsersManager> usersManagerProvider) {
    // Checked only when Java assertions are enabled.
    assert usersManagerProvider != null;
    this.usersManagerProvider = usersManagerProvider;
  }

  public static MembersInjector<ChangePasswordFragment> create(
      Provider<UsersManager> usersManagerProvider) {
    return new ChangePasswordFragment_MembersInjector(usersManagerProvider);
  }

  @Override
  public void injectMembers(ChangePasswordFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // There is one get per injection, so repeated injection may replace the manager if the
    // Provider is unscoped.
    instance.usersManager = usersManagerProvider.get();
  }

  public static void injectUsersManager(
      ChangePasswordFragment instance, Provider<UsersManager> usersManagerProvider) {
    instance.usersManager = usersManagerProvider.get();
  }
}
