/*
 * Injects a TrialActivity from four Providers. injectMembers rejects a null activity, sets the
 * inherited prefManager via BaseActivity_MembersInjector, then assigns usersManager,
 * materialsManager and the EventBus in that order, with one get per Provider per call. The three
 * static helpers each set a single field from a Provider handed in, independent of the Providers
 * held here.
 */
package com.cynolix.cynolix.ui.activities;

import com.cynolix.cynolix.data.managers.MaterialsManager;
import com.cynolix.cynolix.data.managers.PreferencesManager;
import com.cynolix.cynolix.data.managers.UsersManager;
import com.cynolix.cynolix.ui.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class TrialActivity_MembersInjector implements MembersInjector<TrialActivity> {
  private final Provider<PreferencesManager> prefManagerProvider;

  private final Provider<UsersManager> usersManagerProvider;

  private final Provider<MaterialsManager> materialsManagerProvider;

  private final Provider<EventBus> busProvider;

  public TrialActivity_MembersInjector(
      Provider<PreferencesManager> prefManagerProvider,
      Provider<UsersManager> usersManagerProvider,
      Provider<MaterialsManager> materialsManagerProvider,
      Provider<EventBus> busProvider) {
    // Null checks run only with assertions enabled. Otherwise a null Provider fails later, when
    // its get is called.
    assert prefManagerProvider != null;
    this.prefManagerProvider = prefManagerProvider;
    assert usersManagerProvider != null;
    this.usersManagerProvider = usersManagerProvider;
    assert materialsManagerProvider != null;
    this.materialsManagerProvider = materialsManagerProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  /**
   * Builds an injector without touching any activity; injection happens only when injectMembers
   * runs.
   */
  public static MembersInjector<TrialActivity> create(
      Provider<PreferencesManager> prefManagerProvider,
      Provider<UsersManager> usersManagerProvider,
      Provider<MaterialsManager> materialsManagerProvider,
      Provider<EventBus> busProvider) {
    return new TrialActivity_MembersInjector(
        prefManagerProvider, usersManagerProvider, materialsManagerProvider, busProvider);
  }

  @Override
  public void injectMembers(TrialActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // prefManager belongs to the base class, so it goes through the base injector before the
    // TrialActivity fields.
    BaseActivity_MembersInjector.injectPrefManager(instance, prefManagerProvider);
    instance.usersManager = usersManagerProvider.get();
    instance.materialsManager = materialsManagerProvider.get();
    instance.bus = busProvider.get();
  }

  public static void injectUsersManager(
      TrialActivity instance, Provider<UsersManager> usersManagerProvider) {
    instance.usersManager = usersManagerProvider.get();
  }

  public static void injectMaterialsManager(
      TrialActivity instance, Provider<MaterialsManager> materialsManagerProvider) {
    instance.materialsManager = materialsManagerProvider.get();
  }

  /**
   * Sets bus from the given Provider; nothing here registers the activity with the bus.
   */
  public static void injectBus(TrialActivity instance, Provider<EventBus> busProvider) {
    instance.bus = busProvider.get();
  }
}
