/*
 * Fills a TrialManageMeditationsFragment's materialsManager and EventBus bus fields from two
 * Dagger Providers given to the constructor or create. injectMembers first rejects a null
 * fragment, then writes materialsManager and then bus, each from a fresh get(). The static
 * injectMaterialsManager and injectBus each set just one field from a caller-supplied provider and
 * do not check for null.
 */
package com.cynolix.cynolix.ui.fragments.more;

import com.cynolix.cynolix.data.managers.MaterialsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class TrialManageMeditationsFragment_MembersInjector implements MembersInjector<TrialManageMeditationsFragment> {
  private final Provider<MaterialsManager> materialsManagerProvider;

  private final Provider<EventBus> busProvider;

  public TrialManageMeditationsFragment_MembersInjector(
      Provider<MaterialsManager> materialsManagerProvider, Provider<EventBus> busProvider) {
    // Each assert sits before its field write, so with assertions enabled a null provider stops
    // construction before that field is assigned.
    assert materialsManagerProvider != null;
    this.materialsManagerProvider = materialsManagerProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  public static MembersInjector<TrialManageMeditationsFragment> create(
      Provider<MaterialsManager> materialsManagerProvider, Provider<EventBus> busProvider) {
    return new TrialManageMeditationsFragment_MembersInjector(
        materialsManagerProvider, busProvider);
  }

  @Override
  public void injectMembers(TrialManageMeditationsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.materialsManager = materialsManagerProvider.get();
    instance.bus = busProvider.get();
  }

  public static void injectMaterialsManager(
      TrialManageMeditationsFragment instance,
      Provider<MaterialsManager> materialsManagerProvider) {
    instance.materialsManager = materialsManagerProvider.get();
  }

  public static void injectBus(
      TrialManageMeditationsFragment instance, Provider<EventBus> busProvider) {
    instance.bus = busProvider.get();
  }
}
