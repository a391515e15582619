/*
 * Lets the user edit their first name, last name and email and replace their profile photo, using
 * a fragment-scoped MoreViewModel whose LiveData results drive the screen. onViewCreated sets up
 * the toolbar, click listeners and the keyboard layout listener, starts the session and URL loads,
 * and then observes the user, session, profile-update, URL and upload results. The user record
 * lives in MoreFragment.currentUser, which is read to fill the form and written back after a
 * fetch, a successful save or an image upload. Photos come in through onActivityResult, pass
 * through the cropper and go to uploadProfileImage as a multipart part. Form edits go through
 * validateInputs, then submitProfile, then updateProfile.
 */
package com.it.wiseupfood.contactus

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.it.wiseupfood.ImageCompressor
import com.it.wiseupfood.R
import com.it.wiseupfood.adapter.PhotoZoomFragment
import com.it.wiseupfood.core.repository.resource.Status
import com.it.wiseupfood.di.members.BaseFragment
import com.it.wiseupfood.dialog.OkDialog
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.features.more.MoreViewModel
import com.it.wiseupfood.util.InputValidator
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage
import kotlinx.android.synthetic.main.edit_profile.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The factory comes in through the constructor and is used only by the viewModels delegate below.
 * The fragment is its own OnClickListener, so one onClick handles all three clickable views.
 */
class EditProfileFragment(val viewModelFactory: ViewModelProvider.Factory) :
    BaseFragment(),
    View.OnClickListener {

    /**
     * Holds the trimmed form values that validateInputs captures. submitProfile sends them, and
     * saveUserDetails copies them into the shared user, so validation has to run before either of
     * those.
     */
    private var firstName = ""
    private var lastName = ""
    private var email = ""
    /**
     * Becomes true once a user record is on screen. Until then the layout listener does nothing,
     * so the keyboard logic cannot show the save button over a hidden form.
     */
    var profileLoaded = false
    /**
     * Directory prefix taken from urlData. Image paths on the user are appended to it, and it
     * stays empty until urlData arrives.
     */
    var imageBaseUrl = ""
    /**
     * The 113 branch sets this to the local compressed file path. A successful upload then
     * overwrites it with the image value the server returns.
     */
    var compressedImagePath = ""
    /**
     * Kept in a field so that onDestroyView removes the same listener instance that setupListeners
     * added.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * The owner is this fragment, so the ViewModel and the last values of its LiveData live as
     * long as the fragment, not the activity.
     */
    private val viewModel: MoreViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = { viewModelFactory }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.edit_profile, container, false)
    }

    override fun onDestroyView() {
        // The listener sits on the window's observer, which outlives this view; the view is already
        // detached here, so it is removed through the activity's decor view.
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        super.onDestroyView()
    }

    /**
     * When a target fragment with a non-zero request code is set, it receives RESULT_OK and an
     * empty Intent on destroy, whether or not anything was saved. A zero request code skips the
     * call.
     */
    override fun onDestroy() {
        if (targetFragment != null && targetRequestCode != 0) {
            targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent())
        }
        super.onDestroy()
    }

    /**
     * Re-applies the toolbar before anything else, even for results that are not OK, and any
     * result that is not OK stops there. Each branch runs inside run, so return@run ends only that
     * branch. Exceptions are caught and turned into a toast, or only printed in the cropper
     * branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setupToolbar()
        if (resultCode != Activity.RESULT_OK) {
            return
        } else when (requestCode) {
            111 -> { // Gallery Image Pick
                run {

                    try {
                        // localUri is a var because a matching MediaStore row replaces it with a
                        // content uri further down.
                        var localUri = data!!.data
                        if (localUri != null) {
                            // Resolves a file path from the uri. If that is empty, the uri's raw
                            // path is used so the File checks below still have a value to test.
                            var picturePath = utilities.getPathFromUri(localUri)
                            if (TextUtils.isEmpty(picturePath)) {
                                picturePath = localUri.path.toString()
                            }
                            currentImagePath = picturePath

                            val galleryFile = File(currentImagePath)
                            // Only an existing, non-empty regular file goes on to cropping.
                            // Directories, missing files and zero-byte files all get the gallery
                            // error toast.
                            if (galleryFile.isFile && galleryFile.length() != 0L) {
                                Log.i(
                                    this.javaClass.name,
                                    "Gallery picturePath : $currentImagePath: ${galleryFile.length()}"
                                )
                                val cursor = requireActivity().contentResolver
                                    .query(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        arrayOf(MediaStore.Images.ImageColumns._ID),
                                        MediaStore.Images.Media.DATA + "=? ",
                                        arrayOf(currentImagePath), null
                                    )
                                if (cursor != null && cursor.moveToFirst()) {
                                    val id: Int =
                                        cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                                    localUri = Uri.parse("content://media/external/images/media/$id")
                                }
                                // The cursor is closed whether or not a row was found, and a null
                                // cursor is skipped.
                                if (cursor != null) {
                                    cursor.close()
                                }

                                // The cropper is started against the activity, so its result
                                // arrives through the activity. It is read in the CROP_IMAGE_ACTIVITY_REQUEST_CODE branch with
                                // CropImage.getActivityResult.
                                CropImage.activity(localUri).start(requireActivity())
                            } else {
                                Toast.makeText(
                                    activity,
                                    resources.getString(R.string.gallery_pick_error),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        } else {
                            Toast.makeText(
                                requireActivity(),
                                resources.getString(R.string.gallery_pick_error),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        Toast.makeText(
                            requireActivity(),
                            resources.getString(R.string.gallery_pick_error),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
            112 -> { // Camera Image Capture
                run {

                    if (resultCode == Activity.RESULT_CANCELED) {
                        return@run
                    }

                    try {
                        // An empty currentImagePath means there is no captured file to crop, so
                        // this branch ends with the camera error toast.
                        if (TextUtils.isEmpty(currentImagePath) || TextUtils.isEmpty(currentImagePath)) {
                            Toast.makeText(
                                activity,
                                resources.getString(R.string.camera_capture_error),
                                Toast.LENGTH_LONG
                            ).show()
                            return@run
                        }
                        val fileCamera = File(currentImagePath)
                        Log.i(
                            this.javaClass.name,
                            "Save Capture $currentImagePath : ${fileCamera.length()}"
                        )
                        // The captured file is wrapped through FileProvider, with an authority
                        // made of the package name plus ".provider", so the cropper receives a
                        // content uri rather than a raw file path.
                        if (fileCamera.isFile && fileCamera.length() > 0) {
                            CropImage.activity(
                                FileProvider.getUriForFile(
                                    requireActivity(),
                                    requireActivity().packageName + ".provider",
                                    File(currentImagePath)
                                )
                            ).start(requireActivity())
                        } else {
                            Toast.makeText(
                                activity,
                                resources.getString(R.string.camera_capture_error),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        Toast.makeText(
                            requireActivity(),
                            resources.getString(R.string.camera_capture_error),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
            113 -> { // Crop Image
                run {

                    try {
                        // When the crop path is empty or is not a file, the branch falls back to
                        // currentImagePath as its source.
                        if (TextUtils.isEmpty(cropPicturePath) || !File(cropPicturePath).isFile) {
                            cropPicturePath = currentImagePath // if crop path not available
                        }
                        // By operator precedence this reads as (non-empty and a file) or
                        // non-empty, so any non-empty path passes. The isFile and size test inside
                        // is what decides between compressing and the error toast.
                        if (!TextUtils.isEmpty(cropPicturePath) && File(cropPicturePath).isFile || !TextUtils.isEmpty(
                                cropPicturePath
                            )
                        ) {    // compress and upload if file available OR path available
                            val cropFile = File(cropPicturePath)
                            Log.i(this.javaClass.name, "Save Crop: $cropPicturePath ${cropFile.length()}")
                            if (cropFile.isFile && cropFile.length() > 0) {
                                // The name is built from the current time in the pattern
                                // ddMMMyyyy_HHmmss with a COMPRESS_ prefix and a .jpg suffix.
                                // Locale.US keeps the three-letter month in English whatever the
                                // device language is.
                                val picName =
                                    "COMPRESS_" + SimpleDateFormat(
                                        "ddMMMyyyy_HHmmss",
                                        Locale.US
                                    ).format(
                                        Date()
                                    ) + ".jpg"
                                val compressedFile = utilities.getImageFile(".downloadedFile", picName)
                                var picturePath = compressedFile.path
                                // The compressor's return value replaces the planned path, so the
                                // path that is logged, stored and uploaded is whatever
                                // compressImage reports.
                                picturePath = ImageCompressor().compressImage(
                                    cropPicturePath,
                                    picturePath
                                )
                                Log.i(
                                    this.javaClass.name, "Compress picturePath : " +
                                            "$picturePath: ${File(picturePath).length()}"
                                )
                                compressedImagePath = picturePath
                                uploadProfileImage(picturePath)
                            } else {
                                Toast.makeText(
                                    activity,
                                    resources.getString(R.string.crop_action_error),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        } else {
                            Toast.makeText(
                                activity,
                                resources.getString(R.string.crop_action_error),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        Toast.makeText(
                            requireActivity(),
                            resources.getString(R.string.crop_action_error),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
            // getActivityResult is read before resultCode is checked. Anything thrown here reaches
            // the catch, which only prints the stack trace and shows no toast.
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> { // Crop Image
                run {

                    try {
                        val result = CropImage.getActivityResult(data)
                        if (resultCode == Activity.RESULT_OK) {
                            val croppedUri =
                                result.uri
                            // The cropped uri becomes a path with the same fallback used in the
                            // gallery branch. This file is uploaded as it is, without the
                            // compression step of the 113 branch.
                            currentImagePath = utilities.getPathFromUri(croppedUri)
                            if (TextUtils.isEmpty(currentImagePath)) {
                                currentImagePath = croppedUri.path.toString()
                            }

                            val cropFile: File = File(currentImagePath)
                            if (cropFile.isFile && cropFile.length() > 0) {
                                uploadProfileImage(currentImagePath)
                            } else {
                                Toast.makeText(
                                    activity,
                                    resources.getString(R.string.gallery_pick_error),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                            val error =
                                result.error
                            Toast.makeText(activity, error.localizedMessage, Toast.LENGTH_LONG)
                                .show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // utilities is created first, because the observers, the click handlers and
        // uploadProfileImage all call it for network checks, path lookups and validation.
        utilities = InputValidator(requireContext())
        setupToolbar()
        setupListeners(view)

        // Loading the session fires the appSession observer, which fetches the profile only when
        // no user is cached. fetchUrlData supplies imageBaseUrl for every image URL built here.
        viewModel.loadAppSession()
        viewModel.fetchUrlData()

        // A cached user shows the form at once. Otherwise the form and the button stay hidden
        // behind a progress dialog until userResult arrives.
        if (MoreFragment.currentUser == null) {
            scrollView.visibility = View.GONE
            tvButton.visibility = View.GONE
            showProgressDialog()
        } else {
            profileLoaded = true
            scrollView.visibility = View.VISIBLE
            tvButton.visibility = View.VISIBLE
            populateFields()
        }

        // Dismisses the progress dialog for every status. On success with a non-empty result, the
        // user is stored in MoreFragment.currentUser, the form is revealed and profileLoaded
        // switches on the keyboard logic. Any other status shows the message in tv_error.
        viewModel.userResult.observe(viewLifecycleOwner, Observer {
            dismissProgressDialog()
            when (it.status) {
                Status.SUCCESS -> {
                    if (it != null) {
                        val user = it.data
                        if (!TextUtils.isEmpty(user?.result.toString())) {
                            profileLoaded = true
                            scrollView.visibility = View.VISIBLE
                            tvButton.visibility = View.VISIBLE
                            MoreFragment.currentUser = it.data
                            populateFields()
                        }
                    }
                }

                else -> {
                    tv_error.visibility = View.VISIBLE
                    tv_error.text = it.message
                }
            }
        })

        viewModel.appSession.observe(viewLifecycleOwner, Observer {
            if (it == null) return@Observer
            // The stored session is used later by the upload observer to record the new image. The
            // profile is fetched with an empty argument only when no user is cached yet.
            appSession = it
            if (MoreFragment.currentUser == null) {
                showProgressDialog()
                viewModel.fetchUserProfile("")
            }
        })

        // On success, saveUserDetails copies the form values into the shared user before the
        // dialog appears, and pressing OK goes back. On error, the server message is shown; a null
        // message throws inside the try and is only printed.
        viewModel.profileUpdateResult.observe(viewLifecycleOwner, Observer {
            dismissProgressDialog()
            if (it.status == Status.SUCCESS && it.data != null) {
                saveUserDetails()
                val response = it.data
                var responseMsg = "Your profile updated successfully."
                // The default text is replaced only when the server sends a non-empty message.
                if (!response?.message.isNullOrEmpty()) {
                    responseMsg = response.message!!
                }
                val okDialog = OkDialog(requireActivity(), resources.getString(R.string.success), responseMsg)
                okDialog.setListener(object : OkDialog.OkListener {
                    override fun onOk() {
                        requireActivity().onBackPressed()
                    }
                })
                okDialog.show()
            } else if (it.status == Status.ERROR) {
                try {
                    showMessageDialog(requireContext(), resources.getString(R.string.whoops), it.message!!)
                } catch (e: java.lang.Exception) {

                    e.printStackTrace()
                }
            }
        })

        viewModel.urlData.observe(viewLifecycleOwner, Observer {
            if (it != null && it.directories != null) {
                // bannerDir becomes the prefix for user images. The cached user's photo is then
                // reloaded with the full URL, and the progress bar is hidden whether Picasso
                // succeeds or fails.
                imageBaseUrl = it.directories!!.bannerDir!!

                if (MoreFragment.currentUser != null) {
                    if (!MoreFragment.currentUser!!.image.isNullOrEmpty()) {
                        progressBar.visibility = View.VISIBLE
                        Picasso.get()
                            .load(imageBaseUrl + MoreFragment.currentUser!!.image)
                            .placeholder(R.drawable.user_default)
                            .error(R.drawable.user_default)
                            .into(ivProfile, object : Callback {
                                override fun onSuccess() {
                                    progressBar.visibility = View.GONE
                                }

                                override fun onError(e: java.lang.Exception?) {
                                    progressBar.visibility = View.GONE
                                }
                            })
                    }
                }
            }
        })
        // On success, the server's image value becomes both the shared user's image and the
        // session's image. It is loaded with resize(300, 300).centerCrop(), which scales the
        // picture to cover a 300 by 300 box and trims whatever spills over.
        viewModel.imageUploadResult.observe(viewLifecycleOwner, Observer {
            if (it.status == Status.SUCCESS && it.data != null) {
                dismissProgressDialog()
                compressedImagePath = it.data.image.toString()

                if (MoreFragment.currentUser != null) {
                    MoreFragment.currentUser!!.image = compressedImagePath
                }

                if (!MoreFragment.currentUser!!.image.isNullOrEmpty()) {
                    progressBar.visibility = View.VISIBLE
                    appSession.image = MoreFragment.currentUser!!.image!!
                    Picasso.get()
                        .load(imageBaseUrl + MoreFragment.currentUser!!.image)
                        .placeholder(R.drawable.user_default)
                        .error(R.drawable.user_default)
                        .resize(300, 300)
                        .centerCrop()
                        .into(ivProfile, object : Callback {
                            override fun onSuccess() {
                                progressBar.visibility = View.GONE
                            }

                            override fun onError(e: java.lang.Exception?) {
                                progressBar.visibility = View.GONE
                            }
                        })
                }

            } else if (it.status == Status.ERROR) {
                dismissProgressDialog()
                try {
                    showMessageDialog(requireContext(), resources.getString(R.string.whoops), it.message!!)
                } catch (e: java.lang.Exception) {

                    e.printStackTrace()
                }
            }
        })
    }

    private fun uploadProfileImage(imagePath: String?) {
        if (!utilities.isNetworkConnected()) {
            showMessageDialog(
                requireActivity(),
                resources.getString(R.string.whoops),
                resources.getString(R.string.network_error)
            )
            return
        }

        if (imagePath != "") {
            val file = File(imagePath.toString())
            val requestBody = RequestBody.create(MediaType.parse("image/*"), file)
            val bodyFile = MultipartBody.Part.createFormData("image", file.name, requestBody)
            showProgressDialog()
            viewModel.uploadImage("/customer/profile/image/", bodyFile)
        }
    }

    /**
     * Called from onViewCreated and again on every activity result. Errors from getAvailableHeight
     * are printed and setup carries on: the back button, the title and hiding the activity's
     * navigation.
     */
    private fun setupToolbar() {
        if (activity == null) {
            return
        }
        try {
            getAvailableHeight(activity as MainActivity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ivBack.setOnClickListener {
            activity?.onBackPressed()
        }
        tvTitle.text = resources.getString(R.string.edit_profile)
        (activity as MainActivity).setNavigationVisibility(View.GONE)
    }

    /**
     * Adds the layout listener to the fragment view's own observer. It runs on every layout pass
     * and does nothing until profileLoaded is true.
     */
    private fun setupListeners(view: View?) {
        tvButton.setOnClickListener(this)
        ivProfile.setOnClickListener(this)
        rll_camera.setOnClickListener(this)
        // For dynamically hiding or showing the button  when keyboard is open then hide the button and if the keyboard is close then the button is visible
        layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (profileLoaded) {
                    try {
                        // r will be populated with the coordinates of your view that area still visible.
                        val r = Rect()
                        view!!.getWindowVisibleDisplayFrame(r)
                        // heightDiff is the root view height minus the visible frame height. A
                        // root of 2000 with 1200 visible gives 800, which is over 250, so the
                        // button hides; with 1950 visible the difference is 50 and the button
                        // shows.
                        val heightDiff = view!!.rootView.height - (r.bottom - r.top)
                        if (heightDiff > 250) { // if more than 250 pixels, its probably a keyboard...
                            // Keyboard is visible
                            if (activity == null) return

                            tvButton.visibility = View.GONE
                            Log.i(
                                this.javaClass.name,
                                "Keyboard is visible......................$heightDiff"
                            )
                        } else {
                            // Keyboard is invisible
                            if (activity == null) return

                            tvButton.visibility = View.VISIBLE
                            Log.i(this.javaClass.name, "Keyboard is invisible......." + heightDiff)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        view?.viewTreeObserver!!.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Reads only the shared user. The image URL uses whatever imageBaseUrl holds at the moment of
     * the call; if urlData has not arrived yet, the urlData observer reloads the photo with the
     * prefix once it does.
     */
    fun populateFields() {
        if (MoreFragment.currentUser != null) {
            et_first_name.setText(MoreFragment.currentUser?.firstName)
            et_last_name.setText(MoreFragment.currentUser?.lastName)
            et_email.setText(MoreFragment.currentUser?.email)
            if (!MoreFragment.currentUser!!.image.isNullOrEmpty()) {
                Picasso.get()
                    .load(imageBaseUrl + MoreFragment.currentUser!!.image)
                    .placeholder(R.drawable.user_default)
                    .error(R.drawable.user_default)
                    .resize(300, 300)
                    .centerCrop()
                    .into(ivProfile, object : Callback {
                        override fun onSuccess() {
                            progressBar.visibility = View.GONE
                        }

                        override fun onError(e: java.lang.Exception?) {
                            progressBar.visibility = View.GONE
                        }
                    })
            }

        }
    }

    /**
     * Every check runs, so all problems are reported together in one list dialog. The
     * invalid-last-name check sits in the first-name else-if chain and runs only when the first
     * name is non-empty and valid, while an empty last name is checked on its own. An empty first
     * name and an empty email give exactly two entries.
     */
    private fun validateInputs(): Boolean {
        firstName = et_first_name.text.toString().trim()
        lastName = et_last_name.text.toString().trim()
        email = et_email.text.toString().trim()
        var inputsValidated = true
        var errors: MutableList<String> = ArrayList()
        // Evaluating first name.
        if (TextUtils.isEmpty(firstName)) {
            errors.add(resources.getString(R.string.first_name))
            inputsValidated = false
        } else if (!utilities.isValidName(firstName)) {
            errors.add(resources.getString(R.string.valid_first_name))
            inputsValidated = false
        } else if (!utilities.isValidName(lastName)) {
            errors.add(resources.getString(R.string.valid_last_name))
            inputsValidated = false
        }
        // Evaluating last name.
        if (TextUtils.isEmpty(lastName)) {
            errors.add(resources.getString(R.string.last_name))
            inputsValidated = false
        }
        // Evaluating email.
        if (TextUtils.isEmpty(email)) {
            errors.add(resources.getString(R.string.email))
            inputsValidated = false
        } else if (!utilities.isValidEmail(email)) {
            errors.add(resources.getString(R.string.email_invalid))
            inputsValidated = false
        }

        if (!inputsValidated) showMessageListDialog(
            requireActivity(),
            resources.getString(R.string.whoops),
            resources.getString(R.string.validation_sub_title), errors
        )
        return inputsValidated
    }

    /**
     * Validation has to pass before the network is checked. The map keys first_name, last_name and
     * email are filled from the fields that validateInputs just trimmed and stored.
     */
    private fun submitProfile() {
        if (!validateInputs()) {
            return
        }

        if (!utilities.isNetworkConnected()) {
            showMessageDialog(
                requireActivity(),
                resources.getString(R.string.whoops),
                resources.getString(R.string.network_error)
            )
            return
        }

        val map = HashMap<String, String>()
        map["first_name"] = firstName
        map["last_name"] = lastName
        map["email"] = email
        showProgressDialog()
        viewModel.updateProfile("customer/profile/", map)
    }

    /**
     * Uses !! on the shared user. It is called only from the profile-update success path, after
     * the form has been filled from that user.
     */
    private fun saveUserDetails() {
        MoreFragment.currentUser!!.firstName = firstName
        MoreFragment.currentUser!!.lastName = lastName
        MoreFragment.currentUser!!.email = email
    }

    /**
     * Dispatches on view identity. The button validates and then calls submitProfile, which
     * validates again before sending. The camera tile requests cameraPermissions with code 1001
     * when any of them are missing, and opens the image chooser otherwise.
     */
    override fun onClick(v: View?) {
        when (v) {
            ivProfile -> {
                if (!MoreFragment.currentUser!!.image.isNullOrEmpty()) {
                    val bundle: Bundle = Bundle()
                    // The zoom fragment receives the full image URL and the type "user" through
                    // its arguments. It is added into R.id.container under the tag
                    // "PictureZoomFragment".
                    bundle.putString("image", imageBaseUrl + MoreFragment.currentUser!!.image)
                    bundle.putString("type", "user")
                    val fragment = PhotoZoomFragment()
                    fragment.arguments = bundle
                    addFragmentWithFade(R.id.container, fragment, "PictureZoomFragment")
                }
            }

            tvButton -> {
                if (!validateInputs()) {
                    return
                }
                submitProfile()
            }

            rll_camera -> {
                if (hasMissingPermission(
                        requireActivity(),
                        * cameraPermissions
                    )
                ) {
                    requestPermissions(
                        cameraPermissions,
                        1001
                    )
                } else {
                    showImageChooserDialog(requireActivity())
                }
            }
        }
    }
}
