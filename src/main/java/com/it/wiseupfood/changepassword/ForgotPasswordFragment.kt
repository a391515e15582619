/*
 * Collects an email address, checks it on the device and, when the network is up, asks the view
 * model to start a password reset for a customer account. onViewCreated sets up the validator,
 * requests the stored session and subscribes to results before wiring the clicks, so observers are
 * in place before any request can be sent. A successful result shows the server message and opens
 * ResetPasswordFragment with the email and the returned public id, while an error result shows the
 * error text. When the fragment is destroyed, a target fragment that was set with a non-zero
 * request code is told RESULT_OK.
 */
package com.it.wiseupfood.changepassword

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.it.wiseupfood.R
import com.it.wiseupfood.base.core.customview.roundview.RoundEditText
import com.it.wiseupfood.base.core.customview.roundview.RoundTextView
import com.it.wiseupfood.core.repository.resource.Status
import com.it.wiseupfood.di.members.BaseFragment
import com.it.wiseupfood.util.InputValidator

/**
 * Takes its view model factory in the constructor and hands that same factory to
 * ResetPasswordFragment after a successful request.
 */
class ForgotPasswordFragment internal constructor(val viewModelFactory: ViewModelProvider.Factory) :
    BaseFragment(), View.OnClickListener {

    /**
     * Holds the trimmed email from the last validation, which is the value sent in the request and
     * passed on to the reset screen.
     */
    var email: String = ""


    /**
     * Built lazily from the injected factory on first access and scoped to this fragment.
     */
    private val viewModel: ForgotPasswordViewModel by viewModels { viewModelFactory }

    lateinit var resetPasswordFragment: ResetPasswordFragment

    // Only reads the host activity; the result is not used.
    private fun ensureActivity() {
        activity
    }


    private fun requestPasswordReset() {

        // Stops before the network check when the email is empty or malformed, because
        // validateEmail has already shown its own dialog in that case.
        if (!this.validateEmail()) return
        if (!this.utilities.isNetworkConnected()) {
            this.showMessageDialog(
                this.requireActivity(),
                this.resources.getString(R.string.whoops),
                this.resources.getString(R.string.network_error)
            )
            return
        }

        // Request body for the repository, made of the validated email plus a fixed user type of
        // customer.
        val params = HashMap<String, String>()
        params["email"] = email
        params["user_type"] = "customer"

        this.showProgressDialog()
        this.viewModel.forgotPassword(params)
    }


    private fun setupClickListeners() {
        val ctx = this.requireView()
        ctx.findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        ctx.findViewById<RoundTextView>(R.id.tvButton).setOnClickListener(this)
    }

    private fun validateEmail(): Boolean {

        val etEmail = this.requireView().findViewById<RoundEditText>(R.id.etEmailId)
        this.email = etEmail.text.toString().trim()
        var result = false
        val messages: MutableList<String> = ArrayList<String>()


        // An empty entry adds the email prompt, a non-empty invalid address adds the invalid
        // message, and only a valid address sets result to true, so the list holds exactly one
        // message whenever the dialog is shown.
        if (TextUtils.isEmpty(this.email))
            messages.add(this.resources.getString(R.string.email))
        else if (this.utilities.isValidEmail(this.email)) {
            result = true
        } else {
            messages.add(this.resources.getString(R.string.email_invalid))
        }

        if (!result)
            this.showMessageListDialog(
                this.requireActivity(),
                this.resources.getString(R.string.whoops),
                this.resources.getString(R.string.validation_sub_title),
                messages
            )
        return result
    }

    private fun observeViewModel() {
        // Copies each non-null session into the base fragment's appSession and ignores null
        // emissions.
        this.viewModel.getSessionLiveData().observe(this.viewLifecycleOwner) {
            if (it != null) {
                appSession = it
            }
        }

        this.viewModel.getAuthResultLiveData().observe(this.viewLifecycleOwner) {

            // Runs for every emission, success or error, and closes the progress dialog opened in
            // requestPasswordReset.
            this.dismissProgressDialog()
            if (it.status == Status.SUCCESS) {

                if (it.data != null) {

                    // If the response carries no message, the dialog shows an empty string.
                    this.showMessageDialog(
                        this.requireContext(),
                        this.resources.getString(R.string.success),
                        it.data?.message ?: ""
                    )

                    // The reset screen needs both the email and the public id from the response,
                    // and it is added over R.id.container with the tag ForgotPassword.
                    val resetFragment = ResetPasswordFragment(viewModelFactory)
                    val bundle = Bundle()
                    bundle.putString("email", this.email)
                    bundle.putString("forgot_password_public_id", it.data.publicId)

                    resetFragment.arguments = bundle
                    this.addFragmentWithFade(R.id.container, resetFragment, "ForgotPassword")
                }

            } else if (it.status == Status.ERROR) {

                // A null error message makes the !! throw, so the exception is only logged and no
                // dialog is shown.
                try {
                    this.showMessageDialog(
                        this.requireContext(),
                        this.resources.getString(R.string.whoops),
                        it.message!!
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * ********************************* OVERRIDE METHODS START *********************************
     */

    override fun onClick(v: View?) {

        // Compares the clicked view with each view found again by id, and clicks on any other view
        // do nothing.
        if (v == this.requireView().findViewById<ImageView>(R.id.ivBack)) {
            this.requireActivity().onBackPressed()
        } else if (v == this.requireView().findViewById<RoundTextView>(R.id.tvButton)) {

            if (!this.validateEmail()) return
            this.requestPasswordReset()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.forgot_password, container, false)
    }

    override fun onDestroy() {

        try {
            hideKeyboard()
            // Sends RESULT_OK with an empty Intent to a target fragment with a non-zero request
            // code, and any exception from hideKeyboard or that callback is logged so that
            // super.onDestroy still runs.
            if (this.targetFragment != null && this.targetRequestCode != 0) {
                this.targetFragment!!.onActivityResult(this.targetRequestCode, Activity.RESULT_OK, Intent())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // utilities must be set before any click, because both the email check and the network
        // check use it.
        this.utilities = InputValidator(this.requireContext())

        // The session load starts before the observers attach, and LiveData delivers the latest
        // posted value to a new observer, so that value is still received.
        this.viewModel.getAppSession()
        this.observeViewModel()

        this.ensureActivity()
        this.setupClickListeners()

    }

    /**
     * ********************************* OVERRIDE METHODS END *********************************
     */
}
