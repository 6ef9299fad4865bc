/*
 * Sets a TrialGuidesJournalsFragment's materialManager from one Dagger Provider of
 * MaterialsManager kept in a final field. Both injectMembers and the static injectMaterialManager
 * call get() each time they run, so injecting the same fragment twice assigns whatever the
 * provider returns on the second call.
 */
package com.cynolix.cynolix.ui.fragments.more;

import com.cynolix.cynolix.data.managers.MaterialsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrialGuidesJournalsFragment_MembersInjector implements MembersInjector<TrialGuidesJournalsFragment> {
  private final Provider<MaterialsManager> materialManagerProvider;

  public TrialGuidesJournalsFragment_MembersInjector(
      Provider<MaterialsManager> materialManagerProvider) {
    assert materialManagerProvider != null;
    this.materialManagerProvider = materialManagerProvider;
  }

  public static MembersInjector<TrialGuidesJournalsFragment> create(
      Provider<MaterialsManager> materialManagerProvider) {
    return new TrialGuidesJournalsFragment_MembersInjector(materialManagerProvider);
  }

  @Override
  public void injectMembers(TrialGuidesJournalsFragment instance) {
    // The null check guards only this entry point, not the static helper below.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.materialManager = materialManagerProvider.get();
  }

  public static void injectMaterialManager(
      TrialGuidesJournalsFragment instance, Provider<MaterialsManager> materialManagerProvider) {
    instance.materialManager = materialManagerProvider.get();
  }
}
