package com.meta.router.interfaces.business.community

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The community: game circles and users' home pages.
 */
interface ICommunityModule : IProvider {
    /** Reads whether home pages open, from the remote switch. */
    fun initEnterHomePageToggle()

    /** Opens the home page of otherUuid, for the signed-in uuid, from the source page. */
    fun gotoHomePage(context: Context, uuid: String?, otherUuid: String?, source: String)

    /** Opens the game's circle. */
    fun gotoGameCircle(activity: Activity, gameId: Long, circleId: String?)

    /** Opens the crop of the picked image [path]; the cropped file's path comes back under [resultKey]. */
    fun gotoClipImg(activity: Activity, requestCode: Int, requestKey: String, color: Int, resultKey: String, path: String, from: String)

    override fun init(context: Context?) {}
}
