/*
 * Fills a TrialWeekFragment's usersManager and materialsManager fields, in that order, from two
 * Dagger Providers stored by the constructor or create. injectMembers guards against a null
 * fragment and then takes one value from each provider. injectUsersManager and
 * injectMaterialsManager each set a single field from a caller-supplied provider, with no guard,
 * which lets a caller refresh one field without touching the other.
 */
package com.cynolix.cynolix.ui.fragments.main;

import com.cynolix.cynolix.data.managers.MaterialsManager;
import com.cynolix.cynolix.data.managers.UsersManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrialWeekFragment_MembersInjector implements MembersInjector<TrialWeekFragment> {
  private final Provider<UsersManager> usersManagerProvider;

  private final Provider<MaterialsManager> materialsManagerProvider;

  public TrialWeekFragment_MembersInjector(
      Provider<UsersManager> usersManagerProvider,
      Provider<MaterialsManager> materialsManagerProvider) {
    // The null asserts only run with Java assertions enabled; without them, a null provider is
    // stored and fails at its first get().
    assert usersManagerProvider != null;
    this.usersManagerProvider = usersManagerProvider;
    assert materialsManagerProvider != null;
    this.materialsManagerProvider = materialsManagerProvider;
  }

  public static MembersInjector<TrialWeekFragment> create(
      Provider<UsersManager> usersManagerProvider,
      Provider<MaterialsManager> materialsManagerProvider) {
    return new TrialWeekFragment_MembersInjector(usersManagerProvider, materialsManagerProvider);
  }

  @Override
  public void injectMembers(TrialWeekFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.usersManager = usersManagerProvider.get();
    instance.materialsManager = materialsManagerProvider.get();
  }

  public static void injectUsersManager(
      TrialWeekFragment instance, Provider<UsersManager> usersManagerProvider) {
    instance.usersManager = usersManagerProvider.get();
  }

  public static void injectMaterialsManager(
      TrialWeekFragment instance, Provider<MaterialsManager> materialsManagerProvider) {
    instance.materialsManager = materialsManagerProvider.get();
  }
}
