/*
 * Exposes profile, contact, help, content, URL and session data to the UI through LiveData fields.
 * Each public method starts a coroutine on the main dispatcher, awaits one repository call and
 * stores the result in a field that observers watch. Methods can be called in any order; when
 * several calls write the same field, the last one to finish wins.
 */
package com.it.wiseupfood.features.more

import androidx.lifecycle.MutableLiveData
import com.it.wiseupfood.base.api.dto.ContentDto
import com.it.wiseupfood.base.api.dto.UserDto
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.repository.AuthenticationRepository
import com.it.wiseupfood.data.resource.Resource
import com.it.wiseupfood.viewmodel.BaseViewModel
import com.it.wiseupfood.util.SharedPrefsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class MoreViewModel(private val authenticationRepository: AuthenticationRepository):BaseViewModel()  {

    /**
     * Filled by fetchUserProfile, sendContactUs and sendHelpUs.
     */
    val userResult=MutableLiveData<Resource<UserDto>>()
    val contentResult=MutableLiveData<Resource<ContentDto>>()
    val profileUpdateResult = MutableLiveData<Resource<UserDto>>()
    val imageUploadResult = MutableLiveData<Resource<UserDto>>()
    /**
     * Holds the SharedPrefsStore object taken from the repository, not a copy of its values.
     */
    val appSession = MutableLiveData<SharedPrefsStore>()
    val urlData = MutableLiveData<UrlDto>()
    fun fetchUserProfile(value: String) {
        // Assigning value directly works only because the coroutine runs on Dispatchers.Main;
        // moving it to a background dispatcher would require postValue.
        CoroutineScope(Dispatchers.Main).launch {
            userResult.value = authenticationRepository.userProfile(value)
        }
    }
    /**
     * Writes to userResult, so observers of fetchUserProfile also receive this response.
     */
    fun sendContactUs(value:HashMap<String,String>) {
        CoroutineScope(Dispatchers.Main).launch {
            userResult.value = authenticationRepository.contactUs(value)
        }
    }
    /**
     * Shares userResult with fetchUserProfile and sendContactUs.
     */
    fun sendHelpUs(value:HashMap<String,String>) {
        CoroutineScope(Dispatchers.Main).launch {
            userResult.value = authenticationRepository.helpUs(value)
        }
    }
    /**
     * The result goes to profileUpdateResult, apart from userResult, so a profile save does not
     * overwrite fetched profile data.
     */
    fun updateProfile(url: String, hashMap: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Main).launch {
            profileUpdateResult.value = authenticationRepository.updateProfile(url, hashMap)
        }
    }

    fun uploadImage(url: String, body: MultipartBody.Part) {
        CoroutineScope(Dispatchers.Main).launch {
            imageUploadResult.value = authenticationRepository.updateImage(url, body)
        }
    }
    fun loadAppSession() {
        CoroutineScope(Dispatchers.Main).launch {
          // The property is read only once per call, so if the repository later replaces
          // appSession, observers see the new object only after loadAppSession runs again.
          appSession.value=  authenticationRepository.appSession
        }
    }

    fun fetchUrlData() {
        CoroutineScope(Dispatchers.Main).launch {
           urlData.value = authenticationRepository.getUrl()
        }
    }

   /**
    * Shares contentResult with fetchContent, so an observer cannot tell which call produced a value.
    */
   fun fetchAdminContent(value: String) {
        CoroutineScope(Dispatchers.Main).launch {
            contentResult.value= authenticationRepository.adminContent(value)
        }
    }
    /**
     * Writes to contentResult.
     */
    fun fetchContent(value: String) {
        CoroutineScope(Dispatchers.Main).launch {
            contentResult.value = authenticationRepository.content(value)
        }
    }
}
