package base.module.feature.GameAnalyticsEvents.like

/**
 * Posted on the app's event bus when one of a user's videos is liked or unliked.
 */
class UpdateVideoLikeBean(private val personId: String, val vid: String, val isLike: Boolean) {
    fun getPersonId() = personId
}
