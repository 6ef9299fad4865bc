/*
 * Creates Popups objects for Dagger in two steps on each get(): construct with a Context taken
 * from the stored provider, then run the stored MembersInjector on the result. Injected fields are
 * therefore still unset while the Popups constructor runs; only the Context is available there.
 */
package com.cynolix.cynolix.utils;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class Popups_Factory implements Factory<Popups> {
  private final MembersInjector<Popups> popupsMembersInjector;

  private final Provider<Context> mContextProvider;

  public Popups_Factory(
      MembersInjector<Popups> popupsMembersInjector, Provider<Context> mContextProvider) {
    assert popupsMembersInjector != null;
    this.popupsMembersInjector = popupsMembersInjector;
    assert mContextProvider != null;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public Popups get() {
    return MembersInjectors.injectMembers(
        popupsMembersInjector, new Popups(mContextProvider.get()));
  }

  public static Factory<Popups> create(
      MembersInjector<Popups> popupsMembersInjector, Provider<Context> mContextProvider) {
    return new Popups_Factory(popupsMembersInjector, mContextProvider);
  }
}
