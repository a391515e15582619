/*
 * Gives fragments shared helpers: fragment transactions with slide or fade transitions, dialog
 * handling, keyboard and screen-size helpers, and a photo-picking flow. The photo flow starts in
 * showImageChooserDialog. If any of cameraPermissions is missing, it requests them with code 1001.
 * Otherwise it offers camera or gallery: launchCamera creates a file through createImageFile,
 * stores its path in currentImagePath and starts capture with request 112, and launchGallery uses
 * request 111. Results for 111 and 112 are not handled in this class, and denials of 1001 come
 * back through onRequestPermissionsResult. Each kind of dialog keeps one field, so a new dialog
 * replaces one that is still showing.
 */
package com.it.wiseupfood.di.members

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.transition.Fade
import android.transition.Slide
import android.util.Log
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.it.wiseupfood.R
import com.it.wiseupfood.dialog.OkDialog
import com.it.wiseupfood.dialog.ProgressDialog
import com.it.wiseupfood.dialog.ValidationDialog
import com.it.wiseupfood.util.InputValidator
import com.it.wiseupfood.util.SharedPrefsStore
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class BaseFragment : Fragment() {

    var savedState: Bundle? = null

    /**
     * Checked and requested together before the image chooser opens; if any one is missing, all
     * three are requested under code 1001.
     */
    val cameraPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    )

    /**
     * Each dialog field holds at most the latest dialog of its kind, so the show methods can
     * dismiss a still-showing one before replacing it.
     */
    private var progressDialog: ProgressDialog? = null
    private var messageDialog: Dialog? = null
    private var listDialog: Dialog? = null

    /**
     * Must be assigned before first access; reading either lateinit field earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appSession: SharedPrefsStore

    lateinit var utilities: InputValidator

    protected var title = ""

    /**
     * Set by launchCamera to the path of the file the camera app writes into, before capture
     * starts, so whoever handles request 112 can find the image.
     */
    protected var currentImagePath = ""

    protected var cropPicturePath = ""

    var linkedFragment: Fragment? = null

    val phonePermissions = arrayOf(
        Manifest.permission.CALL_PHONE,
    )

    private var cache: HashMap<Any, Any>? = null


    /**
     * Looks up the platform dimen by name at runtime; an id of 0 means not found and the method
     * returns 0, otherwise the size in pixels.
     */
    fun getStatusBarHeight(): Int {
        var result = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * Adds on top of the current fragment instead of replacing it and records the transaction
     * under fragmentTag, so Back removes it. Returns silently when detached, and any Exception or
     * Error from the commit is only printed.
     */
    fun addFragmentWithSlide(containerViewID: Int, fragment: Fragment, fragmentTag: String) {
        try {
            if (activity == null) {
                return
            }
            // Transitions are set on the incoming fragment, not on the one already in the
            // container.
            fragment.enterTransition = Slide(Gravity.END)
            fragment.exitTransition = Slide(Gravity.START)
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            ft.add(containerViewID, fragment, fragmentTag)
            ft.addToBackStack(fragmentTag)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    /**
     * Same flow as addFragmentWithSlide, using framework Fade transitions instead of Slide.
     */
    fun addFragmentWithFade(containerViewID: Int, fragment: Fragment, fragmentTag: String) {
        try {
            if (activity == null) {
                return
            }
            fragment.enterTransition = Fade(Fade.IN)
            fragment.exitTransition = Fade(Fade.OUT)
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            ft.add(containerViewID, fragment, fragmentTag)
            ft.addToBackStack(fragmentTag)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the height of the system bar gap minus the navigation bar height, or 0. The usable
     * size comes from getSize and the full size from getRealSize. Example in portrait: usable
     * 1080x2200 and real 1080x2340 give bounds (1080, 140); the smaller side is 140, and with a
     * 126 px navigation bar the result is 14.
     */
    fun getAvailableHeight(activity: Activity): Int {
        var imageDimen = 0

        val wm = activity.getSystemService(Activity.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)

        val realSize = Point()
        display.getRealSize(realSize)

        var bounds = Point()
        // If both dimensions differ, the second check overwrites the first, so only the vertical
        // gap is kept.
        if (size.x < realSize.x) {
            bounds = Point(realSize.x - size.x, size.y)
        }
        if (size.y < realSize.y) {
            bounds = Point(size.x, realSize.y - size.y)
        }

        var navigation_bar_height = 0
        val resourceId: Int = resources.getIdentifier("navigation_bar_height", "dimen", "android")

        if (resourceId > 0) {
            navigation_bar_height = resources.getDimensionPixelSize(resourceId)
        }
        // the smaller side of the system bar area, minus the navigation bar height
        val actionBarHeight = (if (bounds.y > bounds.x) bounds.x else bounds.y) - navigation_bar_height

        val rotation = wm.defaultDisplay.rotation

        // Non-positive results, e.g. when the gap is exactly the navigation bar, fall back to 0.
        if (actionBarHeight > 0) {
            imageDimen = actionBarHeight
        }
        return imageDimen
    }


    /**
     * Does nothing when detached or when no view has focus, because the window token comes from
     * the focused view.
     */
    fun hideKeyboard() {
        if (activity != null && requireActivity().currentFocus != null) {
            val imm = requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(requireActivity().currentFocus!!.windowToken, 0)
        }
    }


    ///////////////STORAGE * IMAGE /////////
    private val isExternalStorageMounted: Boolean
        get() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /**
     * With external storage mounted, builds directoryName under the app-specific external files
     * dir, whose type argument is the external storage root path string, and creates the empty
     * file there. A failed mkdir or an IOException is not rethrown, so the returned File may not
     * exist. Otherwise it returns a File in internal filesDir without creating it.
     */
    fun createImageFile(directoryName: String, imageName: String): File {
        if (isExternalStorageMounted) {
            val imageFileDir =
                File(
                    requireActivity().getExternalFilesDir(Environment.getExternalStorageDirectory()
                        .toString()), directoryName)
            // mkdir creates only the last path level; its false result when the directory already
            // exists is ignored.
            imageFileDir.mkdir()
            return File(imageFileDir, imageName).apply {
                try {
                    createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } else {
            return File(requireActivity().filesDir, imageName)
        }
    }

    /**
     * Returns true at the first permission not granted. Below API 23 permissions are granted at
     * install, so it returns false there, and it also returns false when no permissions are
     * passed.
     */
    fun hasMissingPermission(activity: Activity, vararg permissions: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    return true
                }
            }
        }
        return false
    }

    /////////////////////////////////////FRAGMENT LAUNCHING/////////////
    fun replaceFragmentWithZoom(containerViewID: Int, fragment: Fragment, fragmentTag: String) {
        // Replaces whatever is in the container without a back stack entry, so Back does not
        // return to the replaced fragment; uses AndroidX Fade transitions rather than the
        // framework ones.
        try {
            if (activity == null) {
                return
            }
            fragment.enterTransition = androidx.transition.Fade(androidx.transition.Fade.IN)
            fragment.exitTransition = androidx.transition.Fade(androidx.transition.Fade.OUT)
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            ft.replace(containerViewID, fragment, fragmentTag)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces without adding to the back stack, so the previous fragment cannot be restored with
     * Back.
     */
    fun replaceFragmentWithSlide(containerViewID: Int, fragment: Fragment, fragmentTag: String) {
        try {
            if (activity == null) {
                return
            }
            fragment.enterTransition = Slide(Gravity.END)
            fragment.exitTransition = Slide(Gravity.START)
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            ft.replace(containerViewID, fragment, fragmentTag)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    /**
     * Like replaceFragmentWithSlide, but records the transaction under backStackStateTag, which
     * may differ from the fragment tag, so a pop by that name returns to the state before this
     * replace.
     */
    fun replaceFragmentWithBackStack(containerViewID: Int, fragment: Fragment, fragmentTag: String, backStackStateTag: String) {
        try {
            if (activity == null) {
                return
            }
            fragment.enterTransition = Slide(Gravity.END)
            fragment.exitTransition = Slide(Gravity.START)
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            ft.replace(containerViewID, fragment, fragmentTag)
            ft.addToBackStack(backStackStateTag)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }


    /**
     * Dismisses any showing progress dialog before creating a new one, so the field never loses
     * track of a visible dialog; does nothing when detached. Pair each call with
     * dismissProgressDialog.
     */
    fun showProgressDialog() {
        if (activity != null) {
            if (progressDialog != null) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
            }
            progressDialog = ProgressDialog(requireActivity())
            progressDialog!!.show()

        }
    }

    /**
     * Has no effect when no dialog was ever shown or it is already hidden.
     */
    fun dismissProgressDialog() {
        progressDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    fun showImageChooserDialog(context: Context) {
        // When a permission is missing, only the request is made and the chooser is not shown; the
        // user must open it again after granting, because the 1001 result handler here reacts only
        // to denials.
        if (hasMissingPermission(requireActivity(), *cameraPermissions)) {
            requestPermissions(cameraPermissions, 1001)
        } else {
            Dialog(context, R.style.MaterialDialog)
                .apply {
                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                    setContentView(R.layout.dialog_image_chooser)
                    // Makes a bottom-anchored, full-width sheet with a transparent background that
                    // closes on outside touch or Back.
                    window!!.apply {
                        setCanceledOnTouchOutside(true)
                        setCancelable(true)
                        setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                        setGravity(Gravity.BOTTOM)
                        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                    val gallery = findViewById<TextView>(R.id.tvGallery)
                    val camera = findViewById<TextView>(R.id.tvCamera)

                    // Each option dismisses the sheet first, then starts its picker.
                    camera.setOnClickListener {
                        this.dismiss()
                        launchCamera()
                    }
                    gallery.setOnClickListener {
                        this.dismiss()
                        launchGallery()
                    }

                }.show()
        }


    }

    ///////////////////LAUNCH CAMERA///////
    private fun launchCamera() {
        try {
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Names files by capture time to the second, so two captures in the same second reuse
            // the same file name.
            val dateFormat = SimpleDateFormat("ddMMMyyyy_HHmmss", Locale.US)
            val date = Date()
            val cameraTimeStamp = dateFormat.format(date)
            val file: File = createImageFile(".downloadedFile", "$cameraTimeStamp.jpg")
            // The authority is the package name plus .provider and must match a FileProvider
            // declared for the app; otherwise getUriForFile throws and the catch shows its message
            // in a toast.
            val tempURI: Uri = FileProvider.getUriForFile(requireActivity(), requireActivity().packageName + ".provider", file)

            val resolveInfoList: List<ResolveInfo> = requireActivity().packageManager
                .queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY)
            // Read and write access is granted to every activity that can handle the capture
            // intent, since the URI points into this app's own storage.
            for (resolveInfo in resolveInfoList) {
                val packageN: String = resolveInfo.activityInfo.packageName
                requireActivity().grantUriPermission(
                    packageN, tempURI,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            // Recorded before launching, because the capture intent's extras are the only other
            // place the target location goes.
            currentImagePath = file.path!!

            Log.i(javaClass.name, "Before capture : " + currentImagePath + ": " + file.length())

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempURI)
            cameraIntent.putExtra("return-data", true)

            // The result returns to this fragment with request code 112.
            startActivityForResult(cameraIntent, 112)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(requireActivity(), e.message,
                Toast.LENGTH_LONG).show()
        }
    }


    ////////////LAUNCH GALLERY ////////////////

    private fun launchGallery() {
        // Opens a chooser with an empty title over the shared images collection; the pick returns
        // with request code 111.
        try {
            val intent = Intent(
                Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            startActivityForResult(
                Intent.createChooser(intent, ""),
                111
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(requireActivity(), e.message,
                Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Open so subclasses can release their own cached data along with the view.
     */
    open fun clearCache() {
        cache?.clear()
    }

    /**
     * Clearing happens when the view is destroyed, not the fragment, so cached data never outlives
     * the view.
     */
    open override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            1001 -> {
                // Only denials are handled; when every permission is granted nothing happens here.
                val atLeastOneDenied = grantResults.any { it != PackageManager.PERMISSION_GRANTED }
                if (atLeastOneDenied) {
                    var didSomeAskNeverAgainClicked = false
                    // find out which permissions remain denied
                    permissions.forEach { permission ->
                        when {
                            // After a denial, a true rationale flag means the app may ask again; a
                            // false flag with the permission still denied means the system will
                            // not prompt again.
                            ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission) -> {
                                Log.e("denied", permission)
                            }
                            ContextCompat.checkSelfPermission(requireActivity(), permission) != PackageManager.PERMISSION_GRANTED -> {
                                Log.e("set to never ask again", permission)
                                didSomeAskNeverAgainClicked = true
                            }
                            else -> {
                                Log.e("allowed", permission)
                            }
                        }
                    }
                    // The Settings button opens this app's details page in a new task. Cancel uses
                    // NoOpClickListener, and the dialog cannot be dismissed any other way.
                    if (didSomeAskNeverAgainClicked) {
                        // show dialog describing the need for specific permissions, which will bring the app to settings
                        // so the user can update manually
                        AlertDialog.Builder(requireActivity())
                            .setTitle("Permissions Required")
                            .setMessage("You have forcefully denied some of the required permissions " +
                                    "for this action. Please open settings, go to permissions and allow them.")
                            .setPositiveButton("Settings",
                                DialogInterface.OnClickListener { _, _ ->
                                    val intent =
                                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", requireActivity().packageName, null))
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(intent)
                                })
                            .setNegativeButton("Cancel", NoOpClickListener)
                            .setCancelable(false)
                            .create()
                            .show()
                    }
                }
            }
        }
    }

    /**
     * Replaces any showing list dialog, so at most one from this fragment is on screen; it is
     * built with the passed context, not the fragment's activity.
     */
    fun showMessageListDialog(context: Context, title: String, subTitle: String, messages: List<String>) {
        if (listDialog != null) {
            if (listDialog!!.isShowing) {
                listDialog!!.dismiss()
            }
        }
        listDialog = ValidationDialog(context, title, subTitle, messages)
        listDialog?.show()
    }

    /**
     * Same replace-then-show rule as showMessageListDialog, for a single-message OkDialog.
     */
    fun showMessageDialog(context: Context, title: String, message: String) {
        if (messageDialog != null) {
            if (messageDialog!!.isShowing) {
                messageDialog!!.dismiss()
            }
        }
        messageDialog = OkDialog(context, title, message)
        messageDialog?.show()
    }

    /**
     * Takes milliseconds; hours wrap at 24, so whole days are dropped. Example: 3,725,000 ms is
     * 3725 s, giving 5 s, 2 min and 1 h, so "01:02:05"; 125,000 ms has no hours and gives "02:05".
     */
    fun formatDuration(duration: Long): String {
        val seconds = duration / 1000 % 60
        val minutes = duration / 1000 / 60 % 60
        val hours = duration / 1000 / 3600 % 24
        return if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }

}
