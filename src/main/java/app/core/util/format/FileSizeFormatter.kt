/*
 * Turns a byte count into text with one decimal, dividing by 1024 for each unit up to TB.
 */
package app.core.util.format

import java.util.Locale

/**
 * Sizes in bytes as text: "512B", "1.5KB", "20.3MB", "1.2GB".
 */
object FileSizeFormatter {
    @JvmStatic
    fun format(size: Long): String {
        val units = arrayOf("KB", "MB", "GB", "TB")
        if (size < 1024) return "${size}B"
        var value = size / 1024.0
        var unit = 0
        // Example: 1572864 bytes give 1536.0 KB, then 1.5, so "1.5MB".
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit])
    }
}
