/*
 * Adds no state or behaviour beyond Android's ViewModel base class.
 */
package com.it.wiseupfood.features.activity;

import androidx.lifecycle.ViewModel;

public final class MainViewModel extends ViewModel {}
