/*
 * Assigns the six fragments that MoreFragment keeps in fields, with one static method per field.
 * Each method writes straight to a field of the given MoreFragment, so those fields must stay
 * visible to this package, and a null argument is stored as given. The methods do not depend on
 * each other, so their order does not matter. Calling one again replaces the earlier value.
 */
package com.it.wiseupfood.ui.contactus;

import com.it.wiseupfood.PrivacyPolicyFragment;
import com.it.wiseupfood.TermsAndConditionsFragment;
import com.it.wiseupfood.changepassword.ChangePasswordFragment;
import com.it.wiseupfood.contactus.ContactUsFragment;
import com.it.wiseupfood.contactus.EditProfileFragment;
import com.it.wiseupfood.contactus.HelpUsFragment;
import com.it.wiseupfood.contactus.MoreFragment;

public final class MoreFragmentMembersInjector {
  /**
   * The method name ends in ChangePasswordFragment, but the field it writes is changePassword, so
   * renaming that field means changing this assignment too.
   */
  public static void injectChangePasswordFragment(MoreFragment instance, ChangePasswordFragment changePassword) {
    instance.changePassword = changePassword;
  }

  public static void injectHelpUsFragment(MoreFragment instance, HelpUsFragment helpUs) {
    instance.helpUs = helpUs;
  }

  public static void injectEditProfileFragment(MoreFragment instance, EditProfileFragment editProfile) {
    instance.editProfile = editProfile;
  }

  public static void injectContactUsFragment(MoreFragment instance, ContactUsFragment contactUs) {
    instance.contactUs = contactUs;
  }

  public static void injectTermsConditionFragment(MoreFragment instance, TermsAndConditionsFragment termsConditionFragment) {
    instance.termsConditionFragment = termsConditionFragment;
  }

  public static void injectPrivacyPolicyFragment(MoreFragment instance, PrivacyPolicyFragment privacyPolicyFragment) {
    instance.privacyPolicyFragment = privacyPolicyFragment;
  }
}
