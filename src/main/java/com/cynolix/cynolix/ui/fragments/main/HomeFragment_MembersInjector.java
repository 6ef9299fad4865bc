/*
 * Injects a HomeFragment with users, materials and preferences managers. injectMembers throws on a
 * null fragment, then assigns usersManager, materialsManager and prefManager in that order, with
 * one get per Provider. Unlike the activity injectors, this one assigns prefManager directly
 * rather than through BaseActivity_MembersInjector, and the three static helpers each set a single
 * field.
 */
package com.cynolix.cynolix.ui.fragments.main;

import com.cynolix.cynolix.data.managers.MaterialsManager;
import com.cynolix.cynolix.data.managers.PreferencesManager;
import com.cynolix.cynolix.data.managers.UsersManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<UsersManager> usersManagerProvider;

  private final Provider<MaterialsManager> materialsManagerProvider;

  private final Provider<PreferencesManager> prefManagerProvider;

  public HomeFragment_MembersInjector(
      Provider<UsersManager> usersManagerProvider,
      Provider<MaterialsManager> materialsManagerProvider,
      Provider<PreferencesManager> prefManagerProvider) {
    // These asserts act only with assertions enabled; otherwise a null Provider surfaces as a
    // NullPointerException during injection.
    assert usersManagerProvider != null;
    this.usersManagerProvider = usersManagerProvider;
    assert materialsManagerProvider != null;
    this.materialsManagerProvider = materialsManagerProvider;
    assert prefManagerProvider != null;
    this.prefManagerProvider = prefManagerProvider;
  }

  public static MembersInjector<HomeFragment> create(
      Provider<UsersManager> usersManagerProvider,
      Provider<MaterialsManager> materialsManagerProvider,
      Provider<PreferencesManager> prefManagerProvider) {
    // The constructor order is users, materials, preferences, and the create parameters pass
    // straight through in that order.
    return new HomeFragment_MembersInjector(
        usersManagerProvider, materialsManagerProvider, prefManagerProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.usersManager = usersManagerProvider.get();
    instance.materialsManager = materialsManagerProvider.get();
    instance.prefManager = prefManagerProvider.get();
  }

  public static void injectUsersManager(
      HomeFragment instance, Provider<UsersManager> usersManagerProvider) {
    instance.usersManager = usersManagerProvider.get();
  }

  public static void injectMaterialsManager(
      HomeFragment instance, Provider<MaterialsManager> materialsManagerProvider) {
    instance.materialsManager = materialsManagerProvider.get();
  }

  /**
   * Sets prefManager alone from the passed Provider, with no null check on the fragment.
   */
  public static void injectPrefManager(
      HomeFragment instance, Provider<PreferencesManager> prefManagerProvider) {
    instance.prefManager = prefManagerProvider.get();
  }
}
