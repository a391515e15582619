/*
 * Wraps the authentication repository for the splash screen: each call launches a coroutine on the
 * main dispatcher and posts the repository's result to LiveData. SplashFragment calls
 * getAppSession first and getBaseUrl only after a session is observed.
 */
package com.it.wiseupfood.splash

import androidx.lifecycle.MutableLiveData
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.data.resource.Resource
import com.it.wiseupfood.repository.AuthenticationRepository
import com.it.wiseupfood.util.SharedPrefsStore
import com.it.wiseupfood.viewmodel.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashViewModel(private val authenticationRepository: AuthenticationRepository, appSession: SharedPrefsStore) :
    BaseViewModel() {
    private val data = MutableLiveData<Any>()
    val urlLiveData = MutableLiveData<Resource<UrlDto>>()
    private val sessionData = MutableLiveData<Any>()
    val appSessionLiveData = MutableLiveData<SharedPrefsStore>()

    //COROUTINE
    fun getAppSession() {
        CoroutineScope(Dispatchers.Main).launch {
            // Posts whatever appSession holds at this moment; the fragment ignores a null value.
            val data = authenticationRepository.appSession
            appSessionLiveData.postValue(data)
        }
    }
    //COROUTINE
    fun getBaseUrl(hashMap: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Main).launch {
            // The Resource is posted whatever its status; the observer decides what to do with it.
            val data = authenticationRepository.baseUrl(hashMap)
            urlLiveData.postValue(data)
        }
    }


}
