/*
 * Builds and holds the object graph for the app, then fills the injectable fields of activities,
 * fragments and helper classes on request. A Builder takes the one AppModule, build() passes it to
 * the constructor, and initialize() turns every factory into a Provider or MembersInjector stored
 * in the fields below. Each inject method hands its target to the matching injector, which pulls
 * current values from those providers. Providers wrapped in DoubleCheck create their object once
 * and then return that same object, so Context, Gson, OkHttpClient, the API clients, DbHelper,
 * EventBus and PreferencesManager are shared by every target injected through one component
 * instance.
 */
package com.cynolix.cynolix.di;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cynolix.cynolix.App;
import com.cynolix.cynolix.data.database.DbHelper;
import com.cynolix.cynolix.data.managers.InAppManager;
import com.cynolix.cynolix.data.managers.InAppManager_Factory;
import com.cynolix.cynolix.data.managers.MaterialsManager;
import com.cynolix.cynolix.data.managers.MaterialsManager_Factory;
import com.cynolix.cynolix.data.managers.PreferencesManager;
import com.cynolix.cynolix.data.managers.PreferencesManager_Factory;
import com.cynolix.cynolix.data.managers.UsersManager;
import com.cynolix.cynolix.data.managers.UsersManager_Factory;
import com.cynolix.cynolix.data.network.api.MeditationsApi;
import com.cynolix.cynolix.data.network.api.SubscriptionApi;
import com.cynolix.cynolix.data.network.api.UsersApi;
import com.cynolix.cynolix.ui.activities.DrawerActivity;
import com.cynolix.cynolix.ui.activities.DrawerActivity_MembersInjector;
import com.cynolix.cynolix.ui.activities.InAppActivity;
import com.cynolix.cynolix.ui.activities.InAppActivity_MembersInjector;
import com.cynolix.cynolix.ui.activities.TrialActivity;
import com.cynolix.cynolix.ui.activities.TrialActivity_MembersInjector;
import com.cynolix.cynolix.ui.activities.TutorialActivity;
import com.cynolix.cynolix.ui.activities.TutorialActivity_MembersInjector;
import com.cynolix.cynolix.ui.fragments.authenticate.ChangePasswordFragment;
import com.cynolix.cynolix.ui.fragments.authenticate.ChangePasswordFragment_MembersInjector;
import com.cynolix.cynolix.ui.fragments.authenticate.ForgotPasswordFragment;
import com.cynolix.cynolix.ui.fragments.authenticate.ForgotPasswordFragment_MembersInjector;
import com.cynolix.cynolix.ui.fragments.authenticate.LoginFragment;
import com.cynolix.cynolix.ui.fragments.authenticate.LoginFragment_MembersInjector;
import com.cynolix.cynolix.ui.fragments.authenticate.RegistrationFragment;
import com.cynolix.cynolix.ui.fragments.authenticate.RegistrationFragment_MembersInjector;
import com.cynolix.cynolix.ui.fragments.inapp.SubscriptionFragment;
import com.cynolix.cynolix.ui.fragments.inapp.SubscriptionFragment_MembersInjector;
import com.cynolix.cynolix.ui.fragments.main.HomeFragment;
import com.cynolix.cynolix.ui.fragments.main.HomeFragment_MembersInjector;
import com.cynolix.cynolix.ui.fragments.main.LibraryFragment;
import com.cynolix.cynolix.ui.fragments.main.LibraryFragment_MembersInjector;
import com.cynolix.cynolix.ui.fragments.main.MainRootFragment;
import com.cynolix.cynolix.ui.fragments.main.MainRootFragment_MembersInjector;
import com.cynolix.cynolix.ui.fragments.main.TrackProgressFragment;
import com.cynolix.cynolix.ui.fragments.main.TrackProgressFragment_MembersInjector;
import com.cynolix.cynolix.ui.fragments.main.TrialRootFragment;
import com.cynolix.cynolix.ui.fragments.main.TrialRootFragment_MembersInjector;
import com.cynolix.cynolix.ui.fragments.main.TrialWeekFragment;
import com.cynolix.cynolix.ui.fragments.main.TrialWeekFragment_MembersInjector;
import com.cynolix.cynolix.ui.fragments.main.WeekFragment;
import com.cynolix.cynolix.ui.fragments.main.WeekFragment_Factory;
import com.cynolix.cynolix.ui.fragments.main.WeekFragment_MembersInjector;
import com.cynolix.cynolix.ui.fragments.more.GuidesJournalsFragment;
import com.cynolix.cynolix.ui.fragments.more.GuidesJournalsFragment_MembersInjector;
import com.cynolix.cynolix.ui.fragments.more.ManageMeditationsFragment;
import com.cynolix.cynolix.ui.fragments.more.ManageMeditationsFragment_MembersInjector;
import com.cynolix.cynolix.ui.fragments.more.TrialGuidesJournalsFragment;
import com.cynolix.cynolix.ui.fragments.more.TrialGuidesJournalsFragment_MembersInjector;
import com.cynolix.cynolix.ui.fragments.more.TrialManageMeditationsFragment;
import com.cynolix.cynolix.ui.fragments.more.TrialManageMeditationsFragment_MembersInjector;
import com.cynolix.cynolix.ui.fragments.tutorial.LastTutorialFragment;
import com.cynolix.cynolix.ui.fragments.tutorial.LastTutorialFragment_MembersInjector;
import com.cynolix.cynolix.ui.fragments.tutorial.TutorialFragment;
import com.cynolix.cynolix.ui.fragments.tutorial.TutorialFragment_MembersInjector;
import com.cynolix.cynolix.utils.FirebaseMessagingService;
import com.cynolix.cynolix.utils.FirebaseMessagingService_Factory;
import com.cynolix.cynolix.utils.Popups;
import com.cynolix.cynolix.utils.Popups_Factory;
import com.cynolix.cynolix.utils.Popups_MembersInjector;
import com.cynolix.cynolix.utils.Rating;
import com.cynolix.cynolix.utils.Rating_Factory;
import com.cynolix.cynolix.utils.Rating_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps one stored injector per target type; an instance can only be obtained through
 * builder().appModule(...).build(), since the constructor is private.
 */
@SuppressWarnings("unchecked")
public final class DaggerAppComponent implements AppComponent {
  /**
   * Cached application Context from AppModule; it is the root input for PreferencesManager,
   * DbHelper, Popups and Rating.
   */
  private Provider<Context> provideApplicationContextProvider;

  private Provider<PreferencesManager> preferencesManagerProvider;

  private Provider<GsonBuilder> provideGsonBuilderProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<UsersApi> provideUsersApiProvider;

  /**
   * A single cached DbHelper is passed to the UsersManager, MaterialsManager and InAppManager
   * factories, so all three work against the same helper object.
   */
  private Provider<DbHelper> provideDBHelperProvider;

  /**
   * Not wrapped in DoubleCheck, so this component does not cache it; every get() goes back to
   * UsersManager_Factory.
   */
  private Provider<UsersManager> usersManagerProvider;

  private Provider<MeditationsApi> provideMeditationsApiProvider;

  private Provider<MaterialsManager> materialsManagerProvider;

  private Provider<EventBus> provideEventBusProvider;

  /**
   * Sets the PreferencesManager and UsersManager fields on a Popups object after its constructor
   * has run; popupsProvider applies it to every Popups it makes.
   */
  private MembersInjector<Popups> popupsMembersInjector;

  private Provider<Popups> popupsProvider;

  private Provider<SubscriptionApi> provideSubscriptionApiProvider;

  private Provider<InAppManager> inAppManagerProvider;

  private MembersInjector<Rating> ratingMembersInjector;

  private Provider<Rating> ratingProvider;

  private MembersInjector<WeekFragment> weekFragmentMembersInjector;

  /**
   * Supplies WeekFragment objects to DrawerActivity; the factory takes
   * weekFragmentMembersInjector, so a fragment obtained here comes with its managers already set.
   */
  private Provider<WeekFragment> weekFragmentProvider;

  private MembersInjector<DrawerActivity> drawerActivityMembersInjector;

  private MembersInjector<TutorialActivity> tutorialActivityMembersInjector;

  private MembersInjector<InAppActivity> inAppActivityMembersInjector;

  private MembersInjector<TrialActivity> trialActivityMembersInjector;

  private MembersInjector<TutorialFragment> tutorialFragmentMembersInjector;

  /**
   * Wraps a factory whose members injector is a no-op, so service objects made by it receive no
   * field injection from this component.
   */
  private Provider<FirebaseMessagingService> firebaseMessagingServiceProvider;

  private MembersInjector<LoginFragment> loginFragmentMembersInjector;

  private MembersInjector<RegistrationFragment> registrationFragmentMembersInjector;

  private MembersInjector<ForgotPasswordFragment> forgotPasswordFragmentMembersInjector;

  private MembersInjector<ChangePasswordFragment> changePasswordFragmentMembersInjector;

  private MembersInjector<LibraryFragment> libraryFragmentMembersInjector;

  private MembersInjector<HomeFragment> homeFragmentMembersInjector;

  private MembersInjector<ManageMeditationsFragment> manageMeditationsFragmentMembersInjector;

  private MembersInjector<SubscriptionFragment> subscriptionFragmentMembersInjector;

  private MembersInjector<MainRootFragment> mainRootFragmentMembersInjector;

  private MembersInjector<TrialRootFragment> trialRootFragmentMembersInjector;

  private MembersInjector<TrialWeekFragment> trialWeekFragmentMembersInjector;

  private MembersInjector<TrialManageMeditationsFragment>
      trialManageMeditationsFragmentMembersInjector;

  private MembersInjector<TrialGuidesJournalsFragment>
      trialGuidesJournalsFragmentMembersInjector;

  private MembersInjector<GuidesJournalsFragment> guidesJournalsFragmentMembersInjector;

  private MembersInjector<LastTutorialFragment> lastTutorialFragmentMembersInjector;

  private MembersInjector<TrackProgressFragment> trackProgressFragmentMembersInjector;

  /**
   * Reached only through Builder.build(), which has already rejected a missing AppModule.
   */
  private DaggerAppComponent(Builder builder) {
    // The assert runs only when the JVM has assertions enabled; the guard that always applies is
    // the null check in build().
    assert builder != null;
    initialize(builder);
  }

  /**
   * Each component built from a new Builder has its own DoubleCheck caches, so two built
   * components do not share the objects those caches hold.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider is passed on by the current value of its field, so a field read
   * before it is assigned would be handed on as null. For example, provideGsonProvider needs
   * provideGsonBuilderProvider, which is set one statement earlier, and the three API providers
   * need both the Gson and OkHttpClient providers set first.
   */
  private void initialize(final Builder builder) {
    // DoubleCheck.provider wraps the module factory so the first get() calls AppModule and later
    // calls return that same Context, with locking so concurrent first calls still end with one
    // instance.
    this.provideApplicationContextProvider =
        DoubleCheck.provider(
            AppModule_ProvideApplicationContextFactory.create(builder.appModule));
    // Built from the cached Context and itself cached, so every target that receives
    // PreferencesManager gets the same object.
    this.preferencesManagerProvider =
        DoubleCheck.provider(
            PreferencesManager_Factory.create(provideApplicationContextProvider));
    this.provideGsonBuilderProvider =
        DoubleCheck.provider(AppModule_ProvideGsonBuilderFactory.create(builder.appModule));
    // Both the GsonBuilder and the Gson are cached, so the Gson is made once, from the single
    // builder instance.
    this.provideGsonProvider =
        DoubleCheck.provider(
            AppModule_ProvideGsonFactory.create(builder.appModule, provideGsonBuilderProvider));
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(AppModule_ProvideOkHttpClientFactory.create(builder.appModule));
    // The users API client is built from the shared Gson and OkHttpClient; the meditations and
    // subscription clients below use the same two providers, so all three share one HTTP client.
    this.provideUsersApiProvider =
        DoubleCheck.provider(
            AppModule_ProvideUsersApiFactory.create(
                builder.appModule, provideGsonProvider, provideOkHttpClientProvider));
    // Needs only the Context, which is why it can follow the API clients; it must still precede
    // the three managers that read it.
    this.provideDBHelperProvider =
        DoubleCheck.provider(
            AppModule_ProvideDBHelperFactory.create(
                builder.appModule, provideApplicationContextProvider));
    // The no-op members injector means UsersManager gets its dependencies only through the factory
    // arguments, not through fields. With no DoubleCheck wrapper, two targets that each ask for a
    // UsersManager, such as LoginFragment and HomeFragment, each get what the factory returns on
    // its own call.
    this.usersManagerProvider =
        UsersManager_Factory.create(
            MembersInjectors.<UsersManager>noOp(),
            provideUsersApiProvider,
            provideGsonProvider,
            provideDBHelperProvider);
    this.provideMeditationsApiProvider =
        DoubleCheck.provider(
            AppModule_ProvideMeditationsApiFactory.create(
                builder.appModule, provideGsonProvider, provideOkHttpClientProvider));
    // Same pattern as UsersManager: constructor dependencies only and not cached here; it must
    // follow provideMeditationsApiProvider, which is assigned just above.
    this.materialsManagerProvider =
        MaterialsManager_Factory.create(
            MembersInjectors.<MaterialsManager>noOp(),
            provideGsonProvider,
            provideDBHelperProvider,
            provideMeditationsApiProvider);
    // One cached EventBus is given to DrawerActivity, TrialActivity and both manage-meditations
    // fragments, so they all hold the same bus.
    this.provideEventBusProvider =
        DoubleCheck.provider(AppModule_ProvideEventBusFactory.create(builder.appModule));
    this.popupsMembersInjector =
        Popups_MembersInjector.create(preferencesManagerProvider, usersManagerProvider);
    // Popups takes the Context in its constructor and the two managers through fields; the factory
    // is given popupsMembersInjector so both fields are set on each Popups it returns.
    this.popupsProvider =
        Popups_Factory.create(popupsMembersInjector, provideApplicationContextProvider);
    this.provideSubscriptionApiProvider =
        DoubleCheck.provider(
            AppModule_ProvideSubscriptionApiFactory.create(
                builder.appModule, provideGsonProvider, provideOkHttpClientProvider));
    // Reads the subscription API provider, which is assigned just above; like the other managers
    // it is not cached by this component.
    this.inAppManagerProvider =
        InAppManager_Factory.create(
            MembersInjectors.<InAppManager>noOp(),
            provideGsonProvider,
            provideDBHelperProvider,
            provideSubscriptionApiProvider);
    // Rating's fields include InAppManager, so this injector has to come after
    // inAppManagerProvider is assigned.
    this.ratingMembersInjector =
        Rating_MembersInjector.create(
            preferencesManagerProvider, usersManagerProvider, inAppManagerProvider);
    // Same shape as Popups: Context through the constructor, managers through
    // ratingMembersInjector.
    this.ratingProvider = Rating_Factory.create(ratingMembersInjector, provideApplicationContextProvider);
    // This injector is used twice: by weekFragmentProvider when DrawerActivity asks for a
    // fragment, and by inject(WeekFragment) for a fragment instance made elsewhere.
    this.weekFragmentMembersInjector =
        WeekFragment_MembersInjector.create(usersManagerProvider, materialsManagerProvider);
    this.weekFragmentProvider = WeekFragment_Factory.create(weekFragmentMembersInjector);
    // DrawerActivity takes the widest set of dependencies, including providers for Popups, Rating
    // and WeekFragment, so it is assigned only after all three are ready.
    this.drawerActivityMembersInjector =
        DrawerActivity_MembersInjector.create(
            preferencesManagerProvider,
            usersManagerProvider,
            materialsManagerProvider,
            provideEventBusProvider,
            popupsProvider,
            ratingProvider,
            weekFragmentProvider);
    this.tutorialActivityMembersInjector =
        TutorialActivity_MembersInjector.create(preferencesManagerProvider);
    this.inAppActivityMembersInjector =
        InAppActivity_MembersInjector.create(
            preferencesManagerProvider, usersManagerProvider, inAppManagerProvider);
    // Same managers and EventBus as DrawerActivity, but without the Popups, Rating and
    // WeekFragment providers.
    this.trialActivityMembersInjector =
        TrialActivity_MembersInjector.create(
            preferencesManagerProvider,
            usersManagerProvider,
            materialsManagerProvider,
            provideEventBusProvider);
    this.tutorialFragmentMembersInjector =
        TutorialFragment_MembersInjector.create(preferencesManagerProvider);
    // Passed only to the LoginFragment injector below.
    this.firebaseMessagingServiceProvider =
        FirebaseMessagingService_Factory.create(
            MembersInjectors.<FirebaseMessagingService>noOp());
    // LoginFragment is the one target here that receives firebaseMessagingServiceProvider,
    // alongside UsersManager and InAppManager.
    this.loginFragmentMembersInjector =
        LoginFragment_MembersInjector.create(
            usersManagerProvider, inAppManagerProvider, firebaseMessagingServiceProvider);
    this.registrationFragmentMembersInjector =
        RegistrationFragment_MembersInjector.create(usersManagerProvider);
    this.forgotPasswordFragmentMembersInjector =
        ForgotPasswordFragment_MembersInjector.create(usersManagerProvider);
    this.changePasswordFragmentMembersInjector =
        ChangePasswordFragment_MembersInjector.create(usersManagerProvider);
    this.libraryFragmentMembersInjector =
        LibraryFragment_MembersInjector.create(usersManagerProvider, materialsManagerProvider);
    this.homeFragmentMembersInjector =
        HomeFragment_MembersInjector.create(
            usersManagerProvider, materialsManagerProvider, preferencesManagerProvider);
    // The manage-meditations screens, here and in the trial variant, share the cached EventBus
    // with the activities.
    this.manageMeditationsFragmentMembersInjector =
        ManageMeditationsFragment_MembersInjector.create(
            materialsManagerProvider, provideEventBusProvider);
    this.subscriptionFragmentMembersInjector =
        SubscriptionFragment_MembersInjector.create(usersManagerProvider);
    this.mainRootFragmentMembersInjector =
        MainRootFragment_MembersInjector.create(usersManagerProvider);
    this.trialRootFragmentMembersInjector =
        TrialRootFragment_MembersInjector.create(usersManagerProvider);
    // Takes the same two providers as the WeekFragment injector, but no provider hands
    // TrialWeekFragment objects out; it is filled only through inject(TrialWeekFragment).
    this.trialWeekFragmentMembersInjector =
        TrialWeekFragment_MembersInjector.create(usersManagerProvider, materialsManagerProvider);
    this.trialManageMeditationsFragmentMembersInjector =
        TrialManageMeditationsFragment_MembersInjector.create(
            materialsManagerProvider, provideEventBusProvider);
    this.trialGuidesJournalsFragmentMembersInjector =
        TrialGuidesJournalsFragment_MembersInjector.create(materialsManagerProvider);
    this.guidesJournalsFragmentMembersInjector =
        GuidesJournalsFragment_MembersInjector.create(materialsManagerProvider);
    this.lastTutorialFragmentMembersInjector =
        LastTutorialFragment_MembersInjector.create(preferencesManagerProvider);
    this.trackProgressFragmentMembersInjector =
        TrackProgressFragment_MembersInjector.create(
            materialsManagerProvider, usersManagerProvider);
  }

  @Override
  public void inject(App app) {
    // App has no members to set, so this call changes nothing on the object.
    MembersInjectors.<App>noOp().injectMembers(app);
  }

  /**
   * Sets fields on an activity Android has already created; it constructs nothing itself. Calling
   * it again on the same object assigns the fields again from the same providers.
   */
  @Override
  public void inject(DrawerActivity drawerActivity) {
    drawerActivityMembersInjector.injectMembers(drawerActivity);
  }

  @Override
  public void inject(TutorialActivity tutorialActivity) {
    tutorialActivityMembersInjector.injectMembers(tutorialActivity);
  }

  @Override
  public void inject(InAppActivity inAppActivity) {
    inAppActivityMembersInjector.injectMembers(inAppActivity);
  }

  @Override
  public void inject(TrialActivity trialActivity) {
    trialActivityMembersInjector.injectMembers(trialActivity);
  }

  @Override
  public void inject(TutorialFragment tutorialFragment) {
    tutorialFragmentMembersInjector.injectMembers(tutorialFragment);
  }

  @Override
  public void inject(LoginFragment loginFragment) {
    loginFragmentMembersInjector.injectMembers(loginFragment);
  }

  @Override
  public void inject(RegistrationFragment registrationFragment) {
    registrationFragmentMembersInjector.injectMembers(registrationFragment);
  }

  @Override
  public void inject(ForgotPasswordFragment forgotPasswordFragment) {
    forgotPasswordFragmentMembersInjector.injectMembers(forgotPasswordFragment);
  }

  @Override
  public void inject(ChangePasswordFragment changePasswordFragment) {
    changePasswordFragmentMembersInjector.injectMembers(changePasswordFragment);
  }

  /**
   * weekFragmentProvider already applies this injector, so a fragment from that provider is
   * injected; calling this on it again reassigns its fields, with a fresh factory call for each
   * uncached manager.
   */
  @Override
  public void inject(WeekFragment weekFragment) {
    weekFragmentMembersInjector.injectMembers(weekFragment);
  }

  @Override
  public void inject(LibraryFragment libraryFragment) {
    libraryFragmentMembersInjector.injectMembers(libraryFragment);
  }

  @Override
  public void inject(HomeFragment homeFragment) {
    homeFragmentMembersInjector.injectMembers(homeFragment);
  }

  @Override
  public void inject(ManageMeditationsFragment manageMeditationsFragment) {
    manageMeditationsFragmentMembersInjector.injectMembers(manageMeditationsFragment);
  }

  @Override
  public void inject(SubscriptionFragment subscriptionFragment) {
    subscriptionFragmentMembersInjector.injectMembers(subscriptionFragment);
  }

  @Override
  public void inject(MainRootFragment mainRootFragment) {
    mainRootFragmentMembersInjector.injectMembers(mainRootFragment);
  }

  @Override
  public void inject(TrialRootFragment trialRootFragment) {
    trialRootFragmentMembersInjector.injectMembers(trialRootFragment);
  }

  @Override
  public void inject(TrialWeekFragment trialWeekFragment) {
    trialWeekFragmentMembersInjector.injectMembers(trialWeekFragment);
  }

  @Override
  public void inject(TrialManageMeditationsFragment trialManageMeditationsFragment) {
    trialManageMeditationsFragmentMembersInjector.injectMembers(trialManageMeditationsFragment);
  }

  @Override
  public void inject(TrialGuidesJournalsFragment trialGuidesJournalsFragment) {
    trialGuidesJournalsFragmentMembersInjector.injectMembers(trialGuidesJournalsFragment);
  }

  @Override
  public void inject(GuidesJournalsFragment guidesJournalsFragment) {
    guidesJournalsFragmentMembersInjector.injectMembers(guidesJournalsFragment);
  }

  @Override
  public void inject(LastTutorialFragment lastTutorialFragment) {
    lastTutorialFragmentMembersInjector.injectMembers(lastTutorialFragment);
  }

  @Override
  public void inject(TrackProgressFragment trackProgressFragment) {
    trackProgressFragmentMembersInjector.injectMembers(trackProgressFragment);
  }

  /**
   * Collects the single AppModule the component needs before build() may be called.
   */
  public static final class Builder {
    /**
     * Stays null until appModule(...) receives a module; build() checks it.
     */
    private AppModule appModule;

    private Builder() {}

    /**
     * Returns the interface type, not DaggerAppComponent; builder().build() with no module set
     * fails here with IllegalStateException naming AppModule.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Preconditions.checkNotNull throws NullPointerException on null, so a null module fails at
      // this call rather than later in build(); calling this twice keeps the last module passed.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
