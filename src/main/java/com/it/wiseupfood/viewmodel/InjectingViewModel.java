package com.it.wiseupfood.viewmodel;

import androidx.databinding.d_2;
import androidx.lifecycle.ViewModel;

public class InjectingViewModel extends ViewModel implements androidx.databinding.c_2 {
  private final d_2 bindingRegistry = new d_2();

  /**
   * Releases the registry after the base cleanup, when this ViewModel is discarded.
   */
  @Override
  protected void onCleared() {
    super.onCleared();
    bindingRegistry.b();
  }
}
