/*
 * Connects the AppModule to the injection graph for MeditationsApi: each get resolves a Gson and
 * an OkHttpClient, passes them to the module, and refuses a null result. The module holds the
 * actual construction logic, and this class only sequences the lookups.
 */
package com.cynolix.cynolix.di;

import com.google.gson.Gson;
import com.cynolix.cynolix.data.network.api.MeditationsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Provides a MeditationsApi by calling provideMeditationsApi with the current Gson and
 * OkHttpClient.
 */
public final class AppModule_ProvideMeditationsApiFactory implements Factory<MeditationsApi> {
  private final AppModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okhttpProvider;

  public AppModule_ProvideMeditationsApiFactory(
      AppModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> okhttpProvider) {
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert okhttpProvider != null;
    this.okhttpProvider = okhttpProvider;
  }

  @Override
  public MeditationsApi get() {
    // The Gson provider is queried before the OkHttpClient provider, matching the parameter order
    // of provideMeditationsApi.
    MeditationsApi provided =
        module.provideMeditationsApi(gsonProvider.get(), okhttpProvider.get());
    // A null from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MeditationsApi> create(
      AppModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> okhttpProvider) {
    return new AppModule_ProvideMeditationsApiFactory(module, gsonProvider, okhttpProvider);
  }
}
