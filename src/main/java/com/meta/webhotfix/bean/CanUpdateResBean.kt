package com.meta.webhotfix.bean

/**
 * Whether a newer web version than the installed one is out, whether it must be installed now, the
 * version of the URL map, and whether the app should send its hotfix log.
 */
data class CanUpdateResBean(val debug: Boolean, val update: Boolean, val force: Boolean, val virtualVer: Int)
