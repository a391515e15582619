package com.it.wiseupfood.signin

import androidx.lifecycle.s

import com.it.wiseupfood.base.api.dto.UserDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.viewmodel.InjectingViewModel
import com.it.wiseupfood.repository.AuthenticationRepository
import com.it.wiseupfood.data.resource.Resource
import com.it.wiseupfood.util.SharedPrefsStore

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each call launches in a fresh scope and returns at once; results arrive only through the live
 * data fields.
 */
class SignInViewModel(private val authenticationRepository: AuthenticationRepository) :InjectingViewModel() {

    val userLiveData = s<Resource<UserDto>>()

    val urlDataLiveData = s<UrlDto>()

    val sessionLiveData = s<SharedPrefsStore>()

    fun getAppSession() {
        CoroutineScope(Dispatchers.c()).launch {
            sessionLiveData.l(authenticationRepository.appSession)
        }
    }

    fun getUrlData() {
        CoroutineScope(Dispatchers.c()).launch {
            urlDataLiveData.l(authenticationRepository.url)
        }
    }



    /**
     * login and socialLogin post to the same userLiveData, so with overlapping calls the one that
     * finishes last is the value kept.
     */
    fun login( value: HashMap<String, String>){
        CoroutineScope(Dispatchers.c()).launch {
            userLiveData.l(authenticationRepository.login(value))
        }
    }

    fun socialLogin( value: HashMap<String, String>){
        CoroutineScope(Dispatchers.c()).launch {
            userLiveData.l(authenticationRepository.socialLogin(value))
        }
    }

}
