package com.meta.location.helper

/**
 * Whether a nickname may be used: a mobile phone number (11 digits starting with 1) may not.
 */
object PhoneValidator {
    fun isValid(name: String) = !name.matches(Regex("1\\d{10}"))
}
