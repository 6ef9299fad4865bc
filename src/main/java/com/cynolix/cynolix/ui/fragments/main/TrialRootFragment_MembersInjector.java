/*
 * Sets a TrialRootFragment's usersManager from a single Dagger Provider stored at construction.
 * Every injectMembers or injectUsersManager call takes a new get() from it, so whether fragments
 * share one instance depends on what that provider returns.
 */
package com.cynolix.cynolix.ui.fragments.main;

import com.cynolix.cynolix.data.managers.UsersManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrialRootFragment_MembersInjector implements MembersInjector<TrialRootFragment> {
  private final Provider<UsersManager> usersManagerProvider;

  public TrialRootFragment_MembersInjector(Provider<UsersManager> usersManagerProvider) {
    assert usersManagerProvider != null;
    this.usersManagerProvider = usersManagerProvider;
  }

  public static MembersInjector<TrialRootFragment> create(
      Provider<UsersManager> usersManagerProvider) {
    return new TrialRootFragment_MembersInjector(usersManagerProvider);
  }

  @Override
  public void injectMembers(TrialRootFragment instance) {
    // A null fragment fails here, before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.usersManager = usersManagerProvider.get();
  }

  public static void injectUsersManager(
      TrialRootFragment instance, Provider<UsersManager> usersManagerProvider) {
    instance.usersManager = usersManagerProvider.get();
  }
}
