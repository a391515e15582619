/*
 * Exposes sign-in data through three LiveData fields. Each field is filled by a coroutine on the
 * main dispatcher that calls AuthenticationRepository and posts the result. Password login and
 * social login both post into userLiveData, so a single observer handles either outcome.
 */
package com.it.wiseupfood.signin

import androidx.lifecycle.MutableLiveData

import com.it.wiseupfood.base.api.dto.UserDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.viewmodel.BaseViewModel
import com.it.wiseupfood.repository.AuthenticationRepository
import com.it.wiseupfood.data.resource.Resource
import com.it.wiseupfood.util.SharedPrefsStore

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SignInViewModel(private val authenticationRepository: AuthenticationRepository) :BaseViewModel() {

    val userLiveData = MutableLiveData<Resource<UserDto>>()

    val urlDataLiveData = MutableLiveData<UrlDto>()

    /**
     * Receives the repository's appSession store object, which getAppSession posts.
     */
    val sessionLiveData = MutableLiveData<SharedPrefsStore>()

    fun getAppSession() {
        CoroutineScope(Dispatchers.Main).launch {
            // postValue hands the value to observers on the main thread.
            sessionLiveData.postValue(authenticationRepository.appSession)
        }
    }

    fun getUrlData() {
        CoroutineScope(Dispatchers.Main).launch {
            urlDataLiveData.postValue(authenticationRepository.getUrl())
        }
    }



    /**
     * Credentials go to the repository as a string map, and the Resource it returns is posted
     * unchanged.
     */
    fun login( value: HashMap<String, String>){
        CoroutineScope(Dispatchers.Main).launch {
            userLiveData.postValue(authenticationRepository.login(value))
        }
    }

    fun socialLogin( value: HashMap<String, String>){
        CoroutineScope(Dispatchers.Main).launch {
            userLiveData.postValue(authenticationRepository.socialLogin(value))
        }
    }

}
