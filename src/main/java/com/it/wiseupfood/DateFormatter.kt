/*
 * Converts a timestamp string from the input pattern to the output pattern, and returns "N/A" for
 * empty text, the all-zero timestamp, a literal "N/A" in any case, or text that fails to parse or
 * format.
 */
package com.it.wiseupfood

import android.text.TextUtils
import java.text.SimpleDateFormat

object DateFormatter {
    fun format(input: SimpleDateFormat, output: SimpleDateFormat, updateTime: String): String {
        var updateTime = updateTime
        if (TextUtils.isEmpty(updateTime)) {
            updateTime = "N/A"
        } else {
            // The all-zero timestamp is matched as exact text before parsing, so it never reaches
            // input.parse.
            if (updateTime == "0000-00-00 00:00:00") {
                updateTime = "N/A"
            } else {
                try {
                    return if (updateTime.equals(
                            "N/A",
                            ignoreCase = true
                        )
                    ) "N/A" else output.format(
                        input.parse(
                            updateTime
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    updateTime = "N/A"
                }
            }
        }
        return updateTime
    }
}
