/*
 * Hands out whatever GsonBuilder the AppModule's provideGsonBuilder returns, calling the module on
 * every get and throwing a NullPointerException if the module yields null instead of a builder.
 */
package com.cynolix.cynolix.di;

import com.google.gson.GsonBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideGsonBuilderFactory implements Factory<GsonBuilder> {
  private final AppModule module;

  public AppModule_ProvideGsonBuilderFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public GsonBuilder get() {
    GsonBuilder provided = module.provideGsonBuilder();
    return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GsonBuilder> create(AppModule module) {
    return new AppModule_ProvideGsonBuilderFactory(module);
  }
}
