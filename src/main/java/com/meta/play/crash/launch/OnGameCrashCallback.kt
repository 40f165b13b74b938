/*
 * Relaunches a crashed game through the play module when invoked with its info.
 */
package com.meta.play.crash.launch

import com.meta.common.base.LibApp
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.play.IPlayModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Launches the crashed game again, from where it was launched before.
 */
class OnGameCrashCallback(private val pkgName: String) : (MetaAppInfo) -> Unit {
    override fun invoke(info: MetaAppInfo) {
        // GlobalScope ties the launch to no lifecycle, and Dispatchers.Main runs launchApp on the
        // main thread whatever thread invokes this; info supplies only isVirtual, and the package
        // comes from the constructor.
        GlobalScope.launch(Dispatchers.Main) {
            ModulesMgr.get(IPlayModule::class.java)
                .launchApp(LibApp.context, pkgName, GameCrashLaunchAgain.getReqId(pkgName), info.isVirtual)
        }
    }
}
