/*
 * Runs sign-up, social login and session lookup on the main dispatcher and posts each result to
 * LiveData for the screen to observe. Sign-up goes through repository and social login through
 * authenticationRepository, yet both publish to signupLiveData.
 */
package com.it.wiseupfood.signup

import androidx.lifecycle.MutableLiveData
import com.it.wiseupfood.base.api.dto.UserDto
import com.it.wiseupfood.data.resource.Resource
import com.it.wiseupfood.repository.AuthenticationRepository
import com.it.wiseupfood.util.SharedPrefsStore
import com.it.wiseupfood.viewmodel.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SignupViewModel(private val repository: AuthenticationRepository, private val authenticationRepository: AuthenticationRepository) :
    BaseViewModel() {


    private var data = MutableLiveData<SharedPrefsStore>()
    fun getAppSession() {
        CoroutineScope(Dispatchers.Main).launch {
            val data = repository.appSession
            appSessionLiveData.postValue(data)
        }
    }
    fun signup(hashMap: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Main).launch {
            // The map is passed to signUp unchanged, and the returned Resource is posted whatever
            // its status.
            val result = repository.signUp(hashMap)
            signupLiveData.postValue(result)
        }
    }

    val signupLiveData = MutableLiveData<Resource<UserDto>>()
    val appSessionLiveData = MutableLiveData<SharedPrefsStore>()


    fun socialLogin(hashMap: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Main).launch {
            val result = authenticationRepository.socialLogin(hashMap)
            // Shares signupLiveData with signup, so an observer handles both results alike and
            // keeps only the latest.
            signupLiveData.postValue(result)
        }
    }




}
