package com.it.wiseupfood.adapter;

import androidx.lifecycle.b0;

import javax.inject.Provider;

public final class DetailPresenterFactory implements Provider<HomeListFragment> {
  @Override
  public HomeListFragment get() {
    throw null;
  }

  /**
   * Constructs a new HomeListFragment from the given argument on every call.
   */
  public static HomeListFragment create(b0.b_2 arg) {
    return new HomeListFragment(arg);
  }
}
