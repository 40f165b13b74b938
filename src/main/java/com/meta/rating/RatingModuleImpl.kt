package com.meta.rating

import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.router.interfaces.business.rating.IRatingModule

/**
 * The rating prompt after a game, through RatingGameManager: a launch counts a game played and lets the
 * prompt follow when the user comes back.
 */
@Route(path = "/rating/module", name = "游戏评价模块")
class RatingModuleImpl : IRatingModule {
    override fun startRating(pkgName: String) {
        RatingGameManager.saveGameData(pkgName, true, false, null, null, null)
        RatingGameManager.isHandleRating = true
    }

    override fun banRatingThisTime() {
        RatingGameManager.isHandleRating = false
    }

    override fun banRatingThisActivity(activityName: String) {
        RatingGameManager.banRatingOnActivity(activityName)
    }
}
