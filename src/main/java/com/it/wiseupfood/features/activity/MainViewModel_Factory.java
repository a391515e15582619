/*
 * Supplies MainViewModel for dependency injection: getInstance returns one shared factory, and
 * each get call builds a fresh, stateless view model.
 */
package com.it.wiseupfood.features.activity;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Provider<MainViewModel> {
  private static final MainViewModel_Factory INSTANCE = new MainViewModel_Factory();

  public static MainViewModel_Factory getInstance() {
    return INSTANCE;
  }

  @Override
  public MainViewModel get() {
    return new MainViewModel();
  }
}
