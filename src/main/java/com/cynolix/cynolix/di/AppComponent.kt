/*
 * Declares the Dagger component that fills @Inject members of the application, its activities and
 * its fragments with objects built by AppModule. Callers build it with an AppModule holding the
 * App instance. They then call the inject overload whose parameter type matches the object being
 * set up, before that object reads any injected field.
 */
package com.cynolix.cynolix.di

import com.cynolix.cynolix.App
import com.cynolix.cynolix.ui.activities.DrawerActivity
import com.cynolix.cynolix.ui.activities.InAppActivity
import com.cynolix.cynolix.ui.activities.TrialActivity
import com.cynolix.cynolix.ui.activities.TutorialActivity
import com.cynolix.cynolix.ui.fragments.authenticate.ChangePasswordFragment
import com.cynolix.cynolix.ui.fragments.authenticate.ForgotPasswordFragment
import com.cynolix.cynolix.ui.fragments.authenticate.LoginFragment
import com.cynolix.cynolix.ui.fragments.authenticate.RegistrationFragment
import com.cynolix.cynolix.ui.fragments.inapp.SubscriptionFragment
import com.cynolix.cynolix.ui.fragments.main.HomeFragment
import com.cynolix.cynolix.ui.fragments.main.LibraryFragment
import com.cynolix.cynolix.ui.fragments.main.MainRootFragment
import com.cynolix.cynolix.ui.fragments.main.TrackProgressFragment
import com.cynolix.cynolix.ui.fragments.main.TrialRootFragment
import com.cynolix.cynolix.ui.fragments.main.TrialWeekFragment
import com.cynolix.cynolix.ui.fragments.main.WeekFragment
import com.cynolix.cynolix.ui.fragments.more.GuidesJournalsFragment
import com.cynolix.cynolix.ui.fragments.more.ManageMeditationsFragment
import com.cynolix.cynolix.ui.fragments.more.TrialGuidesJournalsFragment
import com.cynolix.cynolix.ui.fragments.more.TrialManageMeditationsFragment
import com.cynolix.cynolix.ui.fragments.tutorial.LastTutorialFragment
import com.cynolix.cynolix.ui.fragments.tutorial.TutorialFragment
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {
    /**
     * Dagger picks the overload by the argument's static type and fills only the members that type
     * declares or inherits, so each new injectable class needs its own method here.
     */
    fun inject(app: App)
    fun inject(activity: DrawerActivity)
    fun inject(activity: TutorialActivity)
    fun inject(activity: TrialActivity)
    fun inject(activity: InAppActivity)

    fun inject(fragment: LoginFragment)
    fun inject(fragment: RegistrationFragment)
    fun inject(fragment: ForgotPasswordFragment)
    fun inject(fragment: ChangePasswordFragment)

    fun inject(fragment: TutorialFragment)
    fun inject(fragment: LastTutorialFragment)

    fun inject(fragment: HomeFragment)
    fun inject(fragment: SubscriptionFragment)
    fun inject(fragment: WeekFragment)
    fun inject(fragment: LibraryFragment)
    fun inject(fragment: TrackProgressFragment)
    fun inject(fragment: GuidesJournalsFragment)
    fun inject(fragment: ManageMeditationsFragment)
    /**
     * Trial screens get overloads of their own, separate from their main counterparts, because
     * each class is injected through its own method.
     */
    fun inject(fragment: TrialRootFragment)
    fun inject(fragment: TrialWeekFragment)
    fun inject(fragment: MainRootFragment)
    fun inject(fragment: TrialGuidesJournalsFragment)
    fun inject(fragment: TrialManageMeditationsFragment)

}
