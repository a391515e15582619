/*
 * Runs the sign-up screen: it reads optional social-account details from the fragment arguments,
 * fills and adapts the form, checks the typed fields and sends them to the view model as a string
 * map, either as a plain sign-up or as a social login. onViewCreated sets things up in order: the
 * validator, the session request, the keyboard layout listener and then the LiveData observers.
 * The session object from the view model is shared state, and the success path marks it as logged
 * in before MainActivity replaces this screen. A non-empty socialId switches the whole flow: the
 * password fields are hidden, skipped in validation and not sent.
 */
package com.it.wiseupfood.signup

import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.it.wiseupfood.PasswordMask
import com.it.wiseupfood.R
import com.it.wiseupfood.base.api.dto.UserDto
import com.it.wiseupfood.base.core.customview.roundview.RoundEditText
import com.it.wiseupfood.base.core.customview.roundview.RoundRelativeLayout
import com.it.wiseupfood.base.core.customview.roundview.RoundTextView
import com.it.wiseupfood.contactus.MoreFragment
import com.it.wiseupfood.data.resource.Resource
import com.it.wiseupfood.core.repository.resource.Status
import com.it.wiseupfood.di.members.BaseFragment
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.util.InputValidator
import java.util.ArrayList
import java.util.HashMap

/**
 * The view model factory comes in through the constructor, so whoever creates this fragment must
 * supply it; the viewModels delegate reads it lazily on first use of viewModel.
 */
class SignUpFragment(val viewModelFactory: ViewModelProvider.Factory) : BaseFragment(), View.OnClickListener {

    /**
     * Set to true in onViewCreated; until then the global layout callback does nothing.
     */
    private var viewCreated = false
    /**
     * Holds the keyboard listener added in setupViews so that onDestroyView can pass the same
     * instance for removal.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private val viewModel: SignupViewModel by viewModels {
        viewModelFactory
    }
    /**
     * These five fields are first filled from the arguments (names only) and later overwritten by
     * validateInputs with the trimmed text of the inputs.
     */
    private var firstName: String = ""
    private var lastName: String = ""
    private var email: String = ""
    private var password: String = ""
    private var confirmPassword: String = ""

    private var passwordVisible = false
    private var confirmPasswordVisible = false

    /**
     * Filled only from the fragment arguments; an empty socialId means a plain email and password
     * sign-up.
     */
    private var socialId = ""
    private var socialType = ""
    private var socialAccessToken = ""

    private fun observeViewModel() {


        // Every session that arrives replaces appSession and has its age flags and type reset, so
        // a new sign-up starts without age confirmation carried over.
        viewModel.appSessionLiveData.observe(viewLifecycleOwner, Observer { session ->
            session?.let {
                appSession = it
                appSession.isAgeConfirm = false
                appSession.isAgeRemember = false
                appSession.type = ""
            }
        })

        // The progress dialog is dismissed for every emission, whatever its status; only SUCCESS
        // with data and ERROR lead to further action.
        viewModel.signupLiveData.observe(viewLifecycleOwner, Observer { res: Resource<UserDto> ->

            dismissProgressDialog()

            val errorMessage = resources.getString(R.string.whoops)
            when (res.status) {

                Status.SUCCESS -> {
                    if (res.data != null) {
                        // Marks the session as logged in and clears any stored login id, password
                        // and remember-me choice before leaving this screen.
                        appSession.isLoginUser = true
                        appSession.password = ""
                        appSession.loginId = ""
                        appSession.isRememberMe = false

                        val intent = Intent(requireActivity(), MainActivity::class.java)
                        startActivity(intent)
                        requireActivity().overridePendingTransition(
                            R.anim.enter_from_bottom,
                            android.R.anim.fade_out
                        )
                        // Finishing the host activity after starting MainActivity keeps the back
                        // button from returning to the sign-up form.
                        activity?.finish()
                    }
                }
                Status.ERROR -> showMessageDialog(requireActivity(),errorMessage,res.message!!)
                else -> {}

            }

        })

    }

    /**
     * Skips the measurement when the fragment is detached, and logs any exception instead of
     * letting it crash view setup.
     */
    private fun measureAvailableHeight() {
        if (activity == null) {
            return
        }
        try {
            getAvailableHeight(requireActivity())
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

    }


    private fun setupViews(contentView: View) {


        // In social mode the names from the arguments are written into the form and both password
        // rows with their labels are hidden, matching validateInputs, which then skips the
        // password checks.
        if (socialId.isNotEmpty()) {

            requireView().findViewById<RoundEditText>(R.id.et_first_name).setText(firstName)
            requireView().findViewById<RoundEditText>(R.id.et_last_name).setText(lastName)
            requireView().findViewById<TextView>(R.id.tvConformPassword).visibility = View.GONE
            requireView().findViewById<RoundRelativeLayout>(R.id.rllConformPassword).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tvPasswordText).visibility = View.GONE
            requireView().findViewById<RoundRelativeLayout>(R.id.rllPassword).visibility = View.GONE
        }


        requireView().findViewById<LinearLayout>(R.id.ll_login_in).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivShowConfirmPassword).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivShowPassword).setOnClickListener(this)
        // Both password inputs start masked with PasswordMask, which matches the state where
        // passwordVisible and confirmPasswordVisible are false.
        requireView().findViewById<EditText>(R.id.edt_password).transformationMethod =
            PasswordMask()
        requireView().findViewById<EditText>(R.id.edt_confirm_password).transformationMethod =
            PasswordMask()
        requireView().findViewById<RoundTextView>(R.id.tvButton).setOnClickListener(this)


        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        val version = Build.VERSION.RELEASE
        val field = Build.VERSION_CODES::class.java.fields[Build.VERSION.SDK_INT]
        val codeName = field.name
        val osVersion = "$manufacturer $model $version $codeName"


        // The listener hides the "log in" link while the keyboard is open and shows it again once
        // the keyboard closes.
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                if (!isViewCreated()) {
                    return
                }
                try {
                    val r = Rect()

                    contentView.getWindowVisibleDisplayFrame(r)
                    val screenHeight = contentView.rootView.height

                    // r.bottom is the position above soft keypad or device button.
                    // if keypad is shown, the r.bottom is smaller than that before.
                    val keypadHeight = screenHeight - (r.bottom - r.top)

                    // Worked example: with a root height of 2000 and a visible frame from 0 to
                    // 1200, keypadHeight is 800, which is above 250, so the link is hidden; with a
                    // frame from 0 to 1900 it is 100 and the link is shown.
                    if (keypadHeight > 250) {
                        // keyboard is opened
                        if (activity == null) {
                            return
                        }

                        requireView().findViewById<LinearLayout>(R.id.ll_login_in).visibility = View.GONE
                        Log.i(javaClass.name, "Keyboard is visible......................$keypadHeight")
                    } else {
                        if (activity == null) {
                            return
                        }

                        requireView().findViewById<LinearLayout>(R.id.ll_login_in).visibility = View.VISIBLE
                        Log.i(javaClass.name, "Keyboard is invisible.......$keypadHeight")
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }

            }
        }.also { layoutListener = it })
    }

    /**
     * Checks every field instead of stopping at the first failure, so that the dialog lists all
     * problems together; each field adds at most one message from its chain of checks.
     */
    private fun validateInputs(): Boolean {

        var isValid = true

        // The fields are read fresh on each submit and trimmed, so surrounding spaces, including
        // in passwords, are neither validated nor sent.
        firstName = requireView().findViewById<RoundEditText>(R.id.et_first_name).text.toString().trim()
        lastName = requireView().findViewById<RoundEditText>(R.id.et_last_name).text.toString().trim()
        email = requireView().findViewById<RoundEditText>(R.id.et_email).text.toString().trim()
        password = requireView().findViewById<EditText>(R.id.edt_password).text.toString().trim()
        confirmPassword = requireView().findViewById<EditText>(R.id.edt_confirm_password).text.toString().trim()

        val list = ArrayList<String>()

        //first name
        if (TextUtils.isEmpty(firstName)) {
            list.add(resources.getString(R.string.first_name))
            isValid = false
        } else if (!this.utilities.isValidName(firstName)) {
            list.add(resources.getString(R.string.valid_first_name))
            isValid = false
        }

        //last name
        if (TextUtils.isEmpty(lastName)) {
            list.add(resources.getString(R.string.last_name))
            isValid = false
        } else if (!this.utilities.isValidName(lastName)) {
            list.add(resources.getString(R.string.valid_last_name))
            isValid = false
        }

        //email
        if (TextUtils.isEmpty(email)) {
            list.add(resources.getString(R.string.email))
            isValid = false
        } else if (!this.utilities.isValidEmail(email)) {
            list.add(resources.getString(R.string.email_invalid))
            isValid = false
        }

        if (socialId.isEmpty()) {
            //password
            if (TextUtils.isEmpty(password)) {
                list.add(resources.getString(R.string.password))
                isValid = false
            } else if (password.length < 6 || password.length > 20) {
                list.add(resources.getString(R.string.valid_password))
                isValid = false
            } else if (!this.utilities.isValidPassword(password)) {
                list.add(resources.getString(R.string.valid_password_enter))
                isValid = false
            }
            if (TextUtils.isEmpty(confirmPassword)) {
                list.add(resources.getString(R.string.confirm_password))
                isValid = false
            }
            // A mismatch is only reported when both passwords are non-empty, so an empty field
            // yields just its own "required" message.
            if (!TextUtils.isEmpty(confirmPassword) && !TextUtils.isEmpty(password) && password != confirmPassword) {
                list.add(resources.getString(R.string.password_not_match))
                isValid = false
            }
        }

        // The dialog is only shown on failure; callers only need the Boolean result.
        if (!isValid) {
            val errorMessage = resources.getString(R.string.whoops)
            val validationSubTitle = resources.getString(R.string.validation_sub_title)
            showMessageListDialog(requireActivity(), errorMessage, validationSubTitle, list)
        }

        return isValid
    }

    /**
     * Clears the session image and remember-me flag, hides the keyboard and then checks the
     * network; this reset happens even when no network is found.
     */
    private fun signUpWithSocial(socialType: String) {

        appSession!!.image = ""
        appSession.isRememberMe = false

        hideKeyboard()

        if(!utilities.isNetworkConnected()){
            val errorMessage = resources.getString(R.string.whoops)
            val networkError = resources.getString(R.string.network_error)
            showMessageDialog(requireActivity(), errorMessage, networkError)
            return
        }

        val params = HashMap<String, String>()
        params["user_type"] = "customer"

        // The type is matched without regard to case and sent in lower case; any other type
        // returns silently, before the progress dialog is shown.
        when {
            socialType.equals("facebook", true) -> {

                params["social_type"] = "facebook"
                params["social_access_token"] = socialAccessToken
            }
            socialType.equals("google", true) -> {
                params["social_access_token"] = socialAccessToken
                params["social_type"] = "google"
            }
            else -> return
        }

        params["social_id"] = socialId
        params["first_name"] = firstName
        params["last_name"] = lastName
        params["email"] = email

        showProgressDialog()

        viewModel.socialLogin(params)

    }

    /**
     * Validation runs first, so invalid input never changes the guest mode flag or calls the
     * network check.
     */
    private fun submitForm() {


        if (!validateInputs()) {
            return
        }

        // Leaving guest mode happens as soon as the input is valid, before the connection is
        // checked.
        MoreFragment.guestMode = false

        if(!utilities.isNetworkConnected()){
            val errorMessage = resources.getString(R.string.whoops)
            val networkError = resources.getString(R.string.network_error)
            showMessageDialog(requireActivity(), errorMessage, networkError)
            return
        }

        if (socialId.isEmpty()) {

            val params = HashMap<String, String>()
            params["email"] = email
            params["first_name"] = firstName
            params["last_name"] = lastName
            // After validation confirmPassword equals password, so sending either gives the same
            // value.
            params["password"] = confirmPassword

            showProgressDialog()

            viewModel.signup(params)

        } else {
            signUpWithSocial(socialType)
        }
    }

    fun isViewCreated(): Boolean {
        return viewCreated
    }

    /**
     * A single handler serves four views and tells them apart by comparing the clicked view with
     * each view found by id.
     */
    override fun onClick(view: View?) {
        if (view == requireView().findViewById<LinearLayout>(R.id.ll_login_in)) {

            hideKeyboard()
            requireActivity().onBackPressed()

        } else if (view == requireView().findViewById<RoundTextView>(R.id.tvButton)) {
            submitForm()
        } else if (view == requireView().findViewById<ImageView>(R.id.ivShowPassword)) {
            // Toggling does nothing while the field is empty, so the eye icon and passwordVisible
            // stay unchanged.
            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.edt_password).text.toString())) {
                return
            }
            // Showing sets a plain transformation and the "view" icon; hiding sets the "hide" icon
            // and ends with PasswordMask again; each branch then moves the cursor to the end of
            // the text.
            if (!passwordVisible) {
                requireView().findViewById<EditText>(R.id.edt_password).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                requireView().findViewById<ImageView>(R.id.ivShowPassword).setImageResource(R.drawable.ic_view)
                passwordVisible = true
                requireView().findViewById<EditText>(R.id.edt_password).setSelection(
                    requireView().findViewById<EditText>(R.id.edt_password).text.toString().length
                )
            } else {
                requireView().findViewById<EditText>(R.id.edt_password).transformationMethod =
                    PasswordTransformationMethod.getInstance()
                requireView().findViewById<ImageView>(R.id.ivShowPassword).setImageResource(R.drawable.ic_hide)
                passwordVisible = false
                requireView().findViewById<EditText>(R.id.edt_password).setSelection(
                    requireView().findViewById<EditText>(R.id.edt_password).text.toString().length
                )
                requireView().findViewById<EditText>(R.id.edt_password).transformationMethod =
                    PasswordMask()
            }
        } else if (view == requireView().findViewById<ImageView>(R.id.ivShowConfirmPassword)) {
            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.edt_confirm_password).text.toString())) {
                return
            }
            // Same toggle as for the password field, tracked separately through
            // confirmPasswordVisible.
            if (!confirmPasswordVisible) {
                requireView().findViewById<EditText>(R.id.edt_confirm_password).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                requireView().findViewById<ImageView>(R.id.ivShowConfirmPassword).setImageResource(R.drawable.ic_view)
                confirmPasswordVisible = true
                requireView().findViewById<EditText>(R.id.edt_confirm_password).setSelection(
                    requireView().findViewById<EditText>(R.id.edt_confirm_password).text.toString().length
                )
            } else {
                requireView().findViewById<EditText>(R.id.edt_confirm_password).transformationMethod =
                    PasswordTransformationMethod.getInstance()
                requireView().findViewById<ImageView>(R.id.ivShowConfirmPassword).setImageResource(R.drawable.ic_hide)
                confirmPasswordVisible = false
                requireView().findViewById<EditText>(R.id.edt_confirm_password).setSelection(
                    requireView().findViewById<EditText>(R.id.edt_confirm_password).text.toString().length
                )
                requireView().findViewById<EditText>(R.id.edt_confirm_password).transformationMethod =
                    PasswordMask()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // The arguments become savedState, and each social key is copied only if present, so
        // missing keys leave the empty defaults.
        savedState = arguments

        if (savedState != null) {
            val bundle = savedState!!

            if (bundle.containsKey("social_id")) {
                socialId = bundle.getString("social_id", "")
            }
            if (bundle.containsKey("social_type")) {
                socialType = bundle.getString("social_type", "")
            }
            if (bundle.containsKey("social_access_token")) {
                socialAccessToken = bundle.getString("social_access_token", "")
            }
            if (bundle.containsKey("first_name")) {
                firstName = bundle.getString("first_name", "")
            }
            if (bundle.containsKey("last_name")) {
                lastName = bundle.getString("last_name", "")
            }
        }
    }

    /**
     * The layout is inflated without attaching it to the parent; the fragment manager adds it.
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sign_up, parent, false)
    }

    override fun onDestroyView() {
        // The listener sits on the window's observer, which outlives this view; the view is already
        // detached here, so it is removed through the activity's decor view.
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // utilities must be set before any submit, because validateInputs and the network checks
        // use it.
        utilities = InputValidator(requireContext())
        viewModel.getAppSession()
        // viewCreated is set before setupViews adds the layout listener, so the first layout pass
        // is already handled.
        viewCreated = true
        measureAvailableHeight()
        setupViews(view)
        // Observers use viewLifecycleOwner, so they stop with this view and are added again if the
        // view is recreated.
        observeViewModel()
    }
}
