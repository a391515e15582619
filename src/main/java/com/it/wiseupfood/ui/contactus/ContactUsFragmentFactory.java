package com.it.wiseupfood.ui.contactus;

import androidx.lifecycle.ViewModelProvider;
import com.it.wiseupfood.contactus.ContactUsFragment;

public final class ContactUsFragmentFactory {
  /**
   * Constructs a new ContactUsFragment from the given argument on every call.
   */
  public static ContactUsFragment create(ViewModelProvider.Factory arg) {
    return new ContactUsFragment(arg);
  }
}
