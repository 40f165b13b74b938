package com.meta.router.event

/** A game is being opened. */
class OnOpenGameEvent(val pkgName: String)
