/*
 * Gives a SubscriptionFragment its usersManager from a stored Provider. injectMembers checks the
 * fragment for null first, and the static injectUsersManager assigns the same field from a
 * caller-supplied Provider.
 */
package com.cynolix.cynolix.ui.fragments.inapp;

import com.cynolix.cynolix.data.managers.UsersManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscriptionFragment_MembersInjector implements MembersInjector<SubscriptionFragment> {
  private final Provider<UsersManager> usersManagerProvider;

  public SubscriptionFragment_MembersInjector(Provider<UsersManager> usersManagerProvider) {
    assert usersManagerProvider != null;
    // The assert guards only when Java assertions are on.
    this.usersManagerProvider = usersManagerProvider;
  }

  public static MembersInjector<SubscriptionFragment> create(
      Provider<UsersManager> usersManagerProvider) {
    return new SubscriptionFragment_MembersInjector(usersManagerProvider);
  }

  @Override
  public void injectMembers(SubscriptionFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.usersManager = usersManagerProvider.get();
  }

  public static void injectUsersManager(
      SubscriptionFragment instance, Provider<UsersManager> usersManagerProvider) {
    // A null fragment makes this assignment throw a NullPointerException.
    instance.usersManager = usersManagerProvider.get();
  }
}
