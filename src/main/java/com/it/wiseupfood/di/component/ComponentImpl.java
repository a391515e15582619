/*
 * Assembles a dependency graph once at construction and then fills fields on activities and
 * fragments passed in through the InjectorComponent methods. Builder collects an ApplicationHolder
 * and a PreferencesProvider, supplies an AppModule, and calls the private constructor. The
 * constructor's initialize step chains provider fields in dependency order, and fields wrapped by
 * DoubleCheck.provider cache their first value for the life of the component. Each inject call
 * builds its child fragments fresh: a factory receives the cached ViewModelFactory, then the
 * matching inject helper gives the fragment a new SharedPrefsStore and InputValidator and
 * recursively creates that fragment's own children, so nothing below the providers is reused
 * between calls.
 */
package com.it.wiseupfood.di.component;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import com.it.wiseupfood.PrivacyPolicyFragment;
import com.it.wiseupfood.PrivacyPolicyFragmentFactory;
import com.it.wiseupfood.TermsAndConditionsFragment;
import com.it.wiseupfood.TermsAndConditionsFragmentFactory;
import com.it.wiseupfood.di.members.BaseFragmentMembersInjector;
import com.it.wiseupfood.provider.ApiServiceFactory;
import com.it.wiseupfood.provider.AppModule;
import com.it.wiseupfood.provider.ApplicationHolder;
import com.it.wiseupfood.provider.ContextFactory;
import com.it.wiseupfood.provider.PreferencesProvider;
import com.it.wiseupfood.provider.MoshiFactory;
import com.it.wiseupfood.provider.SharedPreferencesFactory;
import com.it.wiseupfood.viewmodel.ViewModelFactory;
import com.it.wiseupfood.viewmodel.ViewModelFactory_Factory;
import com.it.wiseupfood.network.response.service.ApiService;
import com.it.wiseupfood.repository.AuthenticationRepository;
import com.it.wiseupfood.repository.AuthenticationRepositoryFactory;
import com.it.wiseupfood.repository.HomeRepository;
import com.it.wiseupfood.repository.HomeRepositoryFactory;
import com.it.wiseupfood.features.activity.MainActivity;
import com.it.wiseupfood.features.activity.MainActivityMembersInjector;
import com.it.wiseupfood.features.activity.MainViewModel;
import com.it.wiseupfood.features.activity.MainViewModel_Factory;
import com.it.wiseupfood.features.activity.SimpleScannerActivity;
import com.it.wiseupfood.features.activity.SimpleScannerActivityMembersInjector;
import com.it.wiseupfood.features.activity.StartActivity;
import com.it.wiseupfood.features.activity.StartActivityMembersInjector;
import com.it.wiseupfood.adapter.HomeListFragmentFactory;
import com.it.wiseupfood.adapter.HomeListFragmentMembersInjector;
import com.it.wiseupfood.adapter.HomeListFragment;
import com.it.wiseupfood.changepassword.ChangePasswordFragmentFactory;
import com.it.wiseupfood.changepassword.ChangePasswordFragment;
import com.it.wiseupfood.changepassword.ForgotPasswordFragmentFactory;
import com.it.wiseupfood.changepassword.ForgotPasswordFragment;
import com.it.wiseupfood.changepassword.ForgotPasswordViewModel;
import com.it.wiseupfood.changepassword.ForgotPasswordFragmentMembersInjector;
import com.it.wiseupfood.changepassword.ResetPasswordFragmentFactory;
import com.it.wiseupfood.changepassword.ForgotPasswordViewModelFactory;
import com.it.wiseupfood.changepassword.ResetPasswordFragment;
import com.it.wiseupfood.contactus.ContactUsFragment;
import com.it.wiseupfood.ui.contactus.ContactUsFragmentFactory;
import com.it.wiseupfood.contactus.EditProfileFragment;
import com.it.wiseupfood.ui.contactus.EditProfileFragmentFactory;
import com.it.wiseupfood.contactus.HelpUsFragment;
import com.it.wiseupfood.ui.contactus.HelpUsFragmentFactory;
import com.it.wiseupfood.contactus.MoreFragment;
import com.it.wiseupfood.ui.contactus.MoreFragmentFactory;
import com.it.wiseupfood.ui.contactus.MoreFragmentMembersInjector;
import com.it.wiseupfood.features.more.HomeViewModel;
import com.it.wiseupfood.ui.more.HomeViewModelFactory;
import com.it.wiseupfood.features.more.MoreViewModel;
import com.it.wiseupfood.ui.more.MoreViewModelFactory;
import com.it.wiseupfood.signin.SignInViewModelFactory;
import com.it.wiseupfood.signin.SignInFragmentFactory;
import com.it.wiseupfood.signin.SignInFragmentMembersInjector;
import com.it.wiseupfood.signin.SignInFragment;
import com.it.wiseupfood.signin.SignInViewModel;
import com.it.wiseupfood.signup.SignUpFragment;
import com.it.wiseupfood.ui.signup.SignUpFragmentFactory;
import com.it.wiseupfood.signup.SignupViewModel;
import com.it.wiseupfood.ui.signup.SignupViewModelFactory;
import com.it.wiseupfood.splash.SplashFragment;
import com.it.wiseupfood.ui.splash.SplashFragmentFactory;
import com.it.wiseupfood.ui.splash.SplashFragmentMembersInjector;
import com.it.wiseupfood.splash.SplashViewModel;
import com.it.wiseupfood.ui.splash.SplashViewModelFactory;
import com.it.wiseupfood.tutorial.TutorialFragment;
import com.it.wiseupfood.ui.tutorial.TutorialFragmentFactory;
import com.it.wiseupfood.ui.tutorial.TutorialFragmentMembersInjector;
import com.it.wiseupfood.util.InputValidator;
import com.it.wiseupfood.util.SharedPrefsStore;
import com.it.wiseupfood.util.SharedPrefsStoreFactory;

import com.squareup.moshi.Moshi;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import java.util.Map;

// Generated-style component that wires the activities, fragments and view models.
public final class ComponentImpl implements InjectorComponent {
  /**
   * Cached through DoubleCheck, so every get() yields the same Context. It is read by
   * createInputValidator, by createSharedPrefsStore and by several provider factories.
   */
  private Provider<Context> context;

  /**
   * Cached, and built from preferencesProvider together with the context provider, so it can only
   * be assigned after context.
   */
  private Provider<SharedPreferences> sharedPreferences;

  /**
   * Cached Moshi built from appModule alone.
   */
  private Provider<Moshi> moshi;

  /**
   * Feeds the authenticationRepository, splashViewModel and homeRepository providers. Fragments
   * and activities never read it; they get instances from createSharedPrefsStore instead.
   */
  private Provider<SharedPrefsStore> sharedPrefsStore;

  /**
   * Supplies the ApiService given to the authenticationRepository and homeRepository providers.
   */
  private Provider<ApiService> apiService;

  /**
   * Cached, so the six view model providers that take it share one AuthenticationRepository per
   * component.
   */
  private Provider<AuthenticationRepository> authenticationRepository;

  /**
   * View model provider fields such as this one are stored only so they can be put into
   * viewModelMap under their own class.
   */
  private Provider<SignInViewModel> signInViewModel;

  private Provider<SplashViewModel> splashViewModel;

  private Provider<SignupViewModel> signupViewModel;

  private Provider<ForgotPasswordViewModel> forgotPasswordViewModel;

  private Provider<MoreViewModel> moreViewModel;

  /**
   * Cached, built from apiService, context and sharedPrefsStore, and read only by homeViewModel.
   */
  private Provider<HomeRepository> homeRepository;

  private Provider<HomeViewModel> homeViewModel;

  /**
   * Maps each view model class to the provider that makes it. MainViewModel is the one entry whose
   * provider is not kept in a field here.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMap;

  /**
   * Cached, so the factory passed to every fragment factory and to MainActivity and StartActivity
   * is one shared instance built from viewModelMap.
   */
  private Provider<ViewModelFactory> viewModelFactory;

  /**
   * Private, so it is reached only through Builder.build, which has already rejected a missing
   * ApplicationHolder or PreferencesProvider and supplied an AppModule.
   */
  private ComponentImpl(ApplicationHolder applicationHolderParam,
                        AppModule appModuleParam,
                        PreferencesProvider preferencesProviderParam) {

    // Every provider field is null until this returns, and each inject or create helper calls
    // get() on them, so nothing else may run first.
    initialize(applicationHolderParam, appModuleParam, preferencesProviderParam);

  }

  /**
   * Leaf fragment: it gets a newly built SharedPrefsStore and InputValidator and no children. It
   * runs once per createEditProfileFragment call.
   */
  private EditProfileFragment injectEditProfileFragment(EditProfileFragment instance) {
    BaseFragmentMembersInjector.injectAppSession(instance, createSharedPrefsStore());
    BaseFragmentMembersInjector.injectUtilities(instance, createInputValidator());
    return instance;
  }

  /**
   * Besides the two base fields it adds a ResetPasswordFragment, so each ForgotPasswordFragment
   * comes with two SharedPrefsStore and two InputValidator objects.
   */
  private ForgotPasswordFragment injectForgotPasswordFragment(ForgotPasswordFragment instance) {
    BaseFragmentMembersInjector.injectAppSession(instance, createSharedPrefsStore());
    BaseFragmentMembersInjector.injectUtilities(instance, createInputValidator());
    ForgotPasswordFragmentMembersInjector.injectResetPasswordFragment(instance, createResetPasswordFragment());
    return instance;
  }

  private HelpUsFragment injectHelpUsFragment(HelpUsFragment instance) {
    BaseFragmentMembersInjector.injectAppSession(instance, createSharedPrefsStore());
    BaseFragmentMembersInjector.injectUtilities(instance, createInputValidator());
    return instance;
  }

  /**
   * Adds an EditProfileFragment child built here, separate from the one MoreFragment receives.
   */
  private HomeListFragment injectHomeListFragment(HomeListFragment instance) {
    BaseFragmentMembersInjector.injectAppSession(instance, createSharedPrefsStore());
    BaseFragmentMembersInjector.injectUtilities(instance, createInputValidator());
    HomeListFragmentMembersInjector.injectEditProfileFragment(instance, createEditProfileFragment());
    return instance;
  }

  /**
   * Builds two fragment trees. createMoreFragment gives a MoreFragment with six injected children, and
   * createHomeListFragment gives a HomeListFragment. That means createEditProfileFragment runs
   * twice for one MainActivity.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    // MainActivity receives a session store but, unlike the fragments, no InputValidator.
    MainActivityMembersInjector.injectAppSession(instance, createSharedPrefsStore());
    MainActivityMembersInjector.injectSettingsFragment(instance, createMoreFragment());
    MainActivityMembersInjector.injectHomeFragment(instance, createHomeListFragment());
    // This is the same cached ViewModelFactory that every fragment factory in both child trees
    // received.
    MainActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
    return instance;
  }

  private PrivacyPolicyFragment injectPrivacyPolicyFragment(PrivacyPolicyFragment instance) {
    BaseFragmentMembersInjector.injectAppSession(instance, createSharedPrefsStore());
    BaseFragmentMembersInjector.injectUtilities(instance, createInputValidator());
    return instance;
  }

  private ResetPasswordFragment injectResetPasswordFragment(ResetPasswordFragment instance) {
    BaseFragmentMembersInjector.injectAppSession(instance, createSharedPrefsStore());
    BaseFragmentMembersInjector.injectUtilities(instance, createInputValidator());
    return instance;
  }

  /**
   * Sets the base fields first, then adds six leaf children, each with its own store and
   * validator. One call therefore creates seven SharedPrefsStore and seven InputValidator objects.
   */
  private MoreFragment injectMoreFragment(MoreFragment instance) {
    BaseFragmentMembersInjector.injectAppSession(instance, createSharedPrefsStore());
    BaseFragmentMembersInjector.injectUtilities(instance, createInputValidator());
    MoreFragmentMembersInjector.injectChangePasswordFragment(instance, createChangePasswordFragment());
    MoreFragmentMembersInjector.injectHelpUsFragment(instance, createHelpUsFragment());
    MoreFragmentMembersInjector.injectEditProfileFragment(instance, createEditProfileFragment());
    MoreFragmentMembersInjector.injectContactUsFragment(instance, createContactUsFragment());
    MoreFragmentMembersInjector.injectTermsConditionFragment(instance, createTermsAndConditionsFragment());
    MoreFragmentMembersInjector.injectPrivacyPolicyFragment(instance, createPrivacyPolicyFragment());
    return instance;
  }

  /**
   * Adds SignUpFragment and ForgotPasswordFragment children, and the latter brings a
   * ResetPasswordFragment. One SignInFragment tree thus holds four fragments and four
   * SharedPrefsStore instances.
   */
  private SignInFragment injectSignInFragment(SignInFragment instance) {
    BaseFragmentMembersInjector.injectAppSession(instance, createSharedPrefsStore());
    BaseFragmentMembersInjector.injectUtilities(instance, createInputValidator());
    SignInFragmentMembersInjector.injectSignUpFragment(instance, createSignUpFragment());
    SignInFragmentMembersInjector.injectForgotPasswordFragment(instance, createForgotPasswordFragment());
    return instance;
  }

  private SignUpFragment injectSignUpFragment(SignUpFragment instance) {
    BaseFragmentMembersInjector.injectAppSession(instance, createSharedPrefsStore());
    BaseFragmentMembersInjector.injectUtilities(instance, createInputValidator());
    return instance;
  }

  /**
   * The scanner activity gets only a session store, with no InputValidator, ViewModelFactory or
   * child fragments.
   */
  private SimpleScannerActivity injectScannerActivity(SimpleScannerActivity instance) {
    SimpleScannerActivityMembersInjector.injectAppSession(instance, createSharedPrefsStore());
    return instance;
  }

  /**
   * createTutorialFragment calls createSignInFragment again, so one SplashFragment holds two separately built
   * SignInFragment trees.
   */
  private SplashFragment injectSplashFragment(SplashFragment instance) {
    // Fragment count: this one, a four-fragment SignIn tree, and a TutorialFragment carrying
    // another four-fragment tree, ten in all.
    BaseFragmentMembersInjector.injectAppSession(instance, createSharedPrefsStore());
    BaseFragmentMembersInjector.injectUtilities(instance, createInputValidator());
    SplashFragmentMembersInjector.injectSigninFragment(instance, createSignInFragment());
    SplashFragmentMembersInjector.injectTutorialFragment(instance, createTutorialFragment());
    return instance;
  }

  /**
   * createSignInFragment runs three times here: once directly, once through createSplashFragment, and once
   * through that call's createTutorialFragment.
   */
  private StartActivity injectStartActivity(StartActivity instance) {
    // StartActivity gets no session store of its own. Its fields hold a four-fragment SignIn tree
    // and a ten-fragment Splash tree, so one call builds fourteen fragments and fourteen
    // SharedPrefsStore instances.
    StartActivityMembersInjector.injectSigninFragment(instance, createSignInFragment());
    StartActivityMembersInjector.injectSplashFragment(instance, createSplashFragment());
    StartActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
    return instance;
  }

  private TermsAndConditionsFragment injectTermsAndConditionsFragment(TermsAndConditionsFragment instance) {
    BaseFragmentMembersInjector.injectAppSession(instance, createSharedPrefsStore());
    BaseFragmentMembersInjector.injectUtilities(instance, createInputValidator());
    return instance;
  }

  /**
   * The tutorial plus its own SignIn tree makes five fragments per call.
   */
  private TutorialFragment injectTutorialFragment(TutorialFragment instance) {
    BaseFragmentMembersInjector.injectAppSession(instance, createSharedPrefsStore());
    BaseFragmentMembersInjector.injectUtilities(instance, createInputValidator());
    TutorialFragmentMembersInjector.injectSigninFragment(instance, createSignInFragment());
    return instance;
  }

  /**
   * Entry point for construction. applicationHolder and preferencesProvider must be set on the
   * returned Builder before build, or build throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new SharedPrefsStore on every call rather than reading the sharedPrefsStore provider. It
   * draws on the same three providers that sharedPrefsStore is built from.
   */
  private SharedPrefsStore createSharedPrefsStore() {
    return new SharedPrefsStore(context.get(), sharedPreferences.get(), moshi.get());
  }

  /**
   * Every create helper follows this order: the factory makes the fragment with the cached
   * ViewModelFactory, then the inject helper sets its fields and builds any children before the
   * fragment is returned.
   */
  private ChangePasswordFragment createChangePasswordFragment() {
    ChangePasswordFragment instance = ChangePasswordFragmentFactory.create(viewModelFactory.get());
    injectChangePasswordFragment(instance);
    return instance;
  }

  private ContactUsFragment createContactUsFragment() {
    ContactUsFragment instance = ContactUsFragmentFactory.create(viewModelFactory.get());
    injectContactUsFragment(instance);
    return instance;
  }

  private EditProfileFragment createEditProfileFragment() {
    EditProfileFragment instance = EditProfileFragmentFactory.create(viewModelFactory.get());
    injectEditProfileFragment(instance);
    return instance;
  }

  private ForgotPasswordFragment createForgotPasswordFragment() {
    ForgotPasswordFragment instance = ForgotPasswordFragmentFactory.create(viewModelFactory.get());
    injectForgotPasswordFragment(instance);
    return instance;
  }

  private HelpUsFragment createHelpUsFragment() {
    HelpUsFragment instance = HelpUsFragmentFactory.create(viewModelFactory.get());
    injectHelpUsFragment(instance);
    return instance;
  }

  private HomeListFragment createHomeListFragment() {
    HomeListFragment instance = HomeListFragmentFactory.create(viewModelFactory.get());
    injectHomeListFragment(instance);
    return instance;
  }

  private PrivacyPolicyFragment createPrivacyPolicyFragment() {
    PrivacyPolicyFragment instance = PrivacyPolicyFragmentFactory.create(viewModelFactory.get());
    injectPrivacyPolicyFragment(instance);
    return instance;
  }

  private ResetPasswordFragment createResetPasswordFragment() {
    ResetPasswordFragment instance = ResetPasswordFragmentFactory.create(viewModelFactory.get());
    injectResetPasswordFragment(instance);
    return instance;
  }

  /**
   * Builds the MoreFragment with its six children and is called from injectMainActivity;
   * injectMore goes to injectMoreFragment directly instead.
   */
  private MoreFragment createMoreFragment() {
    MoreFragment instance = MoreFragmentFactory.create(viewModelFactory.get());
    injectMoreFragment(instance);
    return instance;
  }

  /**
   * Nothing is cached here, so each call yields a distinct four-fragment tree.
   */
  private SignInFragment createSignInFragment() {
    SignInFragment instance = SignInFragmentFactory.create(viewModelFactory.get());
    injectSignInFragment(instance);
    return instance;
  }

  private SignUpFragment createSignUpFragment() {
    SignUpFragment instance = SignUpFragmentFactory.create(viewModelFactory.get());
    injectSignUpFragment(instance);
    return instance;
  }

  /**
   * Called only from injectStartActivity, and yields the ten-fragment Splash tree.
   */
  private SplashFragment createSplashFragment() {
    SplashFragment instance = SplashFragmentFactory.create(viewModelFactory.get());
    injectSplashFragment(instance);
    return instance;
  }

  private TermsAndConditionsFragment createTermsAndConditionsFragment() {
    TermsAndConditionsFragment instance = TermsAndConditionsFragmentFactory.create(viewModelFactory.get());
    injectTermsAndConditionsFragment(instance);
    return instance;
  }

  /**
   * Called from injectSplashFragment; the tutorial's inject helper adds its own SignIn tree.
   */
  private TutorialFragment createTutorialFragment() {
    TutorialFragment instance = TutorialFragmentFactory.create(viewModelFactory.get());
    injectTutorialFragment(instance);
    return instance;
  }

  /**
   * Makes a new validator on each call, built over the single cached Context.
   */
  private InputValidator createInputValidator() {
    return new InputValidator(context.get());
  }

  private void initialize(final ApplicationHolder applicationHolderParam,
      final AppModule appModuleParam, final PreferencesProvider preferencesProviderParam) {
    // Context goes first because the sharedPreferences, sharedPrefsStore and homeRepository
    // factories take this provider field and would receive null if it were still unset.
    this.context = DoubleCheck.provider(ContextFactory.create(applicationHolderParam));
    // Needs both preferencesProviderParam and the context provider assigned just above.
    this.sharedPreferences = DoubleCheck.provider(SharedPreferencesFactory.create(preferencesProviderParam, context));
    // Depends only on appModuleParam, but must come before sharedPrefsStore, which takes it.
    this.moshi = DoubleCheck.provider(MoshiFactory.create(appModuleParam));
    // Unlike its neighbours, sharedPrefsStore is not passed through DoubleCheck.provider, and neither is
    // apiService.
    this.sharedPrefsStore = SharedPrefsStoreFactory.create(context, sharedPreferences, moshi);
    // Needs only appModuleParam, and is assigned before the two repositories that take it.
    this.apiService = ApiServiceFactory.create(appModuleParam);
    // authenticationRepository is passed to every view model provider below, so it must be assigned before them.
    this.authenticationRepository = DoubleCheck.provider(AuthenticationRepositoryFactory.create(sharedPrefsStore, apiService));
    // None of these view model providers is wrapped in DoubleCheck here. Each takes the cached
    // authenticationRepository, and the splash one also takes sharedPrefsStore.
    this.signInViewModel = SignInViewModelFactory.create(authenticationRepository);
    this.splashViewModel = SplashViewModelFactory.create(authenticationRepository, sharedPrefsStore);
    this.signupViewModel = SignupViewModelFactory.create(authenticationRepository);
    this.forgotPasswordViewModel = ForgotPasswordViewModelFactory.create(authenticationRepository);
    this.moreViewModel = MoreViewModelFactory.create(authenticationRepository);
    // Needs apiService, context and sharedPrefsStore, all assigned above, and is cached like
    // authenticationRepository.
    this.homeRepository = DoubleCheck.provider(HomeRepositoryFactory.create(apiService, context, sharedPrefsStore));
    // homeViewModel takes homeRepository and must follow it. The map built next adds seven classes,
    // the same count as the 7 passed to builder. Each provider is cast raw to fit the map's value type.
    this.homeViewModel = HomeViewModelFactory.create(homeRepository, authenticationRepository);
    // View model providers keyed by view model class
    this.viewModelMap = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(7)
        .put(SignInViewModel.class, (Provider) signInViewModel)
        .put(SplashViewModel.class, (Provider) splashViewModel)
        .put(SignupViewModel.class, (Provider) signupViewModel)
        .put(ForgotPasswordViewModel.class, (Provider) forgotPasswordViewModel)
        .put(MainViewModel.class, (Provider) MainViewModel_Factory.getInstance())
        .put(MoreViewModel.class, (Provider) moreViewModel)
        .put(HomeViewModel.class, (Provider) homeViewModel)
        .build();
    // Comes last because it takes the finished map. DoubleCheck makes every viewModelFactory.get()
    // in the helpers return one instance.
    this.viewModelFactory = DoubleCheck.provider(ViewModelFactory_Factory.create(viewModelMap));
  }

  /**
   * ChangePasswordFragment only receives the two shared fields. This helper serves both
   * createChangePasswordFragment and the injectChangePassword entry point.
   */
  private ChangePasswordFragment injectChangePasswordFragment(ChangePasswordFragment instance) {
    BaseFragmentMembersInjector.injectAppSession(instance, createSharedPrefsStore());
    BaseFragmentMembersInjector.injectUtilities(instance, createInputValidator());
    return instance;
  }

  /**
   * Leaf fragment, reached only through createContactUsFragment inside injectMoreFragment.
   */
  private ContactUsFragment injectContactUsFragment(ContactUsFragment instance) {
    BaseFragmentMembersInjector.injectAppSession(instance, createSharedPrefsStore());
    BaseFragmentMembersInjector.injectUtilities(instance, createInputValidator());
    return instance;
  }

  @Override
  public void injectTutorial(TutorialFragment feature) {
    // The helper's return value is discarded. The object passed in is filled in place, including
    // its SignIn tree.
    injectTutorialFragment(feature);
  }

  @Override
  public void injectScanner(SimpleScannerActivity feature) {
    injectScannerActivity(feature);
  }

  @Override
  public void injectChangePassword(ChangePasswordFragment feature) {
    // Fills only the two base fields and creates no children.
    injectChangePasswordFragment(feature);
  }

  @Override
  public void injectStart(StartActivity feature) {
    // Builds the fourteen-fragment graph counted at injectStartActivity into the given activity.
    injectStartActivity(feature);
  }

  /**
   * This still builds all six MoreFragment children, as in injectMoreFragment.
   */
  @Override
  public void injectMore(MoreFragment feature) {
    injectMoreFragment(feature);
  }

  @Override
  public void injectMain(MainActivity feature) {
    injectMainActivity(feature);
  }

  /**
   * Collects the constructor inputs. Each setter returns this so calls can be chained, and build
   * may be called more than once.
   */
  public static final class Builder {
    private ApplicationHolder applicationHolder;

    /**
     * Left null unless build() supplies a default.
     */
    private AppModule appModule;

    private PreferencesProvider preferencesProvider;

    /**
     * Private, so instances come only from ComponentImpl.builder().
     */
    private Builder() {
    }

    /**
     * A null argument fails at once in checkNotNull rather than later in build, and a second call
     * replaces the earlier holder.
     */
    public Builder applicationHolder(ApplicationHolder applicationHolder) {
      Preconditions.checkNotNull(applicationHolder);
      this.applicationHolder = applicationHolder;
      return this;
    }

    /**
     * applicationHolder and preferencesProvider have no default and go through checkBuilderRequirement before
     * use.
     */
    public InjectorComponent build() {
      // Checked before preferencesProvider, so when both are missing the failure names
      // ApplicationHolder.
      Preconditions.checkBuilderRequirement(applicationHolder, ApplicationHolder.class);
      // A missing AppModule is replaced by a new default one and stored on the builder, so a later
      // build on the same builder reuses that AppModule.
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      Preconditions.checkBuilderRequirement(preferencesProvider, PreferencesProvider.class);
      // Each build makes a separate component whose cached providers, such as context and
      // viewModelFactory, are not shared with any other component.
      return new ComponentImpl(applicationHolder, appModule, preferencesProvider);
    }

    /**
     * Follows the same null rule as applicationHolder and must be set before build.
     */
    public Builder preferencesProvider(PreferencesProvider preferencesProvider) {
      Preconditions.checkNotNull(preferencesProvider);
      this.preferencesProvider = preferencesProvider;
      return this;
    }
  }
}
