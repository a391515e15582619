package com.it.wiseupfood.signin;

import com.it.wiseupfood.repository.AuthenticationRepository;
import javax.inject.Provider;

public final class ListAdapterFactory implements Provider<SignInViewModel> {
  private final Provider<AuthenticationRepository> authenticationRepository;

  public ListAdapterFactory(Provider<AuthenticationRepository> authenticationRepository) {
    this.authenticationRepository = authenticationRepository;
  }

  @Override
  public SignInViewModel get() {
    // Each call creates a new SignInViewModel with the repository its provider returns at that
    // moment.
    return new SignInViewModel(authenticationRepository.get());
  }

  public static ListAdapterFactory create(
      Provider<AuthenticationRepository> authenticationRepository) {
    return new ListAdapterFactory(authenticationRepository);
  }
}
