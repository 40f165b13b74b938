/*
 * Colours every case-insensitive occurrence of a keyword in a text, for the search lists.
 */
package com.meta.search.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/** The text with each place where the keyword stands in it coloured. */
internal fun highlightKeyword(text: String?, keyword: String?): CharSequence {
    val span = SpannableString(text ?: "")
    if (keyword.isNullOrEmpty()) return span
    // The search resumes after the end of each match, so matches never overlap: in "aaaa" with
    // keyword "aa", only positions 0 and 2 get coloured.
    var start = span.indexOf(keyword, ignoreCase = true)
    while (start >= 0) {
        span.setSpan(ForegroundColorSpan(Color.parseColor("#FF4F00")), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        start = span.indexOf(keyword, start + keyword.length, ignoreCase = true)
    }
    return span
}
