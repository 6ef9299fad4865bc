/*
 * Produces FirebaseMessagingService objects for Dagger. get() calls the no-argument constructor
 * and hands the new object to the stored MembersInjector before returning it. No instance is kept,
 * so every get() yields a separate service object whose injected fields are set only after its
 * constructor has finished.
 */
package com.cynolix.cynolix.utils;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class FirebaseMessagingService_Factory implements Factory<FirebaseMessagingService> {
  private final MembersInjector<FirebaseMessagingService> firebaseMessagingServiceMembersInjector;

  public FirebaseMessagingService_Factory(
      MembersInjector<FirebaseMessagingService> firebaseMessagingServiceMembersInjector) {
    assert firebaseMessagingServiceMembersInjector != null;
    this.firebaseMessagingServiceMembersInjector = firebaseMessagingServiceMembersInjector;
  }

  @Override
  public FirebaseMessagingService get() {
    return MembersInjectors.injectMembers(
        firebaseMessagingServiceMembersInjector, new FirebaseMessagingService());
  }

  public static Factory<FirebaseMessagingService> create(
      MembersInjector<FirebaseMessagingService> firebaseMessagingServiceMembersInjector) {
    return new FirebaseMessagingService_Factory(firebaseMessagingServiceMembersInjector);
  }
}
