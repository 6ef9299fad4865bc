/*
 * Supplies SubscriptionApi instances by resolving a Gson and an OkHttpClient and forwarding both
 * to the AppModule, which builds the API; a null return is turned into an exception. No state is
 * kept beyond the module and the two providers fixed at construction.
 */
package com.cynolix.cynolix.di;

import com.google.gson.Gson;
import com.cynolix.cynolix.data.network.api.SubscriptionApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Provides a SubscriptionApi through provideSubscriptionApi, passing the Gson and OkHttpClient
 * obtained at call time.
 */
public final class AppModule_ProvideSubscriptionApiFactory implements Factory<SubscriptionApi> {
  private final AppModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okhttpProvider;

  public AppModule_ProvideSubscriptionApiFactory(
      AppModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> okhttpProvider) {
    // These asserts take effect only with assertions enabled; otherwise a null argument is stored
    // and first fails inside get.
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert okhttpProvider != null;
    this.okhttpProvider = okhttpProvider;
  }

  @Override
  public SubscriptionApi get() {
    SubscriptionApi provided =
        module.provideSubscriptionApi(gsonProvider.get(), okhttpProvider.get());
    // Throws a NullPointerException with this message if provideSubscriptionApi returned null.
    return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SubscriptionApi> create(
      AppModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> okhttpProvider) {
    return new AppModule_ProvideSubscriptionApiFactory(module, gsonProvider, okhttpProvider);
  }
}
