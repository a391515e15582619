package com.it.wiseupfood.adapter;

import com.it.wiseupfood.contactus.EditProfileFragment;

public final class DetailPresenterInjector {
  /**
   * Writes the field directly, so it must stay visible to this package.
   */
  public static void injectDetail(HomeListFragment homeListFragment, EditProfileFragment editProfileFragment) {
    homeListFragment.profileHelper = editProfileFragment;
  }
}
