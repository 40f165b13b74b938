package com.meta.router.interfaces.business.gamedetail

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.facade.template.IProvider
import com.meta.common.record.ResIdBean
import com.meta.pojos.MetaAppInfo

/**
 * A game's detail page and data.
 */
interface IGameDetailModule : IProvider {
    fun gotoDetail(context: Context?, info: MetaAppInfo, resIdBean: ResIdBean?)

    /** The detail page, with extras for it besides the game. */
    fun gotoDetail(context: Context?, info: MetaAppInfo, resIdBean: ResIdBean?, extras: Bundle?)

    /** The detail page, reached from my games or not, and from a share at [sharePos] (0 for none). */
    fun gotoDetail(context: Context?, info: MetaAppInfo, resIdBean: ResIdBean?, isFromMyGame: Boolean, extras: Bundle?, sharePos: Int)

    /** The detail page drawn by the app alone, for a game from outside the app's catalogue. */
    fun gotoNativeDetail(context: Context?, info: MetaAppInfo, resIdBean: ResIdBean?)

    /** Whether players rate games on the detail page (and are offered to share a good score). */
    fun isEnableRating(): Boolean

    /** The featured game with this id, or the channel's when null; null when there is none. */
    fun loadSupperRecommendApp(gameId: Long?, callback: (MetaAppInfo?) -> Unit)
    /** Shows the images (paths or URLs), from the one at [index]. */
    fun gotoImageDetail(activity: android.app.Activity?, images: ArrayList<String>, index: Int)

    /** The game's list of vouchers ([type] 1) or gift packs (2). */
    fun gotoIntermodalList(context: Context?, type: Int, packageName: String?, gameId: String, isVirtual: Boolean? = null)

    override fun init(context: Context?) {}
}
