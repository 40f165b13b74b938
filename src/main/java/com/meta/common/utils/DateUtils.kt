package com.meta.common.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates in the phone's time zone.
 */
object DateUtils {
    /** The hour of the day now, 0 to 23. */
    @JvmStatic
    fun getCurrentHours(): Int = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

    /** The time in ms of today at the given hour, on the hour. */
    @JvmStatic
    fun getHourOfTodayMills(hour: Int): Long = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** The day of the time in ms, as yyyyMMdd. */
    @JvmStatic
    fun getDay(time: Long): String = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date(time))

    /** Whole days from the time in ms until now. */
    @JvmStatic
    fun getDiffDayByCurTime(time: Long): Long = (System.currentTimeMillis() - time) / (24 * 60 * 60 * 1000L)

    /**
     * A comment's time (in seconds) as the comment lists show it: 刚刚, N分钟前, N小时前, then the day
     * (MM-dd this year, else yyyy-MM-dd).
     */
    @JvmStatic
    fun converTime(time: Long): String {
        val seconds = System.currentTimeMillis() / 1000 - time
        return when {
            seconds < 60 -> "刚刚"
            seconds < 60 * 60 -> "${seconds / 60}分钟前"
            seconds < 24 * 60 * 60 -> "${seconds / 3600}小时前"
            getYear(time * 1000) == getYear(System.currentTimeMillis()) ->
                SimpleDateFormat("MM-dd", Locale.CHINA).format(Date(time * 1000))
            else -> SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(time * 1000))
        }
    }

    private fun getYear(millis: Long): Int = Calendar.getInstance().apply { timeInMillis = millis }.get(Calendar.YEAR)

    /** A time (ms) as "yyyy-MM-dd HH:mm". */
    @JvmStatic
    fun convertDate(time: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(time))

    /** The date that [text] gives in [pattern], or null when it gives none. */
    @JvmStatic
    fun str2Date(text: String?, pattern: String): Date? =
        try { text?.let { SimpleDateFormat(pattern, Locale.CHINA).parse(it) } } catch (e: java.text.ParseException) { null }
}
