/*
 * Fills a TrackProgressFragment's materialsManager and usersManager from two Dagger Providers kept
 * since construction. injectMembers fetches from the materials provider before the users provider,
 * writing each value as soon as it is fetched. Any side effects of those providers therefore
 * happen in that order. The two static helpers each set one field from a caller-given provider and
 * skip the null check.
 */
package com.cynolix.cynolix.ui.fragments.main;

import com.cynolix.cynolix.data.managers.MaterialsManager;
import com.cynolix.cynolix.data.managers.UsersManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrackProgressFragment_MembersInjector implements MembersInjector<TrackProgressFragment> {
  private final Provider<MaterialsManager> materialsManagerProvider;

  private final Provider<UsersManager> usersManagerProvider;

  public TrackProgressFragment_MembersInjector(
      Provider<MaterialsManager> materialsManagerProvider,
      Provider<UsersManager> usersManagerProvider) {
    // Constructor argument order is materials then users, which create mirrors; swapping the two
    // at a call site is caught by the generic types, not by position.
    assert materialsManagerProvider != null;
    this.materialsManagerProvider = materialsManagerProvider;
    assert usersManagerProvider != null;
    this.usersManagerProvider = usersManagerProvider;
  }

  public static MembersInjector<TrackProgressFragment> create(
      Provider<MaterialsManager> materialsManagerProvider,
      Provider<UsersManager> usersManagerProvider) {
    return new TrackProgressFragment_MembersInjector(
        materialsManagerProvider, usersManagerProvider);
  }

  @Override
  public void injectMembers(TrackProgressFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.materialsManager = materialsManagerProvider.get();
    instance.usersManager = usersManagerProvider.get();
  }

  public static void injectMaterialsManager(
      TrackProgressFragment instance, Provider<MaterialsManager> materialsManagerProvider) {
    instance.materialsManager = materialsManagerProvider.get();
  }

  public static void injectUsersManager(
      TrackProgressFragment instance, Provider<UsersManager> usersManagerProvider) {
    instance.usersManager = usersManagerProvider.get();
  }
}
