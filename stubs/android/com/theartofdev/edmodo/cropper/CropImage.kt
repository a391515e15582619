// Stand-in for Android Image Cropper (com.theartofdev.edmodo:android-image-cropper 2.8.0), not served on Maven Central:
// only the members the app calls (CropImage.activity(uri).start(activity), getActivityResult(intent) with getUri()/getError(),
// the request code 203 and the error result code 204), under the library's own names.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

object CropImage {
    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203
    const val CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204
    const val CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE"
    const val CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT"
    const val CROP_IMAGE_EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR"

    /** Builder for the crop activity on the image at [uri]. */
    @JvmStatic
    fun activity(uri: Uri?): ActivityBuilder = ActivityBuilder(uri)

    /** The crop result carried by the crop activity's result [data]. */
    @JvmStatic
    fun getActivityResult(data: Intent?): ActivityResult = ActivityResult(data)

    class ActivityBuilder internal constructor(private val source: Uri?) {
        fun getIntent(context: Context): Intent =
            Intent(context, CropImageActivity::class.java).putExtra(CROP_IMAGE_EXTRA_SOURCE, source)

        /** Starts the crop activity; its result comes back to [activity] under request code 203. */
        fun start(activity: Activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        }
    }

    class ActivityResult internal constructor(data: Intent?) {
        /** The cropped image file; set when the crop succeeded. */
        lateinit var uri: Uri
            private set
        /** The failure; set when the result code is 204. */
        lateinit var error: Exception
            private set

        init {
            data?.getParcelableExtra<Uri>(CROP_IMAGE_EXTRA_RESULT)?.let { uri = it }
            (data?.getSerializableExtra(CROP_IMAGE_EXTRA_ERROR) as Exception?)?.let { error = it }
        }
    }
}
