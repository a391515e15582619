/*
 * Lists the six objects that can be filled from outside. A caller hands in an already created
 * activity or fragment, and the implementation assigns its fields in place; the methods return
 * nothing.
 */
package com.it.wiseupfood.di.component;

import com.it.wiseupfood.features.activity.MainActivity;
import com.it.wiseupfood.features.activity.SimpleScannerActivity;
import com.it.wiseupfood.features.activity.StartActivity;
import com.it.wiseupfood.changepassword.ChangePasswordFragment;
import com.it.wiseupfood.contactus.MoreFragment;
import com.it.wiseupfood.tutorial.TutorialFragment;

public interface InjectorComponent {

    void injectTutorial(TutorialFragment feature);

    void injectScanner(SimpleScannerActivity feature);

    void injectStart(StartActivity feature);

    void injectMain(MainActivity feature);

    void injectMore(MoreFragment feature);

    void injectChangePassword(ChangePasswordFragment feature);


}
