/*
 * Builds a DbHelper by passing a Context from the injected provider to the module's
 * provideDBHelper. Each get resolves the Context again and calls the module method anew, so
 * whether callers share one helper depends on how the binding is scoped.
 */
package com.cynolix.cynolix.di;

import android.content.Context;

import com.cynolix.cynolix.data.database.DbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDBHelperFactory implements Factory<DbHelper> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideDBHelperFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public DbHelper get() {
    DbHelper provided = module.provideDBHelper(contextProvider.get());
    // A null DbHelper throws here instead of reaching the injection site.
    return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DbHelper> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideDBHelperFactory(module, contextProvider);
  }
}
