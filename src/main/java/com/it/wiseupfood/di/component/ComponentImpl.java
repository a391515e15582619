package com.it.wiseupfood.di.component;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import com.it.wiseupfood.PrivacyPolicyFragment;
import com.it.wiseupfood.PrivacyPolicyFragmentFactory;
import com.it.wiseupfood.TermsAndConditionsFragment;
import com.it.wiseupfood.TermsAndConditionsFragmentFactory;
import com.it.wiseupfood.di.members.FieldInjector;
import com.it.wiseupfood.provider.AppConfigFactory;
import com.it.wiseupfood.provider.AppModule;
import com.it.wiseupfood.provider.ApplicationHolder;
import com.it.wiseupfood.provider.ContextFactory;
import com.it.wiseupfood.provider.PreferencesProvider;
import com.it.wiseupfood.provider.ServiceFactory;
import com.it.wiseupfood.provider.SharedPreferencesFactory;
import com.it.wiseupfood.viewmodel.ViewModelFactory;
import com.it.wiseupfood.viewmodel.ViewModelMapFactory;
import com.it.wiseupfood.network.response.service.ApiService;
import com.it.wiseupfood.repository.AuthenticationRepository;
import com.it.wiseupfood.repository.DataSourceFactory;
import com.it.wiseupfood.repository.HomeRepository;
import com.it.wiseupfood.repository.RepositoryFactory;
import com.it.wiseupfood.features.activity.MainActivity;
import com.it.wiseupfood.features.activity.MainActivityMembersInjector;
import com.it.wiseupfood.features.activity.MainViewModel;
import com.it.wiseupfood.features.activity.MainViewModel_Factory;
import com.it.wiseupfood.features.activity.SimpleScannerActivity;
import com.it.wiseupfood.features.activity.SimpleScannerActivityMembersInjector;
import com.it.wiseupfood.features.activity.StartActivity;
import com.it.wiseupfood.features.activity.StartActivityMembersInjector;
import com.it.wiseupfood.adapter.DetailPresenterFactory;
import com.it.wiseupfood.adapter.DetailPresenterInjector;
import com.it.wiseupfood.adapter.HomeListFragment;
import com.it.wiseupfood.changepassword.ArgsViewModelFactory;
import com.it.wiseupfood.changepassword.ChangePasswordFragment;
import com.it.wiseupfood.changepassword.DetailViewModelFactory;
import com.it.wiseupfood.changepassword.ForgotPasswordFragment;
import com.it.wiseupfood.changepassword.ForgotPasswordViewModel;
import com.it.wiseupfood.changepassword.HandlerFieldInjector;
import com.it.wiseupfood.changepassword.HandlerViewModelFactory;
import com.it.wiseupfood.changepassword.ProfileViewModelFactory;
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
import com.it.wiseupfood.signin.ListAdapterFactory;
import com.it.wiseupfood.signin.ListPresenterFactory;
import com.it.wiseupfood.signin.ListPresenterInjector;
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
   * Every provider field is assigned once, in initialize, and stays null until the constructor has
   * run it.
   */
  private Provider<Context> context;

  private Provider<SharedPreferences> sharedPreferences;

  private Provider<Moshi> jsonParser;

  private Provider<SharedPrefsStore> credentials;

  private Provider<ApiService> repository;

  private Provider<AuthenticationRepository> database;

  private Provider<SignInViewModel> productModule;

  private Provider<SplashViewModel> cartHolder;

  private Provider<SignupViewModel> chartProvider;

  private Provider<ForgotPasswordViewModel> basketProvider;

  private Provider<MoreViewModel> menuProvider;

  private Provider<HomeRepository> listProvider;

  private Provider<HomeViewModel> statsProvider;

  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMap;

  private Provider<ViewModelFactory> viewModelFactory;

  private ComponentImpl(ApplicationHolder applicationHolderParam,
                        AppModule appModuleParam,
                        PreferencesProvider preferencesProviderParam) {

    initialize(applicationHolderParam, appModuleParam, preferencesProviderParam);

  }

  /**
   * The inject* helpers fill fields on an object that already exists and return it. Both the
   * create* helpers and the public entry points use them.
   */
  private EditProfileFragment injectCartItemView(EditProfileFragment instance) {
    FieldInjector.injectPresenter(instance, createPresenter());
    FieldInjector.injectRouter(instance, createFieldInjectorArgs());
    return instance;
  }

  private ForgotPasswordFragment injectBasketItemView(ForgotPasswordFragment instance) {
    FieldInjector.injectPresenter(instance, createPresenter());
    FieldInjector.injectRouter(instance, createFieldInjectorArgs());
    // This builds and injects a ResetPasswordFragment as well, so one ForgotPasswordFragment
    // brings a second store and validator.
    HandlerFieldInjector.injectHandler(instance, createStatsHolder());
    return instance;
  }

  private HelpUsFragment injectListItemView(HelpUsFragment instance) {
    FieldInjector.injectPresenter(instance, createPresenter());
    FieldInjector.injectRouter(instance, createFieldInjectorArgs());
    return instance;
  }

  private HomeListFragment injectMenuItemView(HomeListFragment instance) {
    FieldInjector.injectPresenter(instance, createPresenter());
    FieldInjector.injectRouter(instance, createFieldInjectorArgs());
    DetailPresenterInjector.injectDetail(instance, createCartItemPresenter());
    return instance;
  }

  /**
   * Builds two fragment trees. createCartView gives a MoreFragment with six injected children, and
   * createMenuItemPresenter gives a HomeListFragment. That means createCartItemPresenter runs
   * twice for one MainActivity.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivityMembersInjector.injectSettings(instance, createPresenter());
    MainActivityMembersInjector.injectAnalytics(instance, createCartView());
    MainActivityMembersInjector.injectRepository(instance, createMenuItemPresenter());
    MainActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
    return instance;
  }

  private PrivacyPolicyFragment injectHolder(PrivacyPolicyFragment instance) {
    FieldInjector.injectPresenter(instance, createPresenter());
    FieldInjector.injectRouter(instance, createFieldInjectorArgs());
    return instance;
  }

  private ResetPasswordFragment injectStatsHolder(ResetPasswordFragment instance) {
    FieldInjector.injectPresenter(instance, createPresenter());
    FieldInjector.injectRouter(instance, createFieldInjectorArgs());
    return instance;
  }

  /**
   * All six children are created at once. One call makes 7 SharedPrefsStore and 7 InputValidator
   * instances: one of each for the MoreFragment and one of each per child.
   */
  private MoreFragment injectCartView(MoreFragment instance) {
    FieldInjector.injectPresenter(instance, createPresenter());
    FieldInjector.injectRouter(instance, createFieldInjectorArgs());
    MoreFragmentMembersInjector.injectChangePasswordFragment(instance, createBasketPresenter());
    MoreFragmentMembersInjector.injectHelpUsFragment(instance, createListItemPresenter());
    MoreFragmentMembersInjector.injectEditProfileFragment(instance, createCartItemPresenter());
    MoreFragmentMembersInjector.injectContactUsFragment(instance, createCartPresenter());
    MoreFragmentMembersInjector.injectTermsConditionFragment(instance, createLoader());
    MoreFragmentMembersInjector.injectPrivacyPolicyFragment(instance, createHolder());
    return instance;
  }

  /**
   * Builds a SignUpFragment and a ForgotPasswordFragment, which brings its own
   * ResetPasswordFragment, so three child fragments per call.
   */
  private SignInFragment injectChartView(SignInFragment instance) {
    FieldInjector.injectPresenter(instance, createPresenter());
    FieldInjector.injectRouter(instance, createFieldInjectorArgs());
    ListPresenterInjector.injectAdapter(instance, createHistoryView());
    ListPresenterInjector.injectPresenter(instance, createBasketItemPresenter());
    return instance;
  }

  private SignUpFragment injectHistoryView(SignUpFragment instance) {
    FieldInjector.injectPresenter(instance, createPresenter());
    FieldInjector.injectRouter(instance, createFieldInjectorArgs());
    return instance;
  }

  private SimpleScannerActivity injectScannerActivity(SimpleScannerActivity instance) {
    SimpleScannerActivityMembersInjector.injectSettings(instance, createPresenter());
    return instance;
  }

  /**
   * createSettings calls createChartView again, so one SplashFragment holds two separately built
   * SignInFragment trees.
   */
  private SplashFragment injectSearchView(SplashFragment instance) {
    FieldInjector.injectPresenter(instance, createPresenter());
    FieldInjector.injectRouter(instance, createFieldInjectorArgs());
    SplashFragmentMembersInjector.injectSigninFragment(instance, createChartView());
    SplashFragmentMembersInjector.injectTutorialFragment(instance, createSettings());
    return instance;
  }

  /**
   * createChartView runs three times here: once directly, once through createSearchView, and once
   * through that call's createSettings.
   */
  private StartActivity injectStartActivity(StartActivity instance) {
    StartActivityMembersInjector.injectRemote(instance, createChartView());
    StartActivityMembersInjector.injectRepository(instance, createSearchView());
    StartActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
    return instance;
  }

  private TermsAndConditionsFragment injectLoader(TermsAndConditionsFragment instance) {
    FieldInjector.injectPresenter(instance, createPresenter());
    FieldInjector.injectRouter(instance, createFieldInjectorArgs());
    return instance;
  }

  private TutorialFragment injectSettings(TutorialFragment instance) {
    FieldInjector.injectPresenter(instance, createPresenter());
    FieldInjector.injectRouter(instance, createFieldInjectorArgs());
    TutorialFragmentMembersInjector.injectSigninFragment(instance, createChartView());
    return instance;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new SharedPrefsStore on every call rather than reading the credentials provider. It
   * draws on the same three providers that credentials is built from.
   */
  private SharedPrefsStore createPresenter() {
    return new SharedPrefsStore(context.get(), sharedPreferences.get(), jsonParser.get());
  }

  /**
   * Each create* helper runs its factory with viewModelFactory.get() and then injects the result.
   * Nothing here keeps a result for reuse.
   */
  private ChangePasswordFragment createBasketPresenter() {
    ChangePasswordFragment instance = ArgsViewModelFactory.create(viewModelFactory.get());
    injectBasketPresenterMembers(instance);
    return instance;
  }

  private ContactUsFragment createCartPresenter() {
    ContactUsFragment instance = ContactUsFragmentFactory.create(viewModelFactory.get());
    injectCartPresenterMembers(instance);
    return instance;
  }

  private EditProfileFragment createCartItemPresenter() {
    EditProfileFragment instance = EditProfileFragmentFactory.create(viewModelFactory.get());
    injectCartItemView(instance);
    return instance;
  }

  private ForgotPasswordFragment createBasketItemPresenter() {
    ForgotPasswordFragment instance = DetailViewModelFactory.create(viewModelFactory.get());
    injectBasketItemView(instance);
    return instance;
  }

  private HelpUsFragment createListItemPresenter() {
    HelpUsFragment instance = HelpUsFragmentFactory.create(viewModelFactory.get());
    injectListItemView(instance);
    return instance;
  }

  private HomeListFragment createMenuItemPresenter() {
    HomeListFragment instance = DetailPresenterFactory.create(viewModelFactory.get());
    injectMenuItemView(instance);
    return instance;
  }

  private PrivacyPolicyFragment createHolder() {
    PrivacyPolicyFragment instance = PrivacyPolicyFragmentFactory.create(viewModelFactory.get());
    injectHolder(instance);
    return instance;
  }

  private ResetPasswordFragment createStatsHolder() {
    ResetPasswordFragment instance = HandlerViewModelFactory.create(viewModelFactory.get());
    injectStatsHolder(instance);
    return instance;
  }

  private MoreFragment createCartView() {
    MoreFragment instance = MoreFragmentFactory.create(viewModelFactory.get());
    injectCartView(instance);
    return instance;
  }

  private SignInFragment createChartView() {
    SignInFragment instance = ListPresenterFactory.create(viewModelFactory.get());
    injectChartView(instance);
    return instance;
  }

  private SignUpFragment createHistoryView() {
    SignUpFragment instance = SignUpFragmentFactory.create(viewModelFactory.get());
    injectHistoryView(instance);
    return instance;
  }

  private SplashFragment createSearchView() {
    SplashFragment instance = SplashFragmentFactory.create(viewModelFactory.get());
    injectSearchView(instance);
    return instance;
  }

  private TermsAndConditionsFragment createLoader() {
    TermsAndConditionsFragment instance = TermsAndConditionsFragmentFactory.create(viewModelFactory.get());
    injectLoader(instance);
    return instance;
  }

  private TutorialFragment createSettings() {
    TutorialFragment instance = TutorialFragmentFactory.create(viewModelFactory.get());
    injectSettings(instance);
    return instance;
  }

  /**
   * A new InputValidator on each call, so no two injected objects share one.
   */
  private InputValidator createFieldInjectorArgs() {
    return new InputValidator(context.get());
  }

  private void initialize(final ApplicationHolder applicationHolderParam,
      final AppModule appModuleParam, final PreferencesProvider preferencesProviderParam) {
    // The order matters because each provider is passed the fields already assigned. Moving a line
    // above one it reads would hand it a null field.
    this.context = DoubleCheck.provider(ContextFactory.create(applicationHolderParam));
    this.sharedPreferences = DoubleCheck.provider(SharedPreferencesFactory.create(preferencesProviderParam, context));
    this.jsonParser = DoubleCheck.provider(ServiceFactory.create(appModuleParam));
    // Unlike its neighbours, credentials is not passed through DoubleCheck.provider, and neither is
    // repository.
    this.credentials = SharedPrefsStoreFactory.create(context, sharedPreferences, jsonParser);
    this.repository = AppConfigFactory.create(appModuleParam);
    // database is passed to every view model provider below, so it must be assigned before them.
    this.database = DoubleCheck.provider(DataSourceFactory.create(credentials, repository));
    this.productModule = ListAdapterFactory.create(database);
    this.cartHolder = SplashViewModelFactory.create(database, credentials);
    this.chartProvider = SignupViewModelFactory.create(database);
    this.basketProvider = ProfileViewModelFactory.create(database);
    this.menuProvider = MoreViewModelFactory.create(database);
    this.listProvider = DoubleCheck.provider(RepositoryFactory.create(repository, context, credentials));
    // statsProvider takes listProvider and must follow it. The map built next adds seven classes,
    // the same count as the 7 passed to builder. Each provider is cast raw to fit the map's value type.
    this.statsProvider = HomeViewModelFactory.create(listProvider, database);
    // View model providers keyed by view model class
    this.viewModelMap = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(7)
        .put(SignInViewModel.class, (Provider) productModule)
        .put(SplashViewModel.class, (Provider) cartHolder)
        .put(SignupViewModel.class, (Provider) chartProvider)
        .put(ForgotPasswordViewModel.class, (Provider) basketProvider)
        .put(MainViewModel.class, (Provider) MainViewModel_Factory.getInstance())
        .put(MoreViewModel.class, (Provider) menuProvider)
        .put(HomeViewModel.class, (Provider) statsProvider)
        .build();
    // This reads viewModelMap, so it has to come last. A new view model needs its map entry and
    // its provider assigned before this line.
    this.viewModelFactory = DoubleCheck.provider(ViewModelMapFactory.create(viewModelMap));
  }

  /**
   * ChangePasswordFragment only receives the two shared fields. This helper serves both
   * createBasketPresenter and the injectBasketPresenter entry point.
   */
  private ChangePasswordFragment injectBasketPresenterMembers(ChangePasswordFragment instance) {
    FieldInjector.injectPresenter(instance, createPresenter());
    FieldInjector.injectRouter(instance, createFieldInjectorArgs());
    return instance;
  }

  private ContactUsFragment injectCartPresenterMembers(ContactUsFragment instance) {
    FieldInjector.injectPresenter(instance, createPresenter());
    FieldInjector.injectRouter(instance, createFieldInjectorArgs());
    return instance;
  }

  /**
   * The entry points only run the matching helper on an object they are given. They never create
   * the object itself.
   */
  @Override
  public void injectSettingsView(TutorialFragment feature) {
    injectSettings(feature);
  }

  @Override
  public void injectScanner(SimpleScannerActivity feature) {
    injectScannerActivity(feature);
  }

  @Override
  public void injectBasketPresenter(ChangePasswordFragment feature) {
    injectBasketPresenterMembers(feature);
  }

  @Override
  public void injectStart(StartActivity feature) {
    injectStartActivity(feature);
  }

  /**
   * This still builds all six MoreFragment children, as in injectCartView.
   */
  @Override
  public void injectFeature(MoreFragment feature) {
    injectCartView(feature);
  }

  @Override
  public void injectMain(MainActivity feature) {
    injectMainActivity(feature);
  }

  /**
   * Collects the constructor inputs. build can run more than once, and each call returns a new
   * component.
   */
  public static final class Builder {
    private ApplicationHolder applicationHolder;

    private AppModule appModule;

    private PreferencesProvider preferencesProvider;

    private Builder() {
    }

    /**
     * Stores the ApplicationHolder it is given. A later call replaces the earlier value.
     */
    public Builder setNetworkModule(ApplicationHolder networkModule) {
      Preconditions.checkNotNull(networkModule);
      this.applicationHolder = networkModule;
      return this;
    }

    /**
     * applicationHolder and preferencesProvider have no default and go through checkBuilderRequirement before
     * use.
     */
    public InjectorComponent build() {
      Preconditions.checkBuilderRequirement(applicationHolder, ApplicationHolder.class);
      // No Builder method assigns appModule, so the first build creates an AppModule and later
      // builds reuse that same one.
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      Preconditions.checkBuilderRequirement(preferencesProvider, PreferencesProvider.class);
      return new ComponentImpl(applicationHolder, appModule, preferencesProvider);
    }

    /**
     * Stores the PreferencesProvider, which build has no default for. A later call replaces the
     * earlier value.
     */
    public Builder setAppModule(PreferencesProvider preferencesProvider) {
      Preconditions.checkNotNull(preferencesProvider);
      this.preferencesProvider = preferencesProvider;
      return this;
    }
  }
}
