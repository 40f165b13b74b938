package base.core.feature.support

/**
 * The totals of a user's fans and follows, as their lists load them.
 */
interface UserCountListener {
    fun userFansCount(count: Int)
    fun userFollowCount(count: Int)
}
