/*
 * Adds string, calendar and JSON helpers. They cover slug-style de-accenting, HTML wrapping and
 * stripping, email checks, Base64 encoding, joining lists, and date parsing through DateTimeUtil.
 */
package com.cyretro.c.amis.extensions

import android.text.TextUtils
import android.util.Base64
import android.util.Patterns

import androidx.core.text.HtmlCompat

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon

import java.text.Normalizer
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

fun Calendar.JumpToYear(year: Int) {
    this.set(Calendar.YEAR, year)
}

fun String.deAccent(): String {
    return try {
        // NFD splits accented letters into a base letter plus combining marks, which the regex
        // then strips.
        val nfdNormalizedString = Normalizer.normalize(this, Normalizer.Form.NFD)
        val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        pattern.matcher(nfdNormalizedString).replaceAll("")
            .toLowerCase().replace(" ", "-").replace("đ", "d")
    } catch (ex: Exception) {
        ex.printStackTrace()
        ""
    }
}

fun String.getHtmlData(): String {
    return "<html><head>" +
            "<style>img{max-width: 100%; width:auto; height: auto;}" +
            "</style></head><body>$this</body></html>"
}

fun String?.isNullOrEmptyOrBlankValue(): Boolean {
    return this == null || this.isEmpty() || this.isBlank()
}

fun String.isValidEmail(): Boolean {
    return !TextUtils.isEmpty(this) && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

fun ArrayList<String>.joinWith(separatorWithoutSpace: String): String {
    try {
        if (isEmpty())
            return ""
        val strBuilder = StringBuilder("")
        forEach { item -> strBuilder.append(item).append(separatorWithoutSpace).append(" ") }
        val result = strBuilder.toString()
        // Each item adds the separator and one space, so both are cut from the end. For example,
        // ["a","b"] with "," builds "a, b, " (6 characters) and keeps 6 - 1 - 1 = 4 characters,
        // giving "a, b".
        return result.substring(0, strBuilder.length - separatorWithoutSpace.length - 1)
    } catch (e: Exception) {
        MISACommon.handleException(e)
    }
    return ""
}

fun JsonElement.string(): String {
    // A JSON null maps to an empty string instead of a value.
    return if (this !is JsonNull) this.asString
    else ""
}

/**
 * Base64.DEFAULT wraps output with newlines, so they are removed to give a single-line result.
 */
fun String.toBase64(): String = Base64.encodeToString(toByteArray(), Base64.DEFAULT).replace("\n", "")

fun String.toDate(format: String = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"): String {
    return DateTimeUtil.convertDateTime(this, format)
}

fun String.toDateTime(): Date? {
    return DateTimeUtil.convertStringToDate(this)
}

fun String.toHtml(): String {
    val flag = HtmlCompat.FROM_HTML_MODE_COMPACT

    // toString keeps only the text, so tags and styling are dropped.
    return HtmlCompat.fromHtml(this, flag).toString()
}

fun CharSequence?.isNullOrEmptyOrBlankValue(): Boolean {
    return this == null || this.isEmpty() || this.isBlank()
}
