package com.it.wiseupfood

import java.text.SimpleDateFormat
import java.util.Locale

object AppConstants {

    /**
     * Date patterns of the server's dates and of the dates shown; also the key under which a
     * notification code is handed on to the main screen.
     */
    object DateFormats {
        const val ArgumentKey = "code"

        fun inputFormat() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

        fun outputFormat() = SimpleDateFormat("dd MMM yyyy", Locale.US)

        fun displayFormat() = SimpleDateFormat("dd/MM/yyyy", Locale.US)

        fun startDateFormat() = inputFormat()

        fun endDateFormat() = outputFormat()
    }
}
