package com.meta.pojos

/**
 * A game from the back end's list of the user's games, and whether a newer package may replace it.
 */
class MetaAppInfoEx(val info: MetaAppInfo, val isUpdatable: Boolean)
