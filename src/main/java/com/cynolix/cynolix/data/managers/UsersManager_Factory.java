/*
 * Assembles a UsersManager from a UsersApi, a Gson and a DbHelper, resolving all three providers
 * when get runs, and then applies the members injector to the fresh object. The static create
 * method and the constructor are interchangeable ways to obtain the factory.
 */
package com.cynolix.cynolix.data.managers;

import com.google.gson.Gson;
import com.cynolix.cynolix.data.database.DbHelper;
import com.cynolix.cynolix.data.network.api.UsersApi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class UsersManager_Factory implements Factory<UsersManager> {
  private final MembersInjector<UsersManager> usersManagerMembersInjector;

  private final Provider<UsersApi> usersApiProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<DbHelper> dbHelperProvider;

  public UsersManager_Factory(
      MembersInjector<UsersManager> usersManagerMembersInjector,
      Provider<UsersApi> usersApiProvider,
      Provider<Gson> gsonProvider,
      Provider<DbHelper> dbHelperProvider) {
    // Asserts guard against null providers only when the JVM runs with assertions on.
    assert usersManagerMembersInjector != null;
    this.usersManagerMembersInjector = usersManagerMembersInjector;
    assert usersApiProvider != null;
    this.usersApiProvider = usersApiProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert dbHelperProvider != null;
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public UsersManager get() {
    // Unlike the other manager factories here, the constructor takes the API first, then Gson,
    // then DbHelper, and the providers are read in that order.
    return MembersInjectors.injectMembers(
        usersManagerMembersInjector,
        new UsersManager(usersApiProvider.get(), gsonProvider.get(), dbHelperProvider.get()));
  }

  public static Factory<UsersManager> create(
      MembersInjector<UsersManager> usersManagerMembersInjector,
      Provider<UsersApi> usersApiProvider,
      Provider<Gson> gsonProvider,
      Provider<DbHelper> dbHelperProvider) {
    return new UsersManager_Factory(
        usersManagerMembersInjector, usersApiProvider, gsonProvider, dbHelperProvider);
  }
}
