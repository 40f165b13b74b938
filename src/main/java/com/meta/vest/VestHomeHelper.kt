package com.meta.vest

import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.box.vest.api.IVestHomeHelper

/**
 * The vest package's part of the home tab: the bundled game's guide hands its game id on as the
 * featured game, and the home tab's own featured game waits until that guide is done.
 */
@Route(path = "/vest/home_helper", name = "马甲包首页")
class VestHomeHelper : IVestHomeHelper {
    override fun canShowGuide(): Boolean = VestGameHelper.isVestGuideFlagSet()

    override fun showGuide(callback: (Long?) -> Unit) = VestGameHelper.setGameIdCallback(callback)
}
