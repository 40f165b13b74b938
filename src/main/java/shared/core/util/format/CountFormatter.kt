package shared.core.util.format

/**
 * Counts as the pages show them: under ten thousand as they are, then in 万 (rounded down, one decimal).
 */
object CountFormatter {
    fun formatCount(count: Long): String {
        if (count < 10000) return count.toString()
        val tenThousands = count / 1000 / 10.0
        return if (tenThousands % 1.0 == 0.0) "${tenThousands.toLong()}万" else "${tenThousands}万"
    }
}
