package com.it.wiseupfood.ui.contactus;

import androidx.lifecycle.ViewModelProvider;
import com.it.wiseupfood.contactus.EditProfileFragment;

public final class EditProfileFragmentFactory {
  /**
   * Constructs a new EditProfileFragment from the given argument on every call.
   */
  public static EditProfileFragment create(ViewModelProvider.Factory arg) {
    return new EditProfileFragment(arg);
  }
}
