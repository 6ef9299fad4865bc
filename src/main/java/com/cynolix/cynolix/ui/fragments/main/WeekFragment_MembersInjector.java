/*
 * Fills a WeekFragment's usersManager and materialsManager from two Dagger Providers, users first.
 * WeekFragment_Factory runs a MembersInjector<WeekFragment> on each fragment right after
 * construction, so these fields are never set while the constructor runs. The static helpers set
 * one field each from a caller-given provider without a null check.
 */
package com.cynolix.cynolix.ui.fragments.main;

import com.cynolix.cynolix.data.managers.MaterialsManager;
import com.cynolix.cynolix.data.managers.UsersManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WeekFragment_MembersInjector implements MembersInjector<WeekFragment> {
  private final Provider<UsersManager> usersManagerProvider;

  private final Provider<MaterialsManager> materialsManagerProvider;

  public WeekFragment_MembersInjector(
      Provider<UsersManager> usersManagerProvider,
      Provider<MaterialsManager> materialsManagerProvider) {
    assert usersManagerProvider != null;
    this.usersManagerProvider = usersManagerProvider;
    assert materialsManagerProvider != null;
    this.materialsManagerProvider = materialsManagerProvider;
  }

  public static MembersInjector<WeekFragment> create(
      Provider<UsersManager> usersManagerProvider,
      Provider<MaterialsManager> materialsManagerProvider) {
    return new WeekFragment_MembersInjector(usersManagerProvider, materialsManagerProvider);
  }

  @Override
  public void injectMembers(WeekFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes a fresh get() from both providers, so calling injectMembers again replaces
    // both fields with whatever the providers return at that time.
    instance.usersManager = usersManagerProvider.get();
    instance.materialsManager = materialsManagerProvider.get();
  }

  public static void injectUsersManager(
      WeekFragment instance, Provider<UsersManager> usersManagerProvider) {
    instance.usersManager = usersManagerProvider.get();
  }

  public static void injectMaterialsManager(
      WeekFragment instance, Provider<MaterialsManager> materialsManagerProvider) {
    instance.materialsManager = materialsManagerProvider.get();
  }
}
