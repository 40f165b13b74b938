package com.meta.router.event

/**
 * Asks the home tab to feature a game: the one with this id, or the channel's when null.
 */
class SuperRecommendEvent(val gameId: Long?)
