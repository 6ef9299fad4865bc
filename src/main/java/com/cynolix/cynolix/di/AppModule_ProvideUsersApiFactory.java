/*
 * Resolves a Gson and an OkHttpClient on each get and passes them to the AppModule's
 * provideUsersApi, returning the module's UsersApi after a null check. Because nothing is cached,
 * repeated calls invoke the module method again each time.
 */
package com.cynolix.cynolix.di;

import com.google.gson.Gson;
import com.cynolix.cynolix.data.network.api.UsersApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Provides a UsersApi through provideUsersApi, built from the Gson and OkHttpClient resolved at
 * call time.
 */
public final class AppModule_ProvideUsersApiFactory implements Factory<UsersApi> {
  private final AppModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okhttpProvider;

  public AppModule_ProvideUsersApiFactory(
      AppModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> okhttpProvider) {
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert okhttpProvider != null;
    this.okhttpProvider = okhttpProvider;
  }

  @Override
  public UsersApi get() {
    // The providers are read immediately before the module call, so a provider that throws aborts
    // the lookup before the module runs.
    UsersApi provided = module.provideUsersApi(gsonProvider.get(), okhttpProvider.get());
    // A null from the module is rejected with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UsersApi> create(
      AppModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> okhttpProvider) {
    return new AppModule_ProvideUsersApiFactory(module, gsonProvider, okhttpProvider);
  }
}
