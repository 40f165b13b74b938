package com.app.base.util

import com.meta.common.base.LibApp
import com.meta.community.R

/**
 * A user's gender as the back end codes it ("1" man, "2" woman, "0" secret) and as the profile page shows it.
 */
object GenderUtil {
    private val codes = listOf("1" to R.string.user_message_man, "2" to R.string.user_message_woman, "0" to R.string.user_message_secret)

    /** An unknown code shows as secret. */
    fun getGenderText(code: String?): String =
        LibApp.context.getString((codes.firstOrNull { it.first == code } ?: codes.last()).second)

    /** A text that is no gender's codes as secret. */
    fun getGenderCode(text: String?): String =
        (codes.firstOrNull { LibApp.context.getString(it.second) == text } ?: codes.last()).first
}
