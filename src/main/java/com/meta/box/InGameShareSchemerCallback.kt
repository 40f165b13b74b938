/*
 * Handles the app info resolved for an in-game share link: it first stores the share's game data
 * under the app's package name, then either launches the game or opens its detail page. If the
 * game is installed it is launched with the given ResIdBean, and a successful launch is reported
 * as a shareLaunchGame event. Otherwise the game detail page opens. A null app info does nothing.
 */
package com.meta.box

import android.content.Context
import com.meta.analytics.Analytics
import com.meta.common.record.ResIdBean
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.gamedetail.IGameDetailModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.share.bean.InfoBean
import com.meta.share.ingame.inside.InGameShareHelper
import com.meta.share.utils.ShareParamsRequest
import app.analytics.ShareEvents

internal class InGameShareSchemerCallback(
    val infoBean: InfoBean,
    val activity: Context,
    val resIdBean: ResIdBean
) : (MetaAppInfo?) -> Unit {
    override fun invoke(p1: MetaAppInfo?) {
        // Game data is saved before the install check, so it is stored whether the game launches
        // or the detail page opens.
        p1?.let {
            //保存游戏内分享数据
            InGameShareHelper.saveGameData(p1.packageName, infoBean.getGamedata())

            if (ModulesMgr.get(IPlayModule::class.java).isInstall(p1.packageName, p1.isVirtual)) {

                // The launch callback receives a success flag. Only a successful launch is
                // reported; a failure is just logged.
                ModulesMgr.get(IPlayModule::class.java).launchApp(activity, p1.packageName, resIdBean, p1.isVirtual) {
                    if (it) {
                        L.d("mori-InGameShare", "MainDegradeServiceImpl handleInGameShareSchemer 游戏拉起成功")
                        // A missing location id defaults to 401 here and in the event below. The
                        // detail-page branch uses 0 instead.
                        val relation = ShareParamsRequest.getShareRelation(infoBean.getLocationId() ?: 401)
                        //游戏拉起成功上报
                        Analytics.kind(ShareEvents.shareLaunchGame)
                            .put("locationId", infoBean.getLocationId() ?: 401)
                            .put("relationship", relation)
                            .put("relationshipExtra", p1.gid)
                            .put("pos", 3001)
                            .put("posExtra", p1.gid)
                            .send()
                    } else {
                        L.d("mori-InGameShare", "MainDegradeServiceImpl handleInGameShareSchemer 游戏拉起失败")
                    }
                }
            } else {
                // Reached when the play module reports the package as not installed for its
                // virtual or real mode.
                ModulesMgr.get(IGameDetailModule::class.java).gotoDetail(activity, p1, resIdBean, false, null, infoBean.getLocationId() ?: 0)
            }
        }
    }
}
