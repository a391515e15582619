/*
 * Robolectric tests of InputValidator, built on a plain Application instead of the app's own.
 * Three text rules are checked against tables of input and expected result through check.
 * getPathFromUri is run against DataColumnProvider, which is registered under a test authority and
 * answers with either no row or a row whose path is null.
 */
package com.it.wiseupfood.util

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InputValidatorTest {

    private val validator = InputValidator(RuntimeEnvironment.getApplication())

    /**
     * The quoted input is the assertion message, so a failure names its case.
     */
    private fun check(rule: (String) -> Boolean, vararg cases: Pair<String, Boolean>) {
        for ((text, expected) in cases) assertEquals("\"$text\"", expected, rule(text))
    }

    @Test
    fun emailAcceptsDomainDotsAndRefusesBadEdges() = check(
        validator::isValidEmail,
        "user@example.com" to true,
        "First.Last@Example.com" to true,
        "user@localhost" to true,
        "user@mail.example.com" to true,
        "-user@example.com" to false,
        "user@example.com." to false,
        "userexample.com" to false,
        "user@@example.com" to false,
        "" to false
    )

    @Test
    fun nameStartsWithALetterAndHoldsAtMost25() = check(
        validator::isValidName,
        "Anna" to true,
        "Mary-Jane O'Neil" to true,
        "a".repeat(25) to true,
        "a".repeat(26) to false,
        "Anna-" to false,
        "1Anna" to false,
        " Anna" to false,
        "Anna2" to false
    )

    @Test
    fun passwordHolds6To30WithoutLeadingOrInnerSpace() = check(
        validator::isValidPassword,
        "abc123" to true,
        "p".repeat(30) to true,
        "abc12" to false,
        "p".repeat(31) to false,
        " abc123" to false,
        "abc 123" to false
    )

    @Test
    fun pathFromUriIsEmptyForNoRowAndForARowWithoutAPath() {
        // Registers the provider under the authority used by the URIs below.
        Robolectric.setupContentProvider(DataColumnProvider::class.java, "test.media")
        assertEquals("", validator.getPathFromUri(Uri.parse("content://test.media/none")))
        // A row whose path is null gives an empty string, just like no row at all.
        assertEquals("", validator.getPathFromUri(Uri.parse("content://test.media/null")))
    }
}

/** Answers a query with a _data column: no row, or (for the path /null) one row holding null. */
private class DataColumnProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * Cursor with the single _data column; the path /null adds one null row, and any other path
     * gives no rows.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { if (uri.path == "/null") addRow(arrayOf<Any?>(null)) }
    /**
     * The remaining operations do nothing and return null or 0.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
