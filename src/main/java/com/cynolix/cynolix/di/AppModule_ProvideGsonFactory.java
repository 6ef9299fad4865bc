/*
 * Produces a Gson by handing a GsonBuilder from its provider to the module's provideGson. The Gson
 * therefore reflects whatever configuration that builder and the module method apply.
 */
package com.cynolix.cynolix.di;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideGsonFactory implements Factory<Gson> {
  private final AppModule module;

  private final Provider<GsonBuilder> gsonBuilderProvider;

  public AppModule_ProvideGsonFactory(AppModule module, Provider<GsonBuilder> gsonBuilderProvider) {
    assert module != null;
    this.module = module;
    assert gsonBuilderProvider != null;
    this.gsonBuilderProvider = gsonBuilderProvider;
  }

  @Override
  public Gson get() {
    // A builder is requested from the provider on each get, before the module method runs.
    Gson provided = module.provideGson(gsonBuilderProvider.get());
    return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(AppModule module, Provider<GsonBuilder> gsonBuilderProvider) {
    return new AppModule_ProvideGsonFactory(module, gsonBuilderProvider);
  }
}
