/*
 * Delegates BaseManager creation to the AppModule instance, whose provideBaseManager receives a
 * Gson from the provider, and rejects a null result. Any caching is left to whatever wraps this
 * factory.
 */
package com.cynolix.cynolix.di;

import com.google.gson.Gson;
import com.cynolix.cynolix.data.managers.BaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains BaseManager through the module's provideBaseManager method, passing a Gson freshly
 * fetched on every get.
 */
public final class AppModule_ProvideBaseManagerFactory implements Factory<BaseManager> {
  private final AppModule module;

  private final Provider<Gson> gsonProvider;

  public AppModule_ProvideBaseManagerFactory(AppModule module, Provider<Gson> gsonProvider) {
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public BaseManager get() {
    BaseManager provided = module.provideBaseManager(gsonProvider.get());
    // checkNotNull throws a NullPointerException carrying this message when the module returns
    // null, so a missing BaseManager fails at lookup rather than being injected as null.
    return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BaseManager> create(AppModule module, Provider<Gson> gsonProvider) {
    return new AppModule_ProvideBaseManagerFactory(module, gsonProvider);
  }
}
