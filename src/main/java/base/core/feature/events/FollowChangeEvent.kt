package base.core.feature.events

/**
 * The user followed or unfollowed someone: the follow lists load anew.
 */
class FollowChangeEvent
