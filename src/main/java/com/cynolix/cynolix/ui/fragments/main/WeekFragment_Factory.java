/*
 * Builds WeekFragment instances for Dagger. Each get() calls the no-argument constructor, then
 * runs the stored MembersInjector on the new fragment before returning it. No instance is cached,
 * so each caller gets a separate, fully injected fragment.
 */
package com.cynolix.cynolix.ui.fragments.main;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class WeekFragment_Factory implements Factory<WeekFragment> {
  private final MembersInjector<WeekFragment> weekFragmentMembersInjector;

  public WeekFragment_Factory(MembersInjector<WeekFragment> weekFragmentMembersInjector) {
    assert weekFragmentMembersInjector != null;
    this.weekFragmentMembersInjector = weekFragmentMembersInjector;
  }

  @Override
  public WeekFragment get() {
    return MembersInjectors.injectMembers(weekFragmentMembersInjector, new WeekFragment());
  }

  public static Factory<WeekFragment> create(
      MembersInjector<WeekFragment> weekFragmentMembersInjector) {
    return new WeekFragment_Factory(weekFragmentMembersInjector);
  }
}
