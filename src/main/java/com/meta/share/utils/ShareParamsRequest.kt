package com.meta.share.utils

import android.app.Activity
import com.meta.config.LibBuildConfig
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import withdrawal.app.ThirdPartyApps

/**
 * What a game's share carries: its title, description, icon and the page that it links to, which
 * names the sharing user (the relation) and the scene it was shared from.
 */
object ShareParamsRequest {
    class ShareParams(val title: String?, val desc: String?, val iconUrl: String?, val url: String)

    /** The relation's id for this user's share: where it was offered and who shared it. */
    fun getShareRelation(relation: Int): String =
        "${relation}_${ModulesMgr.get(ILoginModule::class.java).currentUser?.uuId ?: ""}"

    /** Opens the share of the game: to WeChat when it is installed, else to QQ. */
    fun preShare(activity: Activity, relation: Int, appInfo: MetaAppInfo, scene: Int) {
        val target = if (ThirdPartyApps.isWeChatInstalled(activity)) 1 else 3
        ShareDialog.instance.show(activity, target, assembleShareParams(relation, appInfo, scene))
    }

    fun assembleShareParams(relation: Int, appInfo: MetaAppInfo, scene: Int) = ShareParams(
        appInfo.name, appInfo.description, appInfo.iconUrl,
        LibBuildConfig.WEB_GAME_URL + "share/game?gameId=${appInfo.gid}&relation=${getShareRelation(relation)}&scene=$scene"
    )
}
