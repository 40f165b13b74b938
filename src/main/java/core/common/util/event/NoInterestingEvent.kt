package core.common.util.event

/**
 * A game's detail page left without a start: the game is not of interest.
 */
class NoInterestingEvent(val pkgName: String)
