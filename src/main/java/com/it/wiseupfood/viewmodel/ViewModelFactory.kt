/*
 * Creates ViewModels by looking up the requested class in an injected map of Providers and calling
 * get on the match.
 */
package com.it.wiseupfood.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

class ViewModelFactory(viewModels: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>) : ViewModelProvider.Factory {

    private val creators = viewModels

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val creator = creators[modelClass]
        // The lookup uses the exact class as key, so only classes registered in the map can be
        // created.
        return creator?.get() as T
    }
}
