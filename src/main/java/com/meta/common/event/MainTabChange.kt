package com.meta.common.event

/**
 * The main screen switched to the tab at this position.
 */
class MainTabChange(val position: Int)
