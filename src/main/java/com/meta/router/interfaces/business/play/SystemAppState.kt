package com.meta.router.interfaces.business.play

/**
 * A system install of a game ended: installed or failed.
 */
class SystemAppState(val pkgName: String?, private val succeed: Boolean) {
    fun isInstallSucceed() = succeed

    fun isInstallFailed() = !succeed
}
