/*
 * Builds a HomeListFragment through the static create method, which hands the given
 * ViewModelProvider.Factory to the fragment's constructor.
 */
package com.it.wiseupfood.adapter;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

public final class HomeListFragmentFactory implements Provider<HomeListFragment> {
  @Override
  public HomeListFragment get() {
    throw null;
  }

  public static HomeListFragment create(ViewModelProvider.Factory arg) {
    return new HomeListFragment(arg);
  }
}
