package com.meta.location.helper

import java.net.URLEncoder

/**
 * Checks of a text (a nickname among them), and the query of an address.
 */
object PhoneValidator {
    /** Whether the text is a whole number (digits, with no sign). */
    @JvmStatic
    fun isNumeric(text: String?): Boolean = !text.isNullOrEmpty() && text.all { it.isDigit() }

    /** The parameters as a query ("a=1&b=2"), their values URL-encoded; one without a value is left out. */
    @JvmStatic
    fun buildQueryString(params: Map<String, String?>): String =
        params.entries.filter { it.value != null }.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }

    /** Whether a nickname may be used: a mobile phone number (11 digits starting with 1) may not. */
    fun isValid(name: String) = !name.matches(Regex("1\\d{10}"))
}
