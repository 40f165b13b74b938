package com.meta.location.helper

/**
 * Reads the numbers of the back end's text settings.
 */
object RecommendParser {
    /** The number in the text, or the default when there is none. */
    fun parseInt(value: String?, defValue: Int): Int = value?.trim()?.toIntOrNull() ?: defValue

    /** One field of a comma-separated config: its number, 0 when it is not one. */
    fun parseConfigValue(value: String): Int = parseInt(value, 0)
}
