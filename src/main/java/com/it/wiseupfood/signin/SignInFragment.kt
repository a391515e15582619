/*
 * Runs a sign-in screen that offers email and password login, Facebook and Google social login,
 * and a guest entry, all backed by one SignInViewModel. Every tap goes through the single onClick,
 * which validates the form and calls viewModel.login, or opens the guest, sign-up or
 * forgot-password screens. The social flows first store the provider's profile and token in this
 * fragment's fields, then registerUser sends them to viewModel.socialLogin. Both kinds of login
 * report on userLiveData: success launches MainActivity, and a 404 with no email opens
 * SignUpFragment filled from those same fields. onViewCreated must run first, because it creates
 * callbackManager and googleSignInClient, which onActivityResult and the click handlers depend on.
 */
package com.it.wiseupfood.signin

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Task
import com.it.wiseupfood.AppConstants
import com.it.wiseupfood.PasswordMask
import com.it.wiseupfood.R
import com.it.wiseupfood.core.repository.resource.Status
import com.it.wiseupfood.di.members.BaseFragment
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.features.activity.StartActivity
import com.it.wiseupfood.changepassword.ForgotPasswordFragment
import com.it.wiseupfood.contactus.MoreFragment
import com.it.wiseupfood.signup.SignUpFragment
import com.it.wiseupfood.util.InputValidator

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import kotlinx.android.synthetic.main.signin.*

import org.json.JSONObject

/**
 * The factory passed in here is handed on to SignUpFragment and ForgotPasswordFragment, so the
 * screens opened from here build their view models the same way.
 */
class SignInFragment(val viewModelFactory: ViewModelProvider.Factory) : BaseFragment(), View.OnClickListener {

    /**
     * The owner is this fragment, so the view model lives and dies with this screen rather than
     * being shared with the activity.
     */
    private val viewModel: SignInViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = { viewModelFactory }
    )

    lateinit var signUpFragment: SignUpFragment
    lateinit var forgotPasswordFragment: ForgotPasswordFragment
    private var isSocialLogin = false
    private var viewCreated: Boolean = false
    /**
     * The listener is kept so onDestroyView can detach it from the window's view tree observer.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * This starts false, which matches the PasswordMask that setupViews installs; the eye-icon
     * branch in onClick flips it together with the transformation method.
     */
    private var passwordVisible: Boolean = false
    private lateinit var googleSignInClient: GoogleSignInClient
    private lateinit var callbackManager: CallbackManager
    /**
     * validateInputs refreshes email and password from the form before each email login, and
     * openMainScreen saves them to appSession when remember-me is checked.
     */
    private var password: String = ""

    var email: String = ""
    /**
     * The social fields below are filled by the Facebook or Google callback and then read twice:
     * by registerUser to build the request, and by the 404 branch of the userLiveData observer to
     * prefill sign-up.
     */
    private var facebookAccessToken: String = ""
    private var googleIdToken: String = ""
    private var firstName: String = ""
    private var lastName: String = ""
    private var socialId: String = ""
    private var socialType: String = ""

    companion object {
        /**
         * This value lives in the companion, so it is shared by every instance; the error branch
         * of userLiveData compares it with 404.
         */
        var lastErrorCode: Int = 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Facebook LoginButton is bound to this fragment, so its result arrives here and must
        // be passed to callbackManager for facebookCallback to fire; callbackManager is lateinit
        // and has to be created in onViewCreated before any result comes back.
        callbackManager.onActivityResult(requestCode, resultCode, data)

        // Google sign-in result
        if (requestCode == 1000) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            Log.i(SignInFragment::class.java.name, "Google SignIn result : $task")
            handleGoogleSignInResult(task)
        }
        // For request 1010 with non-null data and remember-me off, the checkbox is cleared and the
        // fields are refilled from the stored loginId and password.
        if (requestCode == 1010) {
            if (data != null && !appSession.isRememberMe) {
                cb_remember_me.isChecked = false
                etEmailId.setText(appSession.loginId)
                val edtPassword: EditText = edtPassword
                edtPassword?.setText(appSession.password)
            }
        }
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view by reference with a view from the synthetic
        // layout, and the first match wins.
        when {
            v == tvForgotPassword -> {
                hideKeyboard()
                addFragmentWithSlide(R.id.container, ForgotPasswordFragment(viewModelFactory), "ForgotPassword")
            }

            v == llSignUp -> {
                hideKeyboard()
                // Sign-up opened by hand gets empty social values, so the form starts blank.
                linkedFragment = SignUpFragment(viewModelFactory)
                savedState = Bundle()
                savedState!!.putString("social_key", "")
                savedState!!.putString("social_type", "")
                savedState!!.putString("first_name", "")
                savedState!!.putString("last_name", "")
                savedState!!.putString("email", "")
                linkedFragment!!.arguments = savedState
                addFragmentWithSlide(R.id.container, linkedFragment!!, "SignUp")
            }

            v == ivShowPassword -> {
                // The caret position is saved first because swapping the transformation method can
                // move it, and it is put back after the swap.
                val cursor = edtPassword.selectionEnd
                // With an empty field the tap is ignored, so the icon and passwordVisible stay as
                // they were.
                if (TextUtils.isEmpty(edtPassword.text.toString()))
                    return

                if (passwordVisible) {
                    edtPassword.transformationMethod = PasswordMask()
                    ivShowPassword.setImageResource(R.drawable.ic_hide)
                    passwordVisible = false
                } else {
                    edtPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    ivShowPassword.setImageResource(R.drawable.ic_view)
                    passwordVisible = true
                }
                edtPassword.setSelection(cursor)
            }
            // Guest mode and the stored image are cleared before validation, so a failed login
            // attempt still leaves guest mode off.
            v == tvButton -> {
                appSession.image = ""
                hideKeyboard()
                MoreFragment.guestMode = false
                if (validateInputs()) {
                    submitLogin()
                    (activity as StartActivity).logLoginEvent(v!!, SignInFragment::class.java.name)
                }
            }

            // openMainScreen sets isRememberMe from the checkbox, and the assignment after it then
            // forces the flag to false, so a guest session never keeps remember-me even if the box
            // was ticked.
            v == tvGuest -> {
                hideKeyboard()
                appSession.token = ""
                appSession.image = ""
                appSession.isLoginUser = false
                MoreFragment.guestMode = true
                openMainScreen()
                appSession.isRememberMe = false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.signin, container, false)
    }

    override fun onDestroyView() {
        // The listener sits on the window's observer, which outlives this view; the view is already
        // detached here, so it is removed through the activity's decor view.
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize Facebook callback manager
        callbackManager = CallbackManager.Factory.create()

        // Configure Google Sign-In options
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
            .requestEmail()
            .build()
        // requestIdToken makes the signed-in account carry the idToken that
        // handleGoogleSignInResult stores, and requestEmail fills account.email.
        googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)

        utilities = InputValidator(requireContext())
        // The flag is set before setupViews adds the layout listener, which checks it through
        // isViewCreated.
        viewCreated = true

        // This starts loading the session; the result arrives on sessionLiveData, observed below.
        viewModel.getAppSession()
        ensureActivityAttached()
        setupViews(view)
        setupFacebookLogin()
        setupGoogleLogin()

        // Restore the remembered credentials once the session is loaded
        viewModel.sessionLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                appSession = it
                appSession.isShow = "no"
                if (appSession.isRememberMe){
                    cb_remember_me.isChecked = true
                    etEmailId.setText(appSession.loginId)
                    val edtPassword: EditText = edtPassword
                    edtPassword?.setText(appSession.password)
                }
            }
        }

        // Each response, success or error, signs the Google client out so the next Google tap asks
        // for an account again. It also closes the progress dialog opened by submitLogin or
        // registerUser.
        viewModel.userLiveData.observe(viewLifecycleOwner) { response ->
            googleSignInClient.signOut()
            dismissProgressDialog()
            when (response.status) {
                Status.SUCCESS -> {
                    // A success with null data leaves the screen unchanged.
                    if (response.data != null) {
                        if (response.data != null) {
                            appSession.isLoginUser = true
                            MoreFragment.guestMode = false
                            openMainScreen()
                        } else
                            showMessageDialog(requireContext(), resources.getString(R.string.whoops), response.message!!)
                    }
                }

                Status.ERROR -> {
                    try {
                        // Unknown social account: continue with the sign-up form
                        if (lastErrorCode == 404 && email.isEmpty()) {
                                hideKeyboard()
                                linkedFragment = SignUpFragment(viewModelFactory)
                                savedState = Bundle()
                                // The token passed on depends on the provider: "facebook" takes
                                // facebookAccessToken, and anything else takes googleIdToken. For
                                // example, lastErrorCode 404 with email "" leads here, while 404
                                // with a non-empty email shows the whoops dialog instead.
                                savedState!!.putString("social_id", socialId)
                                savedState!!.putString("social_type", socialType)
                                savedState!!.putString("first_name", firstName)
                                savedState!!.putString("last_name", lastName)
                                savedState!!.putString("social_access_token", if (socialType == "facebook") facebookAccessToken else googleIdToken)
                                savedState!!.putString("email", "")
                                linkedFragment!!.arguments = savedState
                                addFragmentWithSlide(R.id.container, linkedFragment!!, "SignUp")
                        } else
                            showMessageDialog(requireContext(), resources.getString(R.string.whoops), response.message!!)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * email and password come from the validateInputs call just above, which copies them from the
     * form.
     */
    private fun submitLogin() {
        if (!validateInputs()) return
        if (!utilities.isNetworkConnected()) {
            showMessageDialog(requireActivity(), resources.getString(R.string.whoops), getString(R.string.network_error))
            return
        }
        val params = HashMap<String, String>()
        params["email"] = email
        params["password"] = password

        // The dialog stays up until the userLiveData observer receives the login result.
        showProgressDialog()
        viewModel.login(params)
    }

    @SuppressLint("PackageManagerGetSignatures")
    private fun printKeyHash() {
        try {
            val info = requireActivity().packageManager.getPackageInfo(
                requireActivity().packageName, PackageManager.GET_SIGNATURES
            )
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.i(javaClass.name, "YourKeyHash : " + Base64.encodeToString(md.digest(), Base64.DEFAULT))
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
    }

    /**
     * Before leaving, this resets the age and type flags and saves remember-me from the checkbox:
     * when checked, loginId and password are stored; when not, only the flag is cleared.
     */
    private fun openMainScreen() {
        appSession.isAgeRemember = false
        appSession.isAgeConfirm = false
        appSession.type = ""
        if (cb_remember_me.isChecked){
            appSession.isRememberMe = true
            appSession.loginId = email
            appSession.password = password
        }else{
            appSession.isRememberMe = false
        }
        val intent = Intent(requireActivity(), MainActivity::class.java)
        val bundle = Bundle()
        bundle.putString("type", "customer/login/")
        if (arguments != null) {
            // The value under AppConstants.DateFormats.ArgumentKey is passed on to MainActivity
            // only when this fragment was given arguments.
            bundle.putString(AppConstants.DateFormats.ArgumentKey, arguments?.getString(AppConstants.DateFormats.ArgumentKey)!!)
        }
        // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back in
        // MainActivity does not return to sign-in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtras(bundle)
        startActivity(intent)
        requireActivity().finish()
    }

    /**
     * On success this keeps the access token and asks the Graph API for the user's profile. The
     * profile is handled in the request callback, which then calls registerUser("facebook").
     */
    private val facebookCallback = object : FacebookCallback<LoginResult> {
        override fun onSuccess(loginResult: LoginResult) {
            try {
                Log.i(javaClass.name, "facebookCallback onSuccess -------------------------")
                val accessToken = loginResult.accessToken
                this@SignInFragment.facebookAccessToken = accessToken.token
                val request = GraphRequest.newMeRequest(accessToken, object : GraphRequest.GraphJSONObjectCallback {
                    override fun onCompleted(responseObject: JSONObject, response: GraphResponse) {
                        try {
                            // optString returns an empty string for a missing field, so a Facebook
                            // user without an email leaves email as "", which is what routes a 404
                            // to sign-up.
                            val emailID = responseObject.optString("email")
                            val id = responseObject.optString("id")
                            val name = responseObject.optString("name")
                            val first_name = responseObject.optString("first_name")
                            val last_name = responseObject.optString("last_name")

                            Log.i(javaClass.name, "Response : $responseObject")
                            Log.i(javaClass.name, "id : $id")
                            Log.i(javaClass.name, "email : $email")
                            Log.i(javaClass.name, "name : $name")
                            Log.i(javaClass.name, "firstName : $firstName")
                            Log.i(javaClass.name, "lastName : $lastName")
                            this@SignInFragment.socialId = id
                            this@SignInFragment.email = emailID
                            this@SignInFragment.firstName = first_name
                            this@SignInFragment.lastName = last_name
                            this@SignInFragment.socialType = "facebook"
                            this@SignInFragment.isSocialLogin = true
                            registerUser("facebook")
                        } catch (e: Exception) {
                            Toast.makeText(activity, e.message!!, Toast.LENGTH_LONG).show()
                            e.printStackTrace()
                        }
                    }
                })
                val parameters = Bundle().apply {
                    putString("fields", "id,name,first_name,last_name,link,email,picture")
                }
                request.parameters = parameters
                request.executeAsync()
                // The request already holds its own AccessToken reference, so logging out right
                // after executeAsync clears the SDK's current login without taking the token from
                // this request.
                LoginManager.getInstance().logOut()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onError(error: FacebookException) {
            Toast.makeText(activity, "login_unsuccessful", Toast.LENGTH_LONG).show()
            error.printStackTrace()
        }

        override fun onCancel() {}
    }

    private fun ensureActivityAttached() {
        activity
    }

    /**
     * The fragment itself is the click listener for the five main views, and the password field
     * starts masked.
     */
    private fun setupViews(view: View?) {
        tvForgotPassword.setOnClickListener(this)
        llSignUp.setOnClickListener(this)
        ivShowPassword.setOnClickListener(this)
        tvButton.setOnClickListener(this)
        tvGuest.setOnClickListener(this)
        edtPassword.transformationMethod = PasswordMask()

        // Hide the sign-up link while the soft keyboard is shown
        view?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (isViewCreated()) {
                    try {
                        val r = Rect()
                        view!!.getWindowVisibleDisplayFrame(r)
                        val screenHeight = view.rootView.height
                        // The keyboard height is the root height minus the visible frame's height.
                        // For example, a 2000 px root with a 1200 px visible frame gives 800,
                        // which is over 250, so the link is hidden; with a 1900 px frame it gives
                        // 100, and the link is shown.
                        val keypadHeight = screenHeight - (r.bottom - r.top)
                        if (keypadHeight > 250) {
                            // The activity check stops the view from being touched after the
                            // fragment has been detached.
                            if (activity == null) return
                            llSignUp.visibility = View.GONE
                            Log.i(javaClass.name, "Keyboard is visible......................$keypadHeight")
                        } else {
                            if (activity == null) return
                            llSignUp.visibility = View.VISIBLE
                            Log.i(javaClass.name, "Keyboard is invisible.......$keypadHeight")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }.also { layoutListener = it })
    }

    fun isViewCreated(): Boolean {
        return viewCreated
    }

    /**
     * The email is trimmed but the password is not, and both are stored in the fields that
     * submitLogin and openMainScreen read. Every problem is collected and shown in one dialog; for
     * example, an empty email and an empty password give two messages and return false.
     */
    private fun validateInputs(): Boolean {
        password = edtPassword.text.toString()
        email = etEmailId.text.toString().trim()
        var isValid = true
        val errorMessages = ArrayList<String>()
        if (TextUtils.isEmpty(email)) {
            isValid = false
            errorMessages.add(resources.getString(R.string.email))
        } else if (!utilities.isValidEmail(email)) {
            isValid = false
            errorMessages.add(resources.getString(R.string.email_invalid))
        }

        if (TextUtils.isEmpty(password)) {
            isValid = false
            errorMessages.add(resources.getString(R.string.password))
        }

        if (!isValid) {
            showMessageListDialog(requireActivity(), resources.getString(R.string.whoops), resources.getString(R.string.validation_sub_title), errorMessages)
        }

        return isValid
    }

    /**
     * Remember-me is turned off for social logins, and an unrecognised socialType returns before
     * any request or progress dialog.
     */
    private fun registerUser(socialType: String) {
        appSession.image = ""
        appSession.isRememberMe = false
        hideKeyboard()
        if (!utilities.isNetworkConnected()) {
            showMessageDialog(requireActivity(), resources.getString(R.string.whoops), getString(R.string.network_error))
            return
        }
        val params = HashMap<String, String>()
        params["user_type"] = "customer"
        // The provider name is matched without regard to case, and each provider sends its own
        // token as social_access_token.
        if (socialType.equals("facebook", ignoreCase = true)) {
            params["social_type"] = "facebook"
            params["social_access_token"] = facebookAccessToken
        } else if (socialType.equals("google", ignoreCase = true)){
            params["social_access_token"] = googleIdToken
            params["social_type"] = "google"
        } else{
            return
        }
        params["social_id"] = socialId
        params["first_name"] = firstName
        params["last_name"] = lastName
        params["email"] = email

        // The result comes back on userLiveData, the same path that email login uses.
        showProgressDialog()
        viewModel.socialLogin(params)
    }

    private fun setupFacebookLogin() {
        // The key hash is logged each time the view is set up.
        printKeyHash()
        // Set up Facebook login button
        loginButton.setOnClickListener(this)
        // setFragment sends the login result to this fragment's onActivityResult, which forwards
        // it to callbackManager so that facebookCallback runs.
        loginButton.registerCallback(callbackManager, facebookCallback)
        loginButton.setPermissions(listOf("public_profile", "email"))
        loginButton.setFragment(this)
        // The custom Facebook row just forwards its tap to loginButton, so both start the same
        // login.
        ll_facebook.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loginButton.performClick()
            }
        })
    }

    private fun setupGoogleLogin() {
        // Set up Google login button
        ll_google.setOnClickListener(this)
        ll_google.setOnClickListener {
            btnGoogle.performClick()
            val signInIntent = googleSignInClient.signInIntent
            // The result returns to onActivityResult with request code 1000 and is handled by
            // handleGoogleSignInResult.
            startActivityForResult(signInIntent, 1000)
        }
    }
    /**
     * Only a successful task is handled; a failed or cancelled sign-in returns without a message.
     */
    private fun handleGoogleSignInResult(task: Task<GoogleSignInAccount>) {
        Log.i(SignInFragment::class.java.name, "Google SignIn handleSignInResult---------: ${task.isSuccessful}")
        if (task.isSuccessful) {
            val account = task.result
            googleIdToken = account?.idToken.toString()
            // Get user's information
            val id = account?.id
            val email = account?.email
            val name = account?.displayName
            val firstName = account?.givenName
            val lastName = account?.familyName

            Log.i(SignInFragment::class.java.name, "Response : $account.")
            Log.i(SignInFragment::class.java.name, "id : $id")
            Log.i(SignInFragment::class.java.name, "email : ${this.email}")
            Log.i(SignInFragment::class.java.name, "name : $name")
            Log.i(SignInFragment::class.java.name, "firstName : ${this.firstName}")
            Log.i(SignInFragment::class.java.name, "lastName : ${this.lastName}")
            // The locals above shadow the fields of the same name, so the fields are written here
            // through the explicit this@SignInFragment receiver.
            this@SignInFragment.socialId = id.toString()
            this@SignInFragment.email = email.toString()
            this@SignInFragment.firstName = firstName.toString()
            this@SignInFragment.lastName = lastName.toString()
            this@SignInFragment.socialType = "google"
            // socialType is set to "google" before the call, so a 404 sign-up later passes
            // googleIdToken as the access token.
            registerUser("google")
        }
    }
}
