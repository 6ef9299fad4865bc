/*
 * Injects a ForgotPasswordFragment's one dependency, usersManager, from the stored Provider, and a
 * null fragment throws before assignment. The static injectUsersManager sets the same field from
 * any Provider passed in.
 */
package com.cynolix.cynolix.ui.fragments.authenticate;

import com.cynolix.cynolix.data.managers.UsersManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgotPasswordFragment_MembersInjector implements MembersInjector<ForgotPasswordFragment> {
  private final Provider<UsersManager> usersManagerProvider;

  public ForgotPasswordFragment_MembersInjector(Provider<UsersManager> usersManagerProvider) {
    // Evaluated only when assertions are enabled, so otherwise a null Provider reaches
    // injectMembers.
    assert usersManagerProvider != null;
    this.usersManagerProvider = usersManagerProvider;
  }

  public static MembersInjector<ForgotPasswordFragment> create(
      Provider<UsersManager> usersManagerProvider) {
    return new ForgotPasswordFragment_MembersInjector(usersManagerProvider);
  }

  @Override
  public void injectMembers(ForgotPasswordFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.usersManager = usersManagerProvider.get();
  }

  /**
   * Has no null check of its own; a null fragment throws on the field assignment.
   */
  public static void injectUsersManager(
      ForgotPasswordFragment instance, Provider<UsersManager> usersManagerProvider) {
    instance.usersManager = usersManagerProvider.get();
  }
}
