/*
 * Injects a LoginFragment with three dependencies: the users and in-app managers and a
 * FirebaseMessagingService instance. injectMembers rejects a null fragment, then assigns
 * usersManager, inAppManager and firebase in that order, calling get once on each Provider. The
 * static helpers each set one of those fields from a Provider supplied by the caller.
 */
package com.cynolix.cynolix.ui.fragments.authenticate;

import com.cynolix.cynolix.data.managers.InAppManager;
import com.cynolix.cynolix.data.managers.UsersManager;
import com.cynolix.cynolix.utils.FirebaseMessagingService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<UsersManager> usersManagerProvider;

  private final Provider<InAppManager> inAppManagerProvider;

  private final Provider<FirebaseMessagingService> firebaseProvider;

  public LoginFragment_MembersInjector(
      Provider<UsersManager> usersManagerProvider,
      Provider<InAppManager> inAppManagerProvider,
      Provider<FirebaseMessagingService> firebaseProvider) {
    // Each assert runs only with Java assertions enabled. Otherwise a null Provider stays stored
    // until injection dereferences it.
    assert usersManagerProvider != null;
    this.usersManagerProvider = usersManagerProvider;
    assert inAppManagerProvider != null;
    this.inAppManagerProvider = inAppManagerProvider;
    assert firebaseProvider != null;
    this.firebaseProvider = firebaseProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<UsersManager> usersManagerProvider,
      Provider<InAppManager> inAppManagerProvider,
      Provider<FirebaseMessagingService> firebaseProvider) {
    return new LoginFragment_MembersInjector(
        usersManagerProvider, inAppManagerProvider, firebaseProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.usersManager = usersManagerProvider.get();
    instance.inAppManager = inAppManagerProvider.get();
    // The firebase field receives whatever the Provider yields; this injector neither starts nor
    // registers the service.
    instance.firebase = firebaseProvider.get();
  }

  public static void injectUsersManager(
      LoginFragment instance, Provider<UsersManager> usersManagerProvider) {
    instance.usersManager = usersManagerProvider.get();
  }

  public static void injectInAppManager(
      LoginFragment instance, Provider<InAppManager> inAppManagerProvider) {
    instance.inAppManager = inAppManagerProvider.get();
  }

  /**
   * Sets only firebase, leaving the other two fields untouched.
   */
  public static void injectFirebase(
      LoginFragment instance, Provider<FirebaseMessagingService> firebaseProvider) {
    instance.firebase = firebaseProvider.get();
  }
}
