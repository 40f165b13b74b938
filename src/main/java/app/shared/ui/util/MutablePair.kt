package app.shared.ui.util

/** A pair whose values change. */
class MutablePair<A, B>(var first: A, var second: B) {
    override fun toString() = "($first, $second)"
}

fun <A, B> mutablePairOf(first: A, second: B) = MutablePair(first, second)
