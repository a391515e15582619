/*
 * Downscales an image file so that neither side exceeds 1280 pixels, keeping its aspect ratio,
 * applies its EXIF rotation, and writes the result as a JPEG at quality 90 to a destination path.
 * compressImage first decodes only the bounds and picks target dimensions. calculateInSampleSize
 * then chooses a subsampling factor so the full decode uses less memory. The subsampled bitmap is
 * drawn scaled onto a canvas of exactly the target size, then rotated and saved. The destination
 * path is returned once the resize branch runs; the original path is returned when the image
 * already fits or an exception or error is thrown.
 */
package com.it.wiseupfood

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class ImageCompressor {

    /**
     * Both limits are equal, so maxRatio below is 1 and the aspect test only asks whether the
     * image is portrait, landscape or square.
     */
    private val maxWidth=1280.0f
    private val maxHeight = 1280.0f
    /**
     * Starts from the rounded smaller of the two side ratios, then raises the factor until
     * width*height/(n*n) is at most twice the target area. Example: a 4000x3000 source with a
     * 1280x960 target gives ratios 3.125 and 3.125, both rounded to 3; 12,000,000/9 ≈ 1,333,333 is
     * within 2,457,600, so the result is 3.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, destWidth: Int, destHeight: Int): Int {

        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > destHeight || width > destWidth) {
            val heightRatio: Float = Math.round(height.toFloat() / destHeight.toFloat()).toFloat()
            val widthRatio: Float = Math.round(width.toFloat() / destWidth.toFloat()).toFloat()
            inSampleSize = Math.round(if (heightRatio < widthRatio) heightRatio else widthRatio)
        }
        val totalPixels = (width * height).toFloat()
        val totalReqPixelsCap = (destWidth * destHeight * 2).toFloat()
        // Grow the sample size until the decoded pixel count fits twice the target area
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++
        }
        return inSampleSize
    }

    fun compressImage(absolutePathToOriginal: String, absolutePathToDestination: String): String {

        try {
            val options = BitmapFactory.Options()
            // Bounds-only decode: bmp stays null here, and only outWidth and outHeight are filled.
            options.inJustDecodeBounds = true
            var scaledBitmap: Bitmap? = null
            var bmp = BitmapFactory.decodeFile(absolutePathToOriginal, options)
            val actualHeight = options.outHeight
            val actualWidth = options.outWidth
            val imgRatio = (actualWidth / actualHeight.toFloat())
            val maxRatio = (maxWidth / maxHeight)
            val destWidth: Int
            val destHeight: Int
            // Images already within 1280x1280 skip all processing, and the original path is
            // returned.
            if (actualHeight.toFloat() > maxHeight || actualWidth.toFloat() > maxWidth) {
                // Portrait: the height is pinned to 1280 and the width is scaled to match, e.g.
                // 3000x4000 (width x height) gives 960x1280.
                if (imgRatio < maxRatio) {
                    destWidth = (maxHeight / actualHeight * actualWidth).toInt()
                    destHeight = maxHeight.toInt()
                } else if (imgRatio > maxRatio) {
                    var w: Int = maxWidth.toInt()
                    destWidth = w
                    w = (maxWidth / actualWidth * actualHeight).toInt()
                    destHeight = w
                } else {
                    var w: Int = maxWidth.toInt()
                    destWidth = w
                    w = maxHeight.toInt()
                    destHeight = w
                }
                options.inSampleSize =
                    calculateInSampleSize(options, destWidth, destHeight)
                // Second pass decodes real pixels using the chosen inSampleSize.
                options.inJustDecodeBounds = false
                options.inDither = false
                options.inPurgeable = true
                options.inInputShareable = true
                options.inTempStorage = ByteArray(16 * 1024)
                try {
                    bmp = BitmapFactory.decodeFile(absolutePathToOriginal, options)
                } catch (exception: OutOfMemoryError) {
                    exception.printStackTrace()
                }
                try {
                    scaledBitmap = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888)
                } catch (exception: OutOfMemoryError) {
                    exception.printStackTrace()
                }
                // After the real decode, outWidth and outHeight hold the subsampled size, e.g.
                // about 1333x1000 for 4000x3000 at factor 3, so ratioX ≈ 1280/1333 stretches it to
                // exactly the target.
                val ratioX = destWidth / options.outWidth.toFloat()
                val ratioY = destHeight / options.outHeight.toFloat()
                val middleX = destWidth / 2.0f
                val middleY = destHeight / 2.0f
                val scaleMatrix = Matrix()
                // The scale pivots on the canvas centre, and the bitmap is drawn centred there, so
                // after scaling it covers exactly 0..destWidth and 0..destHeight.
                scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)
                val canvas = Canvas(scaledBitmap!!)
                canvas.setMatrix(scaleMatrix)
                canvas.drawBitmap(
                    bmp!!, middleX - bmp.width / 2,
                    middleY - bmp.height / 2, Paint(Paint.FILTER_BITMAP_FLAG)
                )
                // The source bitmap has already been drawn, so its memory is released before the
                // rotated copy is made.
                bmp.recycle()
                try {
                    val exif = ExifInterface(absolutePathToOriginal)
                    val orientation: Int = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        1
                    )
                    val matrix = Matrix()
                    matrix.postRotate(0.toFloat())
                    // EXIF orientation 6, 3 and 8 mean rotate 90, 180 and 270 degrees; any other
                    // value leaves the identity matrix.
                    if (orientation == 6) {
                        matrix.postRotate(90f)
                    } else if (orientation == 3) {
                        matrix.postRotate(180f)
                    } else if (orientation == 8) {
                        matrix.postRotate(270f)
                    }
                    // Creates a rotated copy; for 90 and 270 degrees the width and height swap.
                    scaledBitmap = Bitmap.createBitmap(
                        scaledBitmap!!, 0, 0,
                        scaledBitmap.width, scaledBitmap.height, matrix,
                        true
                    )
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                var out: FileOutputStream? = null
                try {
                    out = FileOutputStream(absolutePathToDestination)
                    scaledBitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, out)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
                return absolutePathToDestination
            }
            return absolutePathToOriginal
        }catch (e: Exception) {
            e.printStackTrace()
            return absolutePathToOriginal
        }catch (e: Error) {
            e.printStackTrace()
            return absolutePathToOriginal
        }
    }

}
