/*
 * Creates an InAppManager from a Gson, a DbHelper and a SubscriptionApi, each drawn from its
 * provider at call time. It then runs the members injector over the new object before handing it
 * back, and each get yields a fresh instance.
 */
package com.cynolix.cynolix.data.managers;

import com.google.gson.Gson;
import com.cynolix.cynolix.data.database.DbHelper;
import com.cynolix.cynolix.data.network.api.SubscriptionApi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class InAppManager_Factory implements Factory<InAppManager> {
  private final MembersInjector<InAppManager> inAppManagerMembersInjector;

  private final Provider<Gson> gsonProvider;

  private final Provider<DbHelper> dbHelperProvider;

  private final Provider<SubscriptionApi> apiProvider;

  public InAppManager_Factory(
      MembersInjector<InAppManager> inAppManagerMembersInjector,
      Provider<Gson> gsonProvider,
      Provider<DbHelper> dbHelperProvider,
      Provider<SubscriptionApi> apiProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails only later, when get dereferences it.
    assert inAppManagerMembersInjector != null;
    this.inAppManagerMembersInjector = inAppManagerMembersInjector;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert dbHelperProvider != null;
    this.dbHelperProvider = dbHelperProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public InAppManager get() {
    // Construction comes first and field injection second, so the constructor cannot rely on
    // injected members; the same instance, now injected, is what callers receive.
    return MembersInjectors.injectMembers(
        inAppManagerMembersInjector,
        new InAppManager(gsonProvider.get(), dbHelperProvider.get(), apiProvider.get()));
  }

  public static Factory<InAppManager> create(
      MembersInjector<InAppManager> inAppManagerMembersInjector,
      Provider<Gson> gsonProvider,
      Provider<DbHelper> dbHelperProvider,
      Provider<SubscriptionApi> apiProvider) {
    return new InAppManager_Factory(
        inAppManagerMembersInjector, gsonProvider, dbHelperProvider, apiProvider);
  }
}
