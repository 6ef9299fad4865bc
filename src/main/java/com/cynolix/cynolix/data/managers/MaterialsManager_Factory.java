/*
 * Produces a MaterialsManager wired with a Gson, a DbHelper and a MeditationsApi fetched from
 * their providers on every get. The members injector then fills the remaining injected members of
 * that new instance. Nothing is stored between calls, so whether the dependencies are shared
 * depends on the providers' own scoping.
 */
package com.cynolix.cynolix.data.managers;

import com.google.gson.Gson;
import com.cynolix.cynolix.data.database.DbHelper;
import com.cynolix.cynolix.data.network.api.MeditationsApi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class MaterialsManager_Factory implements Factory<MaterialsManager> {
  private final MembersInjector<MaterialsManager> materialsManagerMembersInjector;

  private final Provider<Gson> gsonProvider;

  private final Provider<DbHelper> dbHelperProvider;

  private final Provider<MeditationsApi> apiProvider;

  public MaterialsManager_Factory(
      MembersInjector<MaterialsManager> materialsManagerMembersInjector,
      Provider<Gson> gsonProvider,
      Provider<DbHelper> dbHelperProvider,
      Provider<MeditationsApi> apiProvider) {
    // Each null check is an assert, so it applies only with assertions enabled; without them a
    // null provider surfaces as a NullPointerException on the first get.
    assert materialsManagerMembersInjector != null;
    this.materialsManagerMembersInjector = materialsManagerMembersInjector;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert dbHelperProvider != null;
    this.dbHelperProvider = dbHelperProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public MaterialsManager get() {
    // The argument order here must match the MaterialsManager constructor: gson, dbHelper, then
    // api.
    return MembersInjectors.injectMembers(
        materialsManagerMembersInjector,
        new MaterialsManager(gsonProvider.get(), dbHelperProvider.get(), apiProvider.get()));
  }

  public static Factory<MaterialsManager> create(
      MembersInjector<MaterialsManager> materialsManagerMembersInjector,
      Provider<Gson> gsonProvider,
      Provider<DbHelper> dbHelperProvider,
      Provider<MeditationsApi> apiProvider) {
    return new MaterialsManager_Factory(
        materialsManagerMembersInjector, gsonProvider, dbHelperProvider, apiProvider);
  }
}
