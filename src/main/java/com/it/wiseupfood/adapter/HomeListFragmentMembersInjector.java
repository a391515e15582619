package com.it.wiseupfood.adapter;

import com.it.wiseupfood.contactus.EditProfileFragment;

public final class HomeListFragmentMembersInjector {
  /**
   * Writes the field directly, so it must stay visible to this package.
   */
  public static void injectEditProfileFragment(HomeListFragment homeListFragment, EditProfileFragment editProfileFragment) {
    homeListFragment.editProfileFragment = editProfileFragment;
  }
}
