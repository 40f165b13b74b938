/*
 * Implements the IAppModule router interface registered at the "/app/module" route by handing each
 * call to a helper: the build time from a string resource, the protocol defaults, crash events,
 * boot-time reporting and the bottom-tab red-dot count.
 */
package app.module.home

import app.module.home.crash.CrashHandler
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.box.MainHelper
import com.meta.common.base.LibApp
import com.meta.home.protocol.ProtocolDialogUtils
import com.meta.router.interfaces.IAppModule
import com.tools.growth.wydhd.nearme.gamecenter.R

@Route(path = "/app/module", name = "主页模块")
class AppModuleImpl : IAppModule {
    override fun buildTime(): String {
        return LibApp.context.getString(R.string.build_time) ?: ""
    }

    override fun getProtocolDefaultConfigParams(): String {
        return ProtocolDialogUtils.getDefaultConfigParams()
    }

    override fun onHappenCrash(isActiveCrash: Boolean) {
        CrashHandler.onHappenCrash(isActiveCrash)
    }

    override fun reportBootTime(
        isHotStart: Boolean,
        isSkipFromAd: Boolean,
        referrer: String,
        className: String
    ) {
        // The ad flag is inverted, so showAppBootTime gets true when the start did not skip from
        // an ad, and the hot-start flag moves to second place.
        MainHelper.showAppBootTime(!isSkipFromAd, isHotStart, referrer, className)
    }

    override fun updateBottomTabRedDot(count: Int) {
        // postValue can be called from any thread, and observers get the count on the main thread.
        // Several quick posts may reach them as only the last value.
        MainHelper.getLiveData().postValue(count)
    }
}
