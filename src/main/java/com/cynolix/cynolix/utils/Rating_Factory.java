/*
 * Creates Rating objects for Dagger. Every get() takes a Context from the stored provider, passes
 * it to the Rating constructor, and then runs the stored MembersInjector on the new object before
 * returning it. Nothing is cached, so each get() builds and injects a separate Rating, and the
 * injected fields are unset inside the constructor.
 */
package com.cynolix.cynolix.utils;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class Rating_Factory implements Factory<Rating> {
  private final MembersInjector<Rating> ratingMembersInjector;

  private final Provider<Context> mContextProvider;

  public Rating_Factory(
      MembersInjector<Rating> ratingMembersInjector, Provider<Context> mContextProvider) {
    assert ratingMembersInjector != null;
    this.ratingMembersInjector = ratingMembersInjector;
    assert mContextProvider != null;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public Rating get() {
    return MembersInjectors.injectMembers(
        ratingMembersInjector, new Rating(mContextProvider.get()));
  }

  public static Factory<Rating> create(
      MembersInjector<Rating> ratingMembersInjector, Provider<Context> mContextProvider) {
    return new Rating_Factory(ratingMembersInjector, mContextProvider);
  }
}
