/*
 * Supplies SignInViewModel instances to callers that take a Provider. It keeps an
 * AuthenticationRepository provider and asks it for a value only when get() runs.
 */
package com.it.wiseupfood.signin;

import com.it.wiseupfood.repository.AuthenticationRepository;
import javax.inject.Provider;

public final class SignInViewModelFactory implements Provider<SignInViewModel> {
  private final Provider<AuthenticationRepository> authenticationRepository;

  public SignInViewModelFactory(Provider<AuthenticationRepository> authenticationRepository) {
    this.authenticationRepository = authenticationRepository;
  }

  @Override
  public SignInViewModel get() {
    // Each call creates a new SignInViewModel with the repository its provider returns at that
    // moment.
    return new SignInViewModel(authenticationRepository.get());
  }

  /**
   * Static way to build the factory; each call returns a new one around the given provider.
   */
  public static SignInViewModelFactory create(
      Provider<AuthenticationRepository> authenticationRepository) {
    return new SignInViewModelFactory(authenticationRepository);
  }
}
