/*
 * Runs authentication repository calls for the password screens and publishes each result as
 * LiveData that fragments observe. Each request launches a new coroutine on the main dispatcher,
 * calls the repository and posts the result, so observers are notified afterwards on the main
 * thread. forgotPassword and changePassword both post to the same auth result, updatePassword
 * posts to its own holder, and getAppSession posts the stored session.
 */
package com.it.wiseupfood.changepassword

import androidx.lifecycle.MutableLiveData
import com.it.wiseupfood.base.api.dto.UserDto
import com.it.wiseupfood.repository.AuthenticationRepository
import com.it.wiseupfood.data.resource.Resource
import com.it.wiseupfood.viewmodel.BaseViewModel
import com.it.wiseupfood.util.SharedPrefsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ForgotPasswordViewModel(authenticationRepository: AuthenticationRepository) : BaseViewModel() {

    private val authRepository: AuthenticationRepository = authenticationRepository
    private val authResult = MutableLiveData<Resource<UserDto>>()
    private val updateResult = MutableLiveData<Resource<UserDto>>()
    private val publicIdResult = MutableLiveData<Resource<UserDto>>()
    private val appSessionResult = MutableLiveData<SharedPrefsStore>()


    /**
     * Returns the mutable holder itself, so callers can both observe it and set values on it.
     */
    fun getAuthResultLiveData(): MutableLiveData<Resource<UserDto>> {
        return authResult
    }

    fun getUpdateResultLiveData(): MutableLiveData<Resource<UserDto>> {
        return updateResult
    }

    fun getSessionLiveData(): MutableLiveData<SharedPrefsStore> {
        return appSessionResult
    }

    /**
     * The map goes to the repository unchanged; ForgotPasswordFragment fills it with the email and
     * user_type keys.
     */
    fun forgotPassword(value: HashMap<String, String>) {

        CoroutineScope(Dispatchers.Main).launch {

            val authenticationResult: Resource<UserDto> = authRepository.forgotPassword(value)
            authResult.postValue(authenticationResult)
        }
    }

    /**
     * Shares authResult with forgotPassword, so an observer of getAuthResultLiveData receives the
     * results of both calls.
     */
    fun changePassword(value: HashMap<String, String>) {

        CoroutineScope(Dispatchers.Main).launch {

            val authenticationResult: Resource<UserDto> = authRepository.changePassword(value)
            authResult.postValue(authenticationResult)
        }
    }

    fun updatePassword(value: HashMap<String, String>) {

        CoroutineScope(Dispatchers.Main).launch {

            val authenticationResult: Resource<UserDto> = authRepository.updatePassword(value)
            updateResult.postValue(authenticationResult)
        }
    }

    fun getAppSession() {

        CoroutineScope(Dispatchers.Main).launch {

            // Reads the repository's stored session and posts it, and the fragment copies any
            // non-null value into its appSession.
            val session: SharedPrefsStore = authRepository.appSession
            appSessionResult.postValue(session)
        }
    }
}
