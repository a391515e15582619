// Stand-in for Android Image Cropper (com.theartofdev.edmodo:android-image-cropper 2.8.0), not served on Maven Central:
// its crop activity, reduced to a centre-square crop of the picked image written as a JPEG to the cache dir,
// returned as a file Uri with RESULT_OK, or an error with result code 204.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.File
import java.io.FileOutputStream

class CropImageActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val source = intent.getParcelableExtra<Uri>(CropImage.CROP_IMAGE_EXTRA_SOURCE)
                ?: throw IllegalArgumentException("No image to crop")
            val bitmap = contentResolver.openInputStream(source).use { BitmapFactory.decodeStream(it) }
                ?: throw IllegalArgumentException("Cannot read the image $source")
            val side = minOf(bitmap.width, bitmap.height)
            val cropped = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
            val file = File(cacheDir, "cropped_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, Uri.fromFile(file)))
        } catch (e: Exception) {
            setResult(
                CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_ERROR, e)
            )
        }
        finish()
    }
}
