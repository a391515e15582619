/*
 * Checks user input against fixed regular expressions and wraps a few Context-based Android
 * lookups: media file paths, the version code, the Android ID, image file locations and network
 * state. Each public method catches its own failures and returns a fallback (false, an empty
 * string or "NA") instead of throwing. The patterns live in the companion object, so they are
 * compiled once and shared by every instance.
 */
package com.it.wiseupfood.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.regex.Pattern

class InputValidator(private val context: Context) {
    private val secondMillis = 1000
    private val minuteMillis = 60 * secondMillis
    private val hourMillis = 60 * minuteMillis
    fun isValidEmail(email: String): Boolean {
        return try {
            emailPrefixPattern.matcher(
                email.lowercase(Locale.getDefault())
            )
                .matches() && emailPattern.matcher(
                email.lowercase(Locale.getDefault())
            )
                .matches()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Case-insensitive, it accepts 1 to 25 characters: a leading letter, then letters, spaces,
     * periods, commas, apostrophes or hyphens, with none of those marks or a space last;
     * "Ann-Marie" passes, "Ann " does not.
     */
    fun isValidName(name: String): Boolean {
        return try {
            namePattern.matcher(name)
                .matches()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun isValidPassword(password: String): Boolean {
        return try {
            // The password pattern allows 6 to 30 characters and no leading whitespace.
            passwordPattern.matcher(password).matches()
                    && !emojiPattern.matcher(password).matches()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Reads the DATA column of the first row; the result is empty when there is no cursor, no row
     * or a null value.
     */
    fun getPathFromUri(uri: Uri): String {
        var imagePath: String = ""
        val projection = arrayOf(
            MediaStore.MediaColumns.DATA
        )
        val cursor = context.contentResolver.query(uri, projection, null, null, null)
        if (cursor != null) {
            val column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            if (cursor.moveToFirst())
                imagePath = cursor.getString(column_index) ?: ""
        }
        cursor?.close()
        return imagePath
    }

    fun getAppVersionCode(): String {
        var versionCode = ""
        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            versionCode = pInfo.versionCode.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Empty when the package lookup fails.
        return versionCode
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(): String {
        var deviceId: String = try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        // A null or empty ID, or a failed lookup, becomes "NA".
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "NA"
        }
        return deviceId
    }

    /**
     * With external storage mounted, the file goes in a directoryName subfolder of the app's
     * external files directory and is created if absent; otherwise it sits directly in filesDir,
     * ignoring directoryName, and is not created.
     */
    fun getImageFile(directoryName: String, imageName: String): File {
        val imageFile: File
        if (isExternalStorageMounted()) {
            val dir = context.getExternalFilesDir(Environment.getExternalStorageDirectory().toString())
            val subDir = File(dir, directoryName)
            subDir.mkdir()
            imageFile = File(subDir, imageName)
            try {
                // A failed create is only logged, so the returned File may not exist.
                imageFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            val dir = context.filesDir
            imageFile = File(dir, imageName)
        }
        return imageFile
    }

    fun isNetworkConnected(): Boolean {
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            // False when there is no active network or it is not connected, and also on any
            // exception.
            return activeNetwork != null && activeNetwork.isConnected
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun isExternalStorageMounted() : Boolean {
        val state = Environment.getExternalStorageState()
        // Only MEDIA_MOUNTED counts, so read-only media are treated as unavailable.
        return Environment.MEDIA_MOUNTED.equals(state)
    }

    companion object {

        private val passwordPattern =
            Pattern.compile("((?!\\s)\\A)(\\s|(?<!\\s)\\S){6,30}\\Z")
        private val emojiPattern: Pattern = Pattern.compile(
            "(\\u00a9|\\u00ae|[\\u2000-\\u3300]|\\ud83c[\\ud000-\\udfff]|\\ud83d[\\ud000-\\udfff]|\\ud83e[\\ud000-\\udfff])"
        )
        private val mobPattern = Pattern.compile("^[0-9]{9,12}$")
        private val emailPattern = Pattern.compile(
            ("^([a-zA-Z0-9.!#\$%&'*+-/=?^_`{|}~:<>;\"()_-]+)@{1}(([a-zA-Z0-9_-]{1,62})|(([a-zA-Z0-9-]+\\.)+[a-zA-Z0-9-]{1,62}))$")
        )
        private val emailPrefixPattern =
            Pattern.compile("^[a-z0-9](?!.*-_@#\$%?[^\\na-z0-9]{2}).*?[a-z0-9]$")
        private val namePattern = Pattern.compile("(?i)(^[a-z])((?![ .,'-]$)[a-z .,'-]){0,24}$")
    }
}
