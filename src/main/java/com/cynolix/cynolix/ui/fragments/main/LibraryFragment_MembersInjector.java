/*
 * Fills a LibraryFragment's usersManager and materialsManager fields from two Dagger Providers.
 * The providers are stored once, through create or the constructor. Each injectMembers call then
 * asks each provider for a value, users first, and writes both fields. The static inject helpers
 * each set one field from a provider that the caller passes in.
 */
package com.cynolix.cynolix.ui.fragments.main;

import com.cynolix.cynolix.data.managers.MaterialsManager;
import com.cynolix.cynolix.data.managers.UsersManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LibraryFragment_MembersInjector implements MembersInjector<LibraryFragment> {
  private final Provider<UsersManager> usersManagerProvider;

  private final Provider<MaterialsManager> materialsManagerProvider;

  public LibraryFragment_MembersInjector(
      Provider<UsersManager> usersManagerProvider,
      Provider<MaterialsManager> materialsManagerProvider) {
    // These asserts are checked only when Java assertions are enabled, so otherwise a null
    // provider is accepted here.
    assert usersManagerProvider != null;
    this.usersManagerProvider = usersManagerProvider;
    assert materialsManagerProvider != null;
    this.materialsManagerProvider = materialsManagerProvider;
  }

  public static MembersInjector<LibraryFragment> create(
      Provider<UsersManager> usersManagerProvider,
      Provider<MaterialsManager> materialsManagerProvider) {
    return new LibraryFragment_MembersInjector(usersManagerProvider, materialsManagerProvider);
  }

  @Override
  public void injectMembers(LibraryFragment instance) {
    // Rejects a null fragment before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.usersManager = usersManagerProvider.get();
    instance.materialsManager = materialsManagerProvider.get();
  }

  public static void injectUsersManager(
      LibraryFragment instance, Provider<UsersManager> usersManagerProvider) {
    instance.usersManager = usersManagerProvider.get();
  }

  public static void injectMaterialsManager(
      LibraryFragment instance, Provider<MaterialsManager> materialsManagerProvider) {
    instance.materialsManager = materialsManagerProvider.get();
  }
}
