/*
 * Fills a DrawerActivity's injected fields from seven Providers. injectMembers first sets the
 * inherited prefManager through BaseActivity_MembersInjector, then assigns the user and materials
 * managers, the EventBus, the two popup helpers and the WeekFragment, calling get on each Provider
 * once per injection. The static inject methods set one field each from a Provider passed in,
 * without needing an instance of this class. A null activity is rejected before any field is
 * touched.
 */
package com.cynolix.cynolix.ui.activities;

import com.cynolix.cynolix.data.managers.MaterialsManager;
import com.cynolix.cynolix.data.managers.PreferencesManager;
import com.cynolix.cynolix.data.managers.UsersManager;
import com.cynolix.cynolix.ui.base.BaseActivity_MembersInjector;
import com.cynolix.cynolix.ui.fragments.main.WeekFragment;
import com.cynolix.cynolix.utils.Popups;
import com.cynolix.cynolix.utils.Rating;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class DrawerActivity_MembersInjector implements MembersInjector<DrawerActivity> {
  private final Provider<PreferencesManager> prefManagerProvider;

  private final Provider<UsersManager> usersManagerProvider;

  private final Provider<MaterialsManager> materialsManagerProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<Popups> dialog_popupProvider;

  private final Provider<Rating> rating_popupProvider;

  private final Provider<WeekFragment> weekProvider;

  public DrawerActivity_MembersInjector(
      Provider<PreferencesManager> prefManagerProvider,
      Provider<UsersManager> usersManagerProvider,
      Provider<MaterialsManager> materialsManagerProvider,
      Provider<EventBus> busProvider,
      Provider<Popups> dialog_popupProvider,
      Provider<Rating> rating_popupProvider,
      Provider<WeekFragment> weekProvider) {
    // Each assert runs only with Java assertions enabled. Without them, a null Provider is stored
    // and surfaces as a NullPointerException at injection time.
    assert prefManagerProvider != null;
    this.prefManagerProvider = prefManagerProvider;
    assert usersManagerProvider != null;
    this.usersManagerProvider = usersManagerProvider;
    assert materialsManagerProvider != null;
    this.materialsManagerProvider = materialsManagerProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert dialog_popupProvider != null;
    this.dialog_popupProvider = dialog_popupProvider;
    assert rating_popupProvider != null;
    this.rating_popupProvider = rating_popupProvider;
    assert weekProvider != null;
    this.weekProvider = weekProvider;
  }

  /**
   * Static entry that wraps the seven Providers in a new injector, without injecting anything
   * itself.
   */
  public static MembersInjector<DrawerActivity> create(
      Provider<PreferencesManager> prefManagerProvider,
      Provider<UsersManager> usersManagerProvider,
      Provider<MaterialsManager> materialsManagerProvider,
      Provider<EventBus> busProvider,
      Provider<Popups> dialog_popupProvider,
      Provider<Rating> rating_popupProvider,
      Provider<WeekFragment> weekProvider) {
    return new DrawerActivity_MembersInjector(
        prefManagerProvider,
        usersManagerProvider,
        materialsManagerProvider,
        busProvider,
        dialog_popupProvider,
        rating_popupProvider,
        weekProvider);
  }

  @Override
  public void injectMembers(DrawerActivity instance) {
    // Fails fast on a null activity, so no partial injection happens.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Delegating sets the inherited prefManager exactly as BaseActivity_MembersInjector does, and
    // it is assigned before the DrawerActivity fields.
    BaseActivity_MembersInjector.injectPrefManager(instance, prefManagerProvider);
    instance.usersManager = usersManagerProvider.get();
    instance.materialsManager = materialsManagerProvider.get();
    instance.bus = busProvider.get();
    instance.dialog_popup = dialog_popupProvider.get();
    instance.rating_popup = rating_popupProvider.get();
    // The WeekFragment comes from a Provider, so whether each injection gets a new fragment or a
    // shared one depends on that Provider's binding.
    instance.week = weekProvider.get();
  }

  /**
   * Sets only usersManager, calling get on the passed Provider once. A null activity throws a
   * NullPointerException on the assignment.
   */
  public static void injectUsersManager(
      DrawerActivity instance, Provider<UsersManager> usersManagerProvider) {
    instance.usersManager = usersManagerProvider.get();
  }

  public static void injectMaterialsManager(
      DrawerActivity instance, Provider<MaterialsManager> materialsManagerProvider) {
    instance.materialsManager = materialsManagerProvider.get();
  }

  /**
   * Replaces the bus field with whatever the Provider yields now, overwriting any earlier value.
   */
  public static void injectBus(DrawerActivity instance, Provider<EventBus> busProvider) {
    instance.bus = busProvider.get();
  }

  public static void injectDialog_popup(
      DrawerActivity instance, Provider<Popups> dialog_popupProvider) {
    instance.dialog_popup = dialog_popupProvider.get();
  }

  public static void injectRating_popup(
      DrawerActivity instance, Provider<Rating> rating_popupProvider) {
    instance.rating_popup = rating_popupProvider.get();
  }

  public static void injectWeek(DrawerActivity instance, Provider<WeekFragment> weekProvider) {
    instance.week = weekProvider.get();
  }
}
