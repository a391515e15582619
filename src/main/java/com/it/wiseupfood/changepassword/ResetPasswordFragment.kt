/*
 * Completes a password reset: the user types a four-character code split across four boxes plus a
 * new password twice, and may ask for a fresh code once a countdown ends. onCreate reads the email
 * and reset id from the fragment arguments, and onViewCreated starts the countdown, wires
 * listeners and subscribes to the view model. Every click goes through onClick: submit runs
 * validateInputs, which fills the otp and newPassword fields that submitNewPassword then sends
 * with publicId. Resend is allowed only when the countdown label shows the resend text. A resend
 * result replaces publicId and restarts the countdown, and a successful update leads to
 * SignInFragment.
 */
package com.it.wiseupfood.changepassword

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.it.wiseupfood.PasswordMask
import com.it.wiseupfood.R
import com.it.wiseupfood.base.api.dto.UserDto
import com.it.wiseupfood.base.core.customview.roundview.RoundEditText
import com.it.wiseupfood.base.core.customview.roundview.RoundTextView
import com.it.wiseupfood.core.repository.resource.Status
import com.it.wiseupfood.di.members.BaseFragment
import com.it.wiseupfood.dialog.OkDialog
import com.it.wiseupfood.signin.SignInFragment
import com.it.wiseupfood.util.InputValidator

/**
 * The factory builds this screen's view model and is handed on to SignInFragment when the reset
 * succeeds.
 */
class ResetPasswordFragment(val viewModelFactory: ViewModelProvider.Factory) : BaseFragment(),
    View.OnClickListener {

    /**
     * Created lazily from the factory on first access and scoped to this fragment through the
     * viewModels delegate.
     */
    private val viewModel by viewModels<ForgotPasswordViewModel> { viewModelFactory }

    /**
     * Holds the most recently started countdown; each call to startResendTimer overwrites it.
     */
    private var resendTimer: CountDownTimer? = null
    /**
     * Set true on every tick and false when the countdown finishes; the resend click itself is
     * gated by the label text instead.
     */
    private var resendActive = false
    private var newPasswordVisible = false
    private var confirmPasswordVisible = false

    /**
     * newPassword, confirmPassword and otp are written only by validateInputs, so
     * submitNewPassword reads current values only because it validates first.
     */
    private var newPassword: String = ""
    private var confirmPassword: String = ""
    private var otp: String = ""
    private var email: String = ""
    /**
     * Starts from the arguments, is replaced by the id returned from a successful resend, and is
     * sent as forgot_password_public_id.
     */
    var publicId: String = ""
    /**
     * Countdown length in seconds; startResendTimer turns 60 into 60000 ms.
     */
    private var resendSeconds: Long = 60


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave savedState null, so email and publicId stay empty strings.
        savedState = arguments

        savedState?.also {
            val bundle: Bundle = it
            run {
                if (bundle.containsKey("email"))
                    // The two-argument getString returns the default "" when the stored value is
                    // null.
                    email = bundle.getString("email", "")

                if (bundle.containsKey("forgot_password_public_id"))
                    publicId = bundle.getString("forgot_password_public_id", "")

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_reset_password,parent,false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * The keyboard is hidden before the base pause handling runs.
     */
    override fun onPause() {
        hideKeyboard()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Start the resend timer as soon as the screen is displayed
        startResendTimer()

        // utilities must be set before any click, since resend, submit and validation all call it;
        // observers are registered last, after the views are wired.
        utilities = InputValidator(requireContext())
        setupViews(view)
        bindViews(view)
        observeViewModel()
    }

    private fun bindViews(view: View) {

    }


    private fun setupViews(view: View) {
        // Without an activity, no listeners or masks are set and the screen stays inert.
        if (activity == null) {
            return
        }
        try {
            // A failure here is printed and swallowed so that the listener wiring below still
            // runs.
            getAvailableHeight(requireActivity())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // All five clickable views share this fragment as listener; onClick tells them apart by
        // comparing against each looked-up view.
        view.findViewById<RoundTextView>(R.id.tvButton).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tvResendCode).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.ivNewShowPassword).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.ivConfirmShowPassword).setOnClickListener(this)

        // Both password fields start masked with PasswordMask, matching the visibility flags that
        // start as false.
        view.findViewById<EditText>(R.id.et_new_password).transformationMethod = PasswordMask()
        view.findViewById<EditText>(R.id.et_confirm_password).transformationMethod = PasswordMask()

        // Auto-advance: once etOne holds exactly one character, focus moves to etTwo; typing "7"
        // in etOne moves the cursor to etTwo.
        view.findViewById<RoundEditText>(R.id.etOne).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(view.findViewById<RoundEditText>(R.id.etOne).getText().toString())) {
                    if (view.findViewById<RoundEditText>(R.id.etOne).getText().toString().length == 1)     //size as per your requirement
                    {
                        view.findViewById<RoundEditText>(R.id.etTwo).requestFocus()
                    }
                }
            }
        })

        // Same auto-advance from etTwo to etThree.
        view.findViewById<RoundEditText>(R.id.etTwo).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(view.findViewById<RoundEditText>(R.id.etTwo).getText().toString())) {
                    if (view.findViewById<RoundEditText>(R.id.etTwo).getText().toString().length == 1)     //size as per your requirement
                    {
                        view.findViewById<RoundEditText>(R.id.etThree).requestFocus()
                    }
                }
            }
        })

        // Same auto-advance from etThree to etFour; etFour has no watcher, so focus stays there
        // after the last character.
        view.findViewById<RoundEditText>(R.id.etThree).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(view.findViewById<RoundEditText>(R.id.etThree).getText().toString())) {
                    if (view.findViewById<RoundEditText>(R.id.etThree).getText().toString().length == 1)     //size as per your requirement
                    {
                        view.findViewById<RoundEditText>(R.id.etFour).requestFocus()
                    }
                }
            }
        })

        // Backspace in an already empty etTwo sends focus back to etOne; returning false lets the
        // field still handle the key itself.
        view.findViewById<RoundEditText>(R.id.etTwo).setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (TextUtils.isEmpty(view.findViewById<RoundEditText>(R.id.etTwo).getText()
                            .toString())
                    ) {
                        view.findViewById<RoundEditText>(R.id.etOne).requestFocus()
                    }
                }
                return false
            }
        })

        // Same step-back rule from an empty etThree to etTwo.
        view.findViewById<RoundEditText>(R.id.etThree).setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (TextUtils.isEmpty(view.findViewById<RoundEditText>(R.id.etThree).getText()
                            .toString())
                    ) {
                        view.findViewById<RoundEditText>(R.id.etTwo).requestFocus()
                    }
                }
                return false
            }
        })

        // Same step-back rule from an empty etFour to etThree; etOne has no such listener because
        // there is no box before it.
        view.findViewById<RoundEditText>(R.id.etFour).setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (TextUtils.isEmpty(view.findViewById<RoundEditText>(R.id.etFour).getText()
                            .toString())
                    ) {
                        view.findViewById<RoundEditText>(R.id.etThree).requestFocus()
                    }
                }
                return false
            }
        })
    }



    override fun onClick(view: View) {
        when (view) {
            requireView().findViewById<TextView>(R.id.tvResendCode) -> {
                // Case-insensitive match against resend_code; during the countdown the label reads
                // "resend_in N sec", so taps are ignored until onFinish restores the text.
                if (requireView().findViewById<TextView>(R.id.tvResendCode).text.toString()
                        .equals(resources.getString(R.string.resend_code), true)
                ) {
                    showProgressDialog()
                    resendOtp()
                }
            }
            requireView().findViewById<ImageView>(R.id.ivNewShowPassword) -> {
                // Tapping the eye icon on an empty field does nothing, and the flag and icon stay
                // as they were.
                if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_new_password).text.toString())) {
                    return
                }
                // Showing: HideReturnsTransformationMethod displays plain text, the icon switches
                // to ic_view, and the selection moves to the end so the cursor stays after the
                // last character.
                if (!newPasswordVisible) {
                    requireView().findViewById<EditText>(R.id.et_new_password)
                        .setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                    requireView().findViewById<ImageView>(R.id.ivNewShowPassword)
                        .setImageResource(R.drawable.ic_view)
                    newPasswordVisible = true
                    requireView().findViewById<EditText>(R.id.et_new_password).setSelection(
                        requireView().findViewById<EditText>(R.id.et_new_password).text.toString().length
                    )
                } else {
                    // Hiding: PasswordTransformationMethod is set first, but the final assignment
                    // of PasswordMask is what stays active, the same mask setupViews applies.
                    requireView().findViewById<EditText>(R.id.et_new_password)
                        .setTransformationMethod(PasswordTransformationMethod.getInstance())
                    requireView().findViewById<ImageView>(R.id.ivNewShowPassword)
                        .setImageResource(R.drawable.ic_hide)
                    newPasswordVisible = false
                    requireView().findViewById<EditText>(R.id.et_new_password).setSelection(
                        requireView().findViewById<EditText>(R.id.et_new_password).text.toString().length
                    )
                    requireView().findViewById<EditText>(R.id.et_new_password)
                        .transformationMethod = PasswordMask()
                }
            }

            requireView().findViewById<ImageView>(R.id.ivConfirmShowPassword) -> {
                if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_confirm_password).text.toString())) {
                    return
                }
                // Same show and hide toggle as the new-password field, tracked separately by
                // confirmPasswordVisible.
                if (!confirmPasswordVisible) {
                    requireView().findViewById<EditText>(R.id.et_confirm_password)
                        .setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                    requireView().findViewById<ImageView>(R.id.ivConfirmShowPassword)
                        .setImageResource(R.drawable.ic_view)
                    confirmPasswordVisible = true
                    requireView().findViewById<EditText>(R.id.et_confirm_password).setSelection(
                        requireView().findViewById<EditText>(R.id.et_confirm_password).text.toString().length
                    )
                } else {
                    requireView().findViewById<EditText>(R.id.et_confirm_password)
                        .setTransformationMethod(PasswordTransformationMethod.getInstance())
                    requireView().findViewById<ImageView>(R.id.ivConfirmShowPassword)
                        .setImageResource(R.drawable.ic_hide)
                    confirmPasswordVisible = false
                    requireView().findViewById<EditText>(R.id.et_confirm_password).setSelection(
                        requireView().findViewById<EditText>(R.id.et_confirm_password).text.toString().length
                    )
                    requireView().findViewById<EditText>(R.id.et_confirm_password)
                        .setTransformationMethod(PasswordMask())
                }
            }
            requireView().findViewById<RoundTextView>(R.id.tvButton) -> {
                // On failure validateInputs has already shown the message list; submitNewPassword
                // validates again before sending.
                if (validateInputs()) {
                    submitNewPassword()
                }
            }

            requireView().findViewById<ImageView>(R.id.ivBack) -> {
                requireActivity().onBackPressed()
            }
        }
    }

    /**
     * Re-running validation refreshes otp and newPassword from the views, so the request always
     * carries what is on screen.
     */
    private fun submitNewPassword() {
        if (!validateInputs()) {
            return
        }

        // Offline, a network error dialog is shown and no progress dialog or request is started.
        if (!utilities.isNetworkConnected()) {
            showMessageDialog(
                requireActivity(),
                resources.getString(R.string.whoops),
                resources.getString(R.string.network_error)
            )
            return
        }
        val params: HashMap<String, String> = HashMap()
        params["forgot_password_public_id"] = publicId
        params["otp"] = otp
        params["new_password"] = newPassword
        // user_type is always sent as "customer".
        params["user_type"] = "customer"

        // The progress dialog is dismissed by the update-result observer on any status it
        // receives.
        showProgressDialog()
        viewModel.updatePassword(params)
    }

    /**
     * Requests a new code for the email taken from the arguments; the result arrives through
     * getAuthResultLiveData.
     */
    private fun resendOtp() {
        if (!utilities.isNetworkConnected()) {
            showMessageDialog(
                requireActivity(),
                resources.getString(R.string.whoops),
                resources.getString(R.string.network_error)
            )
            return
        }
        val params: HashMap<String, String> = HashMap()
        params["email"] = email
        params["user_type"] = "customer"

        showProgressDialog()
        viewModel.forgotPassword(params)
    }

    /**
     * Collects every failing rule into one dialog instead of stopping at the first, and returns
     * true only when all checks pass and both passwords match.
     */
    private fun validateInputs(): Boolean {

        // Values are trimmed, so a field holding only spaces counts as empty, and "  abc123 " is
        // compared as "abc123".
        newPassword = requireView().findViewById<EditText>(R.id.et_new_password).text.toString().trim()
        confirmPassword = requireView().findViewById<EditText>(R.id.et_confirm_password).text.toString().trim()

        val messages = ArrayList<String>()

        var isValid = true
        var passwordMatch: Boolean? = null

        // Joins the four boxes in order; boxes "1","2","","4" give "124", whose length 3 triggers
        // "Enter valid otp". Only the length is checked, not the characters.
        otp = requireView().findViewById<RoundEditText>(R.id.etOne)
            .getText().toString()
            .plus(requireView().findViewById<RoundEditText>(R.id.etTwo).getText().toString())
            .plus(requireView().findViewById<RoundEditText>(R.id.etThree).getText().toString())
            .plus(requireView().findViewById<RoundEditText>(R.id.etFour).text)

        if (TextUtils.isEmpty(otp)) {
            isValid = false
            messages.add("OTP")
        }

        if (!TextUtils.isEmpty(otp) && otp.length < 4) {
            isValid = false
            messages.add("Enter valid otp")
        }

        // else-if chain: only the first failing new-password rule is reported, and the length
        // check of at least 6 runs before isValidPassword.
        if (TextUtils.isEmpty(newPassword)) {
            messages.add(resources.getString(R.string.new_password))
            isValid = false
        } else if (newPassword.length < 6) {
            messages.add(resources.getString(R.string.valid_password))
            isValid = false
        } else if (!utilities.isValidPassword(newPassword)) {
            messages.add(resources.getString(R.string.valid_new_password))
            isValid = false
        }

        // Only emptiness is checked here; a mismatch is reported in the next block.
        if (TextUtils.isEmpty(confirmPassword)) {
            messages.add(resources.getString(R.string.confirm_password))
            isValid = false
        }

        // passwordMatch stays null when either field is empty, so the final result is false even
        // without a mismatch message; "secret1" against "secret2" adds password_not_match.
        if (!TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword)) {
            if (newPassword == confirmPassword) {
                passwordMatch = true
            } else {
                passwordMatch = false
                messages.add(resources.getString(R.string.password_not_match))
            }
        }

        // Needs both the rule checks and an explicit match; a null passwordMatch counts as
        // invalid.
        val valid = isValid && passwordMatch == true
        if (!valid) {
            showMessageListDialog(
                requireActivity(),
                resources.getString(R.string.whoops),
                resources.getString(R.string.validation_sub_title),
                messages
            )
        }
        return valid
    }

    /**
     * Bound to viewLifecycleOwner, so the observers stop when the view is destroyed and are
     * registered again with a new view.
     */
    private fun observeViewModel() {

        viewModel.getSessionLiveData().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // Null session values are ignored, and appSession keeps its last value.
                appSession = it
            }
        })

        viewModel.getUpdateResultLiveData().observe(viewLifecycleOwner, Observer {
            // Dismissed first for every status; any status other than SUCCESS or ERROR does
            // nothing further, and SUCCESS with null data shows no dialog.
            dismissProgressDialog()
            if (it.status === Status.SUCCESS) {
                if (it.data != null) {
                    // The server message is shown in an OkDialog; only pressing OK moves to the
                    // sign-in screen in R.id.container with the tag "LoginFragment".
                    val dialog = OkDialog(
                        requireActivity(),
                        resources.getString(R.string.success),
                        (it.data as UserDto?)?.message!!
                    )
                    dialog.setListener(object : OkDialog.OkListener {
                        override fun onOk() {
                            replaceFragmentWithSlide(
                                R.id.container,
                                SignInFragment(viewModelFactory),
                                "LoginFragment"
                            )
                        }
                    })
                    dialog.show()
                }
            } else if (it.status === Status.ERROR) {
                // Any exception while showing the error, including a null message hitting !!, is
                // printed instead of propagated.
                try {
                    showMessageDialog(
                        requireContext(),
                        resources.getString(R.string.whoops),
                        it.message!!
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // Handles the result of resendOtp; it also dismisses the progress dialog before checking
        // the status.
        viewModel.getAuthResultLiveData().observe(viewLifecycleOwner, Observer {
            dismissProgressDialog()
            if (it.status === Status.SUCCESS) {
                if (it.data != null) {

                    // A new code makes the old entries meaningless, so all four code boxes and
                    // both password fields are cleared.
                    requireView().findViewById<RoundEditText>(R.id.etOne)
                        .setText("")
                    requireView().findViewById<RoundEditText>(R.id.etTwo)
                        .setText("")
                    requireView().findViewById<RoundEditText>(R.id.etThree)
                        .setText("")
                    requireView().findViewById<RoundEditText>(R.id.etFour)
                        .setText("")

                    requireView().findViewById<EditText>(R.id.et_new_password)
                        .setText("")
                    requireView().findViewById<EditText>(R.id.et_confirm_password)
                        .setText("")

                    // Restarting the countdown puts the label back to "resend_in", which blocks
                    // another resend for resendSeconds.
                    startResendTimer()

                    val userDto: UserDto = it.data as UserDto

                    // The new reset id replaces the old one, so the next submit is tied to the
                    // code just sent.
                    publicId = userDto.publicId!!

                    showMessageDialog(
                        requireContext(),
                        resources.getString(R.string.success),
                        userDto.message!!
                    )
                }
            } else if (it.status === Status.ERROR) {
                try {
                    showMessageDialog(
                        requireContext(),
                        resources.getString(R.string.whoops),
                        it.message!!
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Counts down resendSeconds * 1000 ms in 1000 ms steps; 60 gives 60000 ms, and a tick at 59987
     * ms left shows 59 by integer division.
     */
    private fun startResendTimer() {
        val timeSeconds = resendSeconds * 1000
        resendTimer = object : CountDownTimer(timeSeconds, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                try {
                    // The timer keeps running after the fragment leaves its activity, so ticks
                    // then return early; a missing view makes requireView throw, which is caught
                    // below.
                    if (activity == null)
                        return

                    requireView().findViewById<TextView>(R.id.tvResendCode).text =
                        getString(R.string.resend_in).plus(" ").plus(
                            millisUntilFinished / 1000
                        ).plus(" sec")
                    resendActive = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Restores the resend_code label, the exact text onClick compares against to allow a
            // resend.
            override fun onFinish() {
                try {
                    if (activity == null)
                        return
                    requireView().findViewById<TextView>(R.id.tvResendCode)
                        .setText(getString(R.string.resend_code))
                    resendActive = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

}
