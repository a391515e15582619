package com.it.wiseupfood.viewmodel;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {

  /**
   * Runs the base cleanup when this ViewModel is discarded.
   */
  @Override
  protected void onCleared() {
    super.onCleared();
  }
}
