/*
 * Sets a GuidesJournalsFragment's materialManager field from one Dagger Provider of
 * MaterialsManager stored at construction. injectMembers checks the fragment for null before
 * calling the provider. The static injectMaterialManager performs the same write for a
 * caller-given provider, without that check.
 */
package com.cynolix.cynolix.ui.fragments.more;

import com.cynolix.cynolix.data.managers.MaterialsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GuidesJournalsFragment_MembersInjector implements MembersInjector<GuidesJournalsFragment> {
  private final Provider<MaterialsManager> materialManagerProvider;

  public GuidesJournalsFragment_MembersInjector(
      Provider<MaterialsManager> materialManagerProvider) {
    assert materialManagerProvider != null;
    this.materialManagerProvider = materialManagerProvider;
  }

  public static MembersInjector<GuidesJournalsFragment> create(
      Provider<MaterialsManager> materialManagerProvider) {
    return new GuidesJournalsFragment_MembersInjector(materialManagerProvider);
  }

  @Override
  public void injectMembers(GuidesJournalsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.materialManager = materialManagerProvider.get();
  }

  public static void injectMaterialManager(
      GuidesJournalsFragment instance, Provider<MaterialsManager> materialManagerProvider) {
    // Without the guard, a null instance throws NullPointerException only after get() has been
    // evaluated.
    instance.materialManager = materialManagerProvider.get();
  }
}
